/*
 * Copies the data policies of one source org or role onto a set of target orgs and roles.
 * copyDataPolicy sorts the targets by type and loads the source's policies through
 * DataPolicyMapper. It then deletes everything the targets already had. For each source policy it
 * creates one new policy per target through addDataPolicy, adds an org or role link row for it,
 * and clones its statements through copyDataStatement. The deletes must run before the inserts,
 * because the deletes work by target sid and would otherwise also remove the fresh copies.
 */
package com.drarenor.dap.middleware.iam.service.datapolicy.impl;

import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.CopyPermissionDataVO;
import com.drarenor.dap.middleware.iam.domain.policy.CopyPermissionVO;
import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnOrg;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnRole;
import com.drarenor.dap.middleware.iam.entity.DataStatement;
import com.drarenor.dap.middleware.iam.mapper.DataPolicyMapper;
import com.drarenor.dap.middleware.iam.mapper.DataStatementMapper;
import com.drarenor.dap.middleware.iam.service.datapolicy.CopyDataPolicyService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyCrudService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyOnOrgCrudService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyOnRoleCrudService;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CopyDataPolicyServiceImpl implements CopyDataPolicyService {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	/**
	 * Loads policies by org or role sid, and for a list of targets deletes their policies, link
	 * rows and statements.
	 */
	@Autowired
	private DataPolicyMapper dataPolicyMapper;
	@Autowired
	private DataPolicyCrudService dataPolicyCrudService;
	@Autowired
	private DataPolicyOnOrgCrudService dataPolicyOnOrgCrudService;
	@Autowired
	private DataPolicyOnRoleCrudService dataPolicyOnRoleCrudService;
	/**
	 * Reads statements by policy sid and batch-inserts their copies.
	 */
	@Autowired
	private DataStatementMapper dataStatementMapper;

	/**
	 * Targets whose type is neither "org" nor "role" are ignored. For example, targets {org 5, org
	 * 7, role 9} with source {org 5} give org list [7] and role list [9].
	 */
	@Override
	public void copyDataPolicy(CopyPermissionVO copyPermissionVO,long tenantSid) {
		List<CopyPermissionDataVO> copyPermissionDataVOS = copyPermissionVO.getTargets();

		//将目的地分成部门和角色两个部分
		List<Long> targetOrgSids = new ArrayList<>();
		List<Long> targetRoleSids = new ArrayList<>();
		for (CopyPermissionDataVO targetCopyPermissionDataVO: copyPermissionDataVOS){
			// The match is exact and case-sensitive. Calling equals on the literal also tolerates
			// a null type.
			if ("org".equals(targetCopyPermissionDataVO.getType())){
				targetOrgSids.add(targetCopyPermissionDataVO.getSid());
			}
			if ("role".equals(targetCopyPermissionDataVO.getType())){
				targetRoleSids.add(targetCopyPermissionDataVO.getSid());
			}
		}

		CopyPermissionDataVO sourceCopyPermissionDataVO = copyPermissionVO.getSource();

		String sourceType = sourceCopyPermissionDataVO.getType();

		List<DataPolicy> sourceDataPolicyList = new ArrayList<>();

		//根据部门ID查出拷贝源数据权限
		if ("org".equals(sourceType)){
			// Takes the source out of its own target list before the deletes below, so its
			// policies and statements survive for copyDataStatement to read. List.remove(Object)
			// drops only the first matching entry.
			targetOrgSids.remove(sourceCopyPermissionDataVO.getSid());
			List<DataPolicy> sourceDataPolicy = dataPolicyMapper.findDataPolicyByOrg(sourceCopyPermissionDataVO.getSid());
			sourceDataPolicyList.addAll(sourceDataPolicy);
		}
		//根据角色ID查出源权限
		if ("role".equals(sourceType)){
			targetRoleSids.remove(sourceCopyPermissionDataVO.getSid());
			List<DataPolicy> sourceDataPolicy = dataPolicyMapper.findDataPolicyByRole(sourceCopyPermissionDataVO.getSid());
			sourceDataPolicyList.addAll(sourceDataPolicy);
		}

		//删除权限目的地数据
		if (targetOrgSids.size()>0){
			// The targets are cleared even when the source has no policies or an unknown type, so
			// such a call leaves the targets with no data policy. The size checks keep empty lists
			// away from the mapper.
			dataPolicyMapper.deleteDataPolicyByOrg(targetOrgSids);
			dataPolicyMapper.deleteDataPolicyOnOrg(targetOrgSids);
			dataPolicyMapper.deleteDataStatementByOrg(targetOrgSids);
		}

		if (targetRoleSids.size()>0){
			dataPolicyMapper.deleteDataPolicyByRole(targetRoleSids);
			dataPolicyMapper.deleteDataPolicyOnRole(targetRoleSids);
			dataPolicyMapper.deleteDataStatementByRole(targetRoleSids);
		}


		// Each target gets its own new policy, so N source policies and M targets yield N×M
		// policies. For example, 3 source policies copied to org 7 and role 9 create 6 policies, 6
		// link rows and 6 sets of statements.
		for (DataPolicy sourceDataPolicy:sourceDataPolicyList){
			long dataPolicySid = 0;
			for (Long targetOrgSid:targetOrgSids){
				dataPolicySid = addDataPolicy(sourceDataPolicy,targetOrgSid,TargetType.org);
				DataPolicyOnOrg dataPolicyOnOrg = new DataPolicyOnOrg();
				dataPolicyOnOrg.setOrgSid(targetOrgSid);
				dataPolicyOnOrg.setPolicySid(dataPolicySid);
				dataPolicyOnOrgCrudService.create(dataPolicyOnOrg);
				// The statements are queried again for every target, because copyDataStatement
				// overwrites the ids on the rows it fetched.
				copyDataStatement(sourceDataPolicy, dataPolicySid);
			}
			for (Long targetRoleSid:targetRoleSids){
				dataPolicySid = addDataPolicy(sourceDataPolicy,targetRoleSid,TargetType.role);
				DataPolicyOnRole dataPolicyOnRole = new DataPolicyOnRole();
				dataPolicyOnRole.setRoleSid(targetRoleSid);
				dataPolicyOnRole.setPolicySid(dataPolicySid);
				dataPolicyOnRoleCrudService.create(dataPolicyOnRole);
				copyDataStatement(sourceDataPolicy, dataPolicySid);
			}
		}
	}

	/**
	 * 复制权限值
	 * @param sourceDataPolicy
	 * @param dataPolicySid
	 */
	private void copyDataStatement(final DataPolicy sourceDataPolicy, long dataPolicySid) {
		//查询dataStatement
		List<DataStatement> dataStatementList = this.dataStatementMapper.searchDataStatementByPolicySid(sourceDataPolicy.getSid());
		// A policy with no statements gets no inserts, and the batch insert is never called with
		// an empty list.
		if (CollectionUtils.isEmpty(dataStatementList)) {
			return;
		}
		//替换sid和DataPolicySid
		dataStatementList.forEach(dataStatement -> {
			// A fresh SnowFlake id keeps each copy from reusing the source row's sid. The policy
			// sid is repointed at the new policy.
			dataStatement.setSid(SnowFlake.getInstance().newId());
			dataStatement.setPolicySid(dataPolicySid);
		});
		//批量复制
		this.dataStatementMapper.batchInsertDataStatement(dataStatementList);

	}


	/**
	 * Builds a new policy with a random UUID as both its id and its name. It copies the tenant,
	 * the system and the effective and expiry times from the source, and sets the target sid and
	 * the type from the enum name. It returns the long from create, which the caller uses as the
	 * new policy's sid.
	 */
	private long addDataPolicy(DataPolicy sourceDataPolicy,long targetSid,TargetType targetType){
		String policyId = UUID.randomUUID().toString();
		DataPolicy dataPolicy = new DataPolicy();
		dataPolicy.setTenantSid(sourceDataPolicy.getTenantSid());
		dataPolicy.setId(policyId);
		dataPolicy.setName(policyId);
		dataPolicy.setSysSid(sourceDataPolicy.getSysSid());
		dataPolicy.setTargetSid(targetSid);
		dataPolicy.setType(targetType.name());
		dataPolicy.setEffectiveTime(sourceDataPolicy.getEffectiveTime());
		dataPolicy.setExpiredTime(sourceDataPolicy.getExpiredTime());
		return dataPolicyCrudService.create(dataPolicy);
	}
}
