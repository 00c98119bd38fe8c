/*
 * Synchronizes a user's organization memberships and tag memberships with lists supplied by the
 * caller. Each method loads the stored rows through a mapper, then normalizes every incoming entry
 * in place: it resolves the org or tag sid and the role sid, and puts an "[empty]" marker where no
 * role is given. It then validates priorities and splits the sids into update, insert and remove
 * lists by list difference. Changed rows are updated, new ones created and missing ones deleted.
 * The write loops read the sids and role sids written back into the incoming objects, so
 * normalization must come first.
 */
package com.drarenor.dap.middleware.iam.support.obsolete.service.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInTagResultVO;
import com.drarenor.dap.middleware.iam.entity.OrgTag;
import com.drarenor.dap.middleware.iam.entity.UserInOrg;
import com.drarenor.dap.middleware.iam.entity.UserInTag;
import com.drarenor.dap.middleware.iam.mapper.UserInOrgMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInTagMapper;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.service.org.OrgTagCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInTagCrudService;
import com.drarenor.dap.middleware.iam.support.obsolete.service.UserV2Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class UserV2ServiceImpl implements UserV2Service {
	
	@Autowired
	private UserInTagCrudService userInTagCrudService;
	
	@Autowired
	private UserInRoleQueryService userInRoleQueryService;
	
	@Autowired
	private OrgTagCrudService orgTagCrudService;
	
	@Autowired
	private UserInTagMapper userInTagMapper;
	
	@Autowired
	private UserInOrgMapper userInOrgMapper;
	
	@Autowired
	private UserInOrgCrudService userInOrgCrudService;
	
	@Autowired
	private OrgQueryService orgQueryService;

	@Override
	public void updateUserInOrgByUser(long tenantSid, long userSid, String updateMode, List<QueryUserInOrgResultVO> queryUserInOrgResultVOList) {
		List<Long> existOrgSids = new ArrayList<Long>();
		List<Long> newOrgSids = new ArrayList<Long>();
		// The map built next lets the write loop fetch a stored row's sid, role, priority and hash
		// by org sid.
		List<QueryUserInOrgResultVO> userInOrgDBList = userInOrgMapper.queryUserInOrgByUser(tenantSid,userSid);
		
		Map<Long,QueryUserInOrgResultVO> userInOrgDBMap = new HashMap<Long, QueryUserInOrgResultVO>();
		for (QueryUserInOrgResultVO queryUserInOrgResultVO : userInOrgDBList) {
			existOrgSids.add(queryUserInOrgResultVO.getOrgSid());
			userInOrgDBMap.put(queryUserInOrgResultVO.getOrgSid(), queryUserInOrgResultVO);
		}
		
		//priority is distinct
		int[] priorities = new int[queryUserInOrgResultVOList.size()];
		
		//normalize the data from front end
		for(QueryUserInOrgResultVO orgVO : queryUserInOrgResultVOList ) {
			Long orgSid = null;
			// An orgSid of 0 means the caller sent only an org URI, so the sid is looked up from
			// it.
			if(orgVO.getOrgSid() == 0) {
				orgSid = orgQueryService.getOrgSidByUri(tenantSid , orgVO.getOrgUri() );
			}else {
				orgSid = orgVO.getOrgSid();
			}
			
			// Written back because the insert and update loop below reads getOrgSid from these
			// same objects.
			orgVO.setOrgSid(orgSid);
			newOrgSids.add(orgSid);
			
			// Kept as is when no role is named; the roleSid step below turns its null sid into 0L.
			QueryRoleResultVO resultVO = new QueryRoleResultVO();
			
			// A blank role ID and "[empty]" are both normalized to "[empty]", so the role
			// comparison in the write loop sees one consistent value.
			if(Strings.isEmpty(orgVO.getRoleId()) || "[empty]".equals(orgVO.getRoleId())) {
				orgVO.setRoleId("[empty]");
				orgVO.setRoleName("[empty]");
			}else {
				// Otherwise the user must already hold this role in the tenant; a null result
				// makes Assert.notNull throw IllegalArgumentException.
				resultVO = userInRoleQueryService.queryUserInRoleByUserAndRole(tenantSid, userSid, orgVO.getRoleId());
				Assert.notNull(resultVO, String.format("没有此角色[%s]关系！", orgVO.getRoleId()));
			}
			
			orgVO.setRoleSid(resultVO.getSid() == null ? 0L : resultVO.getSid());
			
			if("all".equals(updateMode)) {
				// In "all" mode the priorities must be exactly 0 to n-1, each used once: with
				// three entries, 0,2,2 fails on the second 2, and 0,1,3 fails because 3 is out of
				// range.
				if(orgVO.getPriority()<0 || orgVO.getPriority() >= queryUserInOrgResultVOList.size() || priorities[orgVO.getPriority()] == 1) {
					throw new BusinessException(I18nError.ORG_PERMISSION_ERROR);
				}else {
					priorities[orgVO.getPriority()] = 1;
				}
			}
		}
		
		// For example, stored {1,2,3} and incoming {2,4} give update {2}, insert {4} and remove
		// {1,3}.
		List<Long> needUpdate = new ArrayList<Long>(newOrgSids);
		needUpdate.retainAll(existOrgSids);
		
		List<Long> needInsert = new ArrayList<Long>(newOrgSids);
		needInsert.removeAll(existOrgSids);
		
		List<Long> needRemove = new ArrayList<Long>(existOrgSids);
		needRemove.removeAll(newOrgSids);
		
		//search the delete data priority exists in import data or not
		if("onlyAppend".equals(updateMode)){
			// In "onlyAppend" mode nothing is deleted, so a stored row left out of the input keeps
			// its priority; if an incoming entry uses that same priority, the call is rejected
			// with PRIORITY_ERROR.
			int[] prioritys = new int[queryUserInOrgResultVOList.size()+needRemove.size()];
			for (QueryUserInOrgResultVO queryUserInOrgResultVO : queryUserInOrgResultVOList) {
				prioritys[queryUserInOrgResultVO.getPriority()] = 1;
			}
			
			for (Long tagSid : needRemove) {
				QueryUserInOrgResultVO queryUserInOrgResultVO = userInOrgDBMap.get(tagSid);
				if(queryUserInOrgResultVO != null && prioritys[queryUserInOrgResultVO.getPriority()] == 1) {
					throw new BusinessException(I18nError.PRIORITY_ERROR);
				}
			}
		}
		
		//insert or update
		for (QueryUserInOrgResultVO current : queryUserInOrgResultVOList) {
			if (needUpdate.contains(current.getOrgSid())) {
				QueryUserInOrgResultVO userInOrgDB = userInOrgDBMap.get(current.getOrgSid());
				// The write is skipped when both role ID and priority match the stored row; a
				// different hash alone does not cause an update.
				if(current.getRoleId().equals(userInOrgDB.getRoleId()) && current.getPriority() == userInOrgDB.getPriority()) {
					continue;
				}
				UserInOrg userInOrg = new UserInOrg();
				userInOrg.setSid(userInOrgDB.getSid());
				userInOrg.setOrgSid(current.getOrgSid());
				userInOrg.setRoleSid(current.getRoleSid());
				userInOrg.setUserSid(userSid);
				userInOrg.setPriority(current.getPriority());
				// An empty incoming hash keeps the stored one.
				if(Strings.isEmpty(current.getHash())) {
					userInOrg.setHash(userInOrgDB.getHash());
				}else {
					userInOrg.setHash(current.getHash());
				}
				
				userInOrgCrudService.update(userInOrg);
			}
			
			// New memberships are created without a hash or sid.
			if(needInsert.contains(current.getOrgSid())) {
				UserInOrg userInOrg = new UserInOrg();
				userInOrg.setOrgSid(current.getOrgSid());
				userInOrg.setRoleSid(current.getRoleSid());
				userInOrg.setUserSid(userSid);
				userInOrg.setPriority(current.getPriority());
				
				userInOrgCrudService.create(userInOrg);
			}
		}
		
		// Only "all" mode deletes; any other mode leaves memberships missing from the input in
		// place.
		if("all".equals(updateMode)) {
			for (Long orgSid : needRemove) {
				userInOrgCrudService.deleteByUnionKey(userSid, orgSid);
			}
		}
	}

	@Override
	public void updateUserInTagByUser(long tenantSid, long userSid, List<QueryUserInTagResultVO> queryUserInTagResultVOList) {
		List<Long> existTagSids = new ArrayList<Long>();
		List<Long> newTagSids = new ArrayList<Long>();
		
		//get the data in db and put them into map
		List<QueryUserInTagResultVO> userInTagDBList = userInTagMapper.queryUserInTagByUser(tenantSid,userSid);
		// Keyed by tag sid so the write loop can find the stored row for each incoming tag.
		Map<Long,QueryUserInTagResultVO> userInTagVOMap = new HashMap<Long, QueryUserInTagResultVO>();
		for (QueryUserInTagResultVO queryUserInTagResultVO : userInTagDBList) {
			existTagSids.add(queryUserInTagResultVO.getTagSid());
			userInTagVOMap.put(queryUserInTagResultVO.getTagSid(), queryUserInTagResultVO);
		}
		
		//priority is distinct
		int[] priorities = new int[queryUserInTagResultVOList.size()];
		
		//normalize the data from front end
		for(QueryUserInTagResultVO current:queryUserInTagResultVOList) {
			// The tag is found by tenant, catalog ID and tag ID; an unknown tag fails the Assert
			// with its tag ID in the message.
			OrgTag orgTag = orgTagCrudService.findByTenantSidAndCatalogIdAndTagId(tenantSid, current.getCatalogId(), current.getTagId());
			Assert.notNull(orgTag, String.format("找不到此组织标签[%s]！", current.getTagId()));
			
			newTagSids.add(orgTag.getSid());
			
			// Written back so the write loop and its map lookup use the resolved sid.
			current.setTagSid(orgTag.getSid());
			QueryRoleResultVO resultVO = new QueryRoleResultVO();
			
			//search the role of the user
			if(Strings.isEmpty(current.getRoleId()) || "[empty]".equals(current.getRoleId())) {
				current.setRoleName("[empty]");
				current.setRoleId("[empty]");
			}else {
				resultVO = userInRoleQueryService.queryUserInRoleByUserAndRole(tenantSid, userSid, current.getRoleId());
				Assert.notNull(resultVO, String.format("没有此角色[%s]关系！", current.getRoleId()));
			}
			
			// Unlike the org method, the role sid is copied without mapping a null to 0.
			current.setRoleSid(resultVO.getSid());
			
			//check the priority
			if(current.getPriority()<0 || current.getPriority() >= queryUserInTagResultVOList.size() || priorities[current.getPriority()] == 1) {
				// Priorities are checked on every call here, since this method has no mode: each
				// must lie in 0 to n-1 and be unused.
				throw new BusinessException(I18nError.ORG_PERMISSION_ERROR);
			}else {
				priorities[current.getPriority()] = 1;
			}
		}
		
		//insert or update
		List<Long> needUpdate = new ArrayList<Long>(newTagSids);
		needUpdate.retainAll(existTagSids);
		
		List<Long> needInsert = new ArrayList<Long>(newTagSids);
		needInsert.removeAll(existTagSids);
		// Each entry whose tag is already stored may be updated; every other entry is created as a
		// new row.
		for(QueryUserInTagResultVO current:queryUserInTagResultVOList) {
			QueryUserInTagResultVO userInTagDB = userInTagVOMap.get(current.getTagSid());
			if(needUpdate.contains(current.getTagSid()) ) {
				//only update when the data has been changed
				if(!current.getRoleId().equals(userInTagDB.getRoleId()) || !current.getPriority().equals(userInTagDB.getPriority())) {
					// Reached only when the role ID or priority differs from the stored row;
					// priority is compared with equals, so it is a boxed value here.
					UserInTag userInTag = new UserInTag();
					userInTag.setSid(userInTagDB.getSid());
					userInTag.setUserSid(userSid);
					userInTag.setRoleSid(current.getRoleSid());
					userInTag.setPriority(current.getPriority());
					userInTag.setTagSid(current.getTagSid());
					
					// An empty incoming hash keeps the stored hash.
					if(Strings.isEmpty(current.getHash())) {
						userInTag.setHash(userInTagDB.getHash());
					}else {
						userInTag.setHash(current.getHash());
					}
					
					userInTagCrudService.update(userInTag);
				}
			}else {
				UserInTag userInTag = new UserInTag();
				userInTag.setUserSid(userSid);
				userInTag.setRoleSid(current.getRoleSid());
				userInTag.setTagSid(current.getTagSid());
				userInTag.setPriority(current.getPriority());
				
				userInTagCrudService.create(userInTag);
			}
			newTagSids.add(current.getTagSid());
		}
		
		//delete the useless data
		List<Long> needRemove = new ArrayList<Long>(existTagSids);
		// Stored tags absent from the input are always deleted, as there is no append-only option
		// here.
		needRemove.removeAll(newTagSids);
		
		for (Long tagSid : needRemove) {
			userInTagCrudService.deleteByTagSidAndUserSid(tagSid , userSid);
		}
	}

}
