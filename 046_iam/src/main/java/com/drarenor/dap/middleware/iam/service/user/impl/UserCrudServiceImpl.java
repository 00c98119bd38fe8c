package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.iam.domain.user.UserCondition;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.UserInOrgMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithIdManagerService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * User lookups by condition go to the mappers. The inherited entity operations, such as findBySid,
 * go to userRepository through getRepository.
 */
@Service
public class UserCrudServiceImpl extends BaseEntityWithIdManagerService<User> implements UserCrudService {

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private UserInOrgMapper userInOrgMapper;

    @Autowired
    private OrgRepository orgRepository;

    @Override
    protected UserRepository getRepository() {
        return userRepository;
    }

    @Override
    public User queryUserByIdOrEmailOrTelephoneAndType(String id, String email, String telephone, Integer type) {
        // id is passed twice, the second time in the alias id position, so one value matches
        // either column.
        return userMapper.queryUserByIdOrEmailOrTelephoneAndType(id, email, telephone, id, type);
    }

    @Override
    public List<User> queryUserListByIdOrEmailOrTelephoneOrWechatAndType(String id, String email, String telephone, String wechat, Integer type) {
        return userMapper.queryUserListByIdOrEmailOrTelephoneOrWechatAndType(id, email, telephone, wechat, type);
    }

    @Override
    public User queryUserByIdOrAliasIdAndComeFrom(String id, String aliasId, String comeFrom) {
        return userMapper.queryUserByIdOrAliasIdAndComeFrom(id, aliasId, comeFrom);
    }

    @Override
    public User queryUserByTenantSidAndCondition(long tenantSid, UserCondition userCondition) {
        return userMapper.queryUserByTenantSidAndCondition(tenantSid, userCondition);
    }

    @Override
    public List<User> queryUserListByTenantSidAndCondition(long tenantSid, UserCondition userCondition) {
        return userMapper.queryUserListByTenantSidAndCondition(tenantSid, userCondition);
    }

    @Override
    public List<User> queryUserByOrg(long tenantSid, long orgSid) {
        // Direct members only; organizations below are not walked.
        return userInOrgMapper.findUsersByOrgSid(tenantSid, orgSid);
    }

    @Override
    public List<User> queryUserCascadeByOrg(long tenantSid, long orgSid) {
        // Keyed by user sid. Insertion order follows the walk, and putIfAbsent keeps the first
        // copy of a user found in several organizations.
        Map<Long, User> users = new LinkedHashMap<>();
        // This list is both the queue and the visited list. The loop reads its size on every pass,
        // so children appended during the walk are visited too.
        List<Long> orgSids = new ArrayList<>();
        // The starting organization's own members come first in the result.
        orgSids.add(orgSid);
        // breadth first down the tree; a user in several of the organizations is listed once
        for (int i = 0; i < orgSids.size(); i++) {
            userInOrgMapper.findUsersByOrgSid(tenantSid, orgSids.get(i)).forEach(u -> users.putIfAbsent(u.getSid(), u));
            // Skipping sids already in the list ends the walk even if parent links form a cycle,
            // and stops a child listed twice from being queried twice. Example: org 1 with
            // children 2 and 3, and 4 under 2, gives [1, 2, 3, 4]. The contains check is linear,
            // so the cost grows with the square of the number of organizations.
            orgRepository.findOrgSidsByParentSid(orgSids.get(i)).stream().filter(s -> !orgSids.contains(s)).forEach(orgSids::add);
        }
        // A new list of the users in first-seen order. It is empty when no organization reached by
        // the walk has members.
        return new ArrayList<>(users.values());
    }

    @Override
    public boolean isEnterprise(long userSid) {
        // A sid with no user gives false rather than an exception.
        User user = findBySid(userSid);
        return user != null && user.isEnterprise();
    }
}
