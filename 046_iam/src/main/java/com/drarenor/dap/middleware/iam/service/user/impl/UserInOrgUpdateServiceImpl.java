package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.iam.constant.enums.UpdateModeEnum;
import com.drarenor.dap.middleware.iam.domain.org.BatchReplaceVO;
import com.drarenor.dap.middleware.iam.domain.user.BatchUserInOrgVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.entity.UserInOrg;
import com.drarenor.dap.middleware.iam.mapper.UserInOrgMapper;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgUpdateService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class UserInOrgUpdateServiceImpl implements UserInOrgUpdateService {

    @Autowired
    private UserInOrgCrudService userInOrgCrudService;

    @Autowired
    private UserInOrgMapper userInOrgMapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateUserInOrgByUser(long tenantSid, long userSid, String updateMode, List<Long> orgSids) {
        // Priority, existence and removal below are all based on the links that existed before
        // this call.
        List<QueryUserInOrgResultVO> existing = userInOrgMapper.queryUserInOrgByUser(tenantSid, userSid);
        List<Long> existingSids = existing.stream().map(QueryUserInOrgResultVO::getOrgSid).collect(Collectors.toList());
        // New links are ranked after the highest current priority; with no links the start is -1,
        // so the first new one gets 0. Example: priorities 2 and 5 give new links 6, then 7.
        long priority = existing.stream().mapToLong(QueryUserInOrgResultVO::getPriority).max().orElse(-1);
        for (Long orgSid : orgSids) {
            if (!existingSids.contains(orgSid)) {
                UserInOrg userInOrg = new UserInOrg(userSid, orgSid);
                userInOrg.setPriority(++priority);
                userInOrgCrudService.create(userInOrg);
                // Marking the org as present keeps a repeated org in orgSids from being created
                // twice.
                existingSids.add(orgSid);
            }
        }
        // Only the "all" mode removes links to orgs missing from orgSids; any other mode only
        // adds. An empty orgSids in "all" mode removes every link of the user.
        if (UpdateModeEnum.all.getType().equals(updateMode)) {
            existingSids.stream().filter(s -> !orgSids.contains(s))
                    .forEach(s -> userInOrgCrudService.deleteByUnionKey(userSid, s));
        }
    }

    @Override
    public void disableUserInOrgByOrg(long tenantSid, long orgSid, long userSid) {
        UserInOrg userInOrg = userInOrgCrudService.findByUnionKey(userSid, orgSid);
        // A user not in the org is left as is, with no error.
        if (userInOrg != null) {
            userInOrgCrudService.disable(userInOrg.getSid());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchAdd(BatchUserInOrgVO vo) {
        for (Long userSid : vo.getUserSids()) {
            // Users already in the org are skipped, so repeating the batch adds nothing.
            if (!userInOrgCrudService.existsByUnionKey(userSid, vo.getOrgSid())) {
                userInOrgCrudService.create(new UserInOrg(userSid, vo.getOrgSid()));
            }
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchDel(BatchUserInOrgVO vo) {
        // Each user's link is deleted by key, whether or not it exists.
        vo.getUserSids().forEach(userSid -> userInOrgCrudService.deleteByUnionKey(userSid, vo.getOrgSid()));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchReplaceOrg(BatchReplaceVO vo) {
        List<Long> userSids = vo.getUserSids();
        // Without users given, every user now in the old org is moved; the tenant then comes from
        // the current user context.
        if (CollectionUtils.isEmpty(userSids)) {
            userSids = userInOrgMapper.queryUserInOrgByOrg(UserUtils.getTenantSid(), vo.getOldSid()).stream()
                    .map(QueryUserInOrgResultVO::getUserSid).collect(Collectors.toList());
        }
        for (Long userSid : userSids) {
            UserInOrg old = userInOrgCrudService.findByUnionKey(userSid, vo.getOldSid());
            if (old == null) {
                continue;
            }
            // A user already in the new org loses the old link instead of moving it, which would
            // give two links with the same (userSid, orgSid).
            if (userInOrgCrudService.existsByUnionKey(userSid, vo.getNewSid())) {
                userInOrgCrudService.deleteById(old.getSid());
            } else {
                // Moving keeps the link's sid and priority.
                old.setOrgSid(vo.getNewSid());
                userInOrgCrudService.update(old);
            }
        }
    }
}
