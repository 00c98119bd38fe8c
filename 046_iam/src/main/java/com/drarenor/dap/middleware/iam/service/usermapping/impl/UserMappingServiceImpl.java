package com.drarenor.dap.middleware.iam.service.usermapping.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.usermapping.BatchMappingQueryRequest;
import com.drarenor.dap.middleware.iam.domain.usermapping.BatchMappingQueryResponse;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserMapping;
import com.drarenor.dap.middleware.iam.mapper.UserMappingMapper;
import com.drarenor.dap.middleware.iam.repository.UserMappingRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class UserMappingServiceImpl implements UserMappingService {

    @Autowired
    private UserMappingCrudService userMappingCrudService;

    @Autowired
    private UserMappingMapper userMappingMapper;

    @Autowired
    private UserMappingRepository userMappingRepository;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private RemoteEocService remoteEocService;

    @Override
    public void map(long tenantSid, UserMappingVO userMappingVO, boolean skipCheck) {
        // Without replaceAccount, a new account in an app the user is already mapped in adds a
        // second mapping.
        map(tenantSid, userMappingVO, skipCheck, false);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void map(long tenantSid, UserMappingVO vo, boolean skipCheck, boolean replaceAccount) {
        // Throws USER_NOT_EXIST when the user is not found, before anything is written.
        User user = getUser(vo);
        String appId = vo.getIdentityId();
        if (!skipCheck) {
            // Only mappings of other users count, so re-mapping the same user to the same
            // verifyUserId passes.
            boolean mappedToOther = userMappingMapper.queryByTenantAndVerifyUserId(tenantSid, vo.getVerifyUserId(), appId, vo.getAccount())
                    .stream().anyMatch(m -> m.getUserSid() != user.getSid());
            if (mappedToOther) {
                throw new BusinessException(I18nError.IAM_USER_MAPPING_EXIST_ERROR);
            }
        }
        // An exact match on the full key is tried first.
        UserMapping mapping = userMappingCrudService.findByUnionKey(tenantSid, user.getSid(), appId, vo.getAccount());
        if (mapping == null && replaceAccount) {
            // Falls back to the user's first mapping in the app under any account; if there are
            // several, only that one is changed.
            mapping = userMappingRepository.findByTenantSidAndAppId(tenantSid, appId).stream()
                    .filter(m -> m.getUserSid() == user.getSid()).findFirst().orElse(null);
        }
        if (mapping == null) {
            mapping = new UserMapping();
            mapping.setTenantSid(tenantSid);
            mapping.setUserSid(user.getSid());
            mapping.setAppId(appId);
            mapping.setAccount(vo.getAccount());
            mapping.setVerifyUserId(vo.getVerifyUserId());
            userMappingCrudService.create(mapping);
        } else {
            mapping.setAccount(vo.getAccount());
            mapping.setVerifyUserId(vo.getVerifyUserId());
            userMappingCrudService.update(mapping);
        }
    }

    @Override
    public void deleteMap(long tenantSid, UserMappingVO vo) {
        // With neither userSid nor userId, all mappings of that app and account in the tenant are
        // deleted.
        if (vo.getUserSid() == null && !StringUtils.hasText(vo.getUserId())) {
            userMappingMapper.deleteMapByApp(tenantSid, vo.getIdentityId(), vo.getAccount());
            return;
        }
        User user = getUser(vo);
        userMappingCrudService.deleteByUnionKey(tenantSid, user.getSid(), vo.getIdentityId(), vo.getAccount());
    }

    @Override
    public void deleteAccountMapping(long tenantSid, String userId, List<String> accounts) {
        User user = userCrudService.findById(userId);
        if (user != null && !CollectionUtils.isEmpty(accounts)) {
            // Only the listed accounts are deleted, and only within this tenant.
            userMappingMapper.deleteAccountMappingByTenantSidAndUserSid(tenantSid, user.getSid(), accounts);
        }
    }

    @Override
    public List<UserMappingQueryResultVO> getMappedByUser(long tenantSid, long userSid) {
        // tenant 0: the user's mappings in every tenant
        return tenantSid == 0 ? userMappingMapper.findByUser(userSid) : userMappingMapper.findByTenantAndUser(tenantSid, userSid);
    }

    @Override
    public List<UserMappingQueryResultVO> getMappedByUserAndApp(long tenantSid, long userSid, String appId) {
        return userMappingMapper.findByUserAndApp(tenantSid, userSid, appId);
    }

    @Override
    public List<UserMappingQueryResultVO> getMappedByApp(long tenantSid, String appId, String account) {
        return userMappingMapper.findByApp(tenantSid, appId, account);
    }

    @Override
    public List<UserMappingQueryResultVO> getMappedByAppAndAccount(long tenantSid, String appId, String account) {
        return userMappingMapper.findByAppAndAccount(tenantSid, appId, account);
    }

    @Override
    public List<UserMappingQueryResultVO> getMappedByCondition(long tenantSid, UserMappingVO userMappingVO) {
        return userMappingMapper.findByCondition(tenantSid, userMappingVO);
    }

    @Override
    public List<UserMappingQueryResultVO> getMappings(long tenantSid, String account, String verifyUserId) {
        return userMappingMapper.findUsersByMapping(tenantSid, verifyUserId, account);
    }

    @Override
    public UserMappingQueryResultVO getUserByMapping(long tenantSid, String appId, String account, String verifyUserId) {
        return userMappingMapper.findUserByMapping(tenantSid, verifyUserId, appId, account);
    }

    @Override
    public List<UserMappingQueryResultVO> batchGetUserByMapping(long tenantSid, String appId, String account, List<String> verifyUserIds) {
        if (CollectionUtils.isEmpty(verifyUserIds)) {
            return new ArrayList<>();
        }
        return userMappingMapper.findUserByMappingBatch(tenantSid, verifyUserIds, appId, account);
    }

    @Override
    public List<BatchMappingQueryResponse> batchQueryMapping(long tenantSid, List<BatchMappingQueryRequest> requests) {
        List<String> appIds = requests.stream().map(BatchMappingQueryRequest::getAppId).distinct().collect(Collectors.toList());
        List<String> verifyUserIds = requests.stream().filter(r -> r.getVerifyUserIdList() != null)
                .flatMap(r -> r.getVerifyUserIdList().stream()).distinct().collect(Collectors.toList());
        // With no app ids or no verify ids the query is skipped, but every request still gets a
        // response with an empty list.
        List<UserMappingQueryResultVO> found = appIds.isEmpty() || verifyUserIds.isEmpty()
                ? new ArrayList<>() : userMappingMapper.findUserMappingBatch(tenantSid, appIds, verifyUserIds);
        // Rows are matched back by providerId against the request's appId; repeated requests for
        // one app each get their own copy of the matches, and a null id list yields none.
        return requests.stream().map(r -> new BatchMappingQueryResponse(r.getAppId(), found.stream()
                        .filter(m -> Objects.equals(r.getAppId(), m.getProviderId())
                                && r.getVerifyUserIdList() != null && r.getVerifyUserIdList().contains(m.getVerifyUserId()))
                        .collect(Collectors.toList())))
                .collect(Collectors.toList());
    }

    @Override
    public List<UserMappingQueryResultVO> getByVerifyUserIdAndAppIdAndAccount(String verifyUserId, String appId, String account) {
        return userMappingMapper.findByVerifyUserIdAndAppIdAndAccount(verifyUserId, appId, account);
    }

    @Override
    public long getUserSidByVerifyUserId(long tenantSid, String appId, String verifyUserId, String account) {
        Long userSid = userMappingMapper.findUserSidByVerifyUserId(tenantSid, verifyUserId, appId, account);
        // An unmapped account gives 0, never null.
        return userSid == null ? 0L : userSid;
    }

    @Override
    public void populateEmp(long tenantSid, String userId, List<UserMappingQueryResultVO> mappings) {
        EmpInfoVO emp = remoteEocService.getEmpByTenantAndUserId(tenantSid, userId);
        // Without an employee the mappings are left unchanged; otherwise every mapping gets the
        // same employee.
        if (emp != null) {
            mappings.forEach(m -> {
                m.setEmpId(emp.getId());
                m.setEmpName(emp.getName());
            });
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public int clearUserMapping() {
        // Loads every mapping of every tenant and checks each user separately, one existence query
        // per mapping.
        List<UserMapping> orphans = userMappingRepository.findAll().stream()
                .filter(m -> !userRepository.existsById(m.getUserSid())).collect(Collectors.toList());
        // Runs inside the transaction, so a failed delete removes none of the orphans.
        userMappingRepository.deleteAll(orphans);
        return orphans.size();
    }

    private User getUser(UserMappingVO vo) {
        // A positive userSid wins over userId; otherwise the lookup is by userId.
        User user = vo.getUserSid() != null && vo.getUserSid() > 0
                ? userCrudService.findBySid(vo.getUserSid()) : userCrudService.findById(vo.getUserId());
        if (user == null) {
            // The error always carries the userId, even when the lookup was by sid.
            throw new BusinessException(I18nError.USER_NOT_EXIST, vo.getUserId());
        }
        return user;
    }
}
