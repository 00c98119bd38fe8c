package com.drarenor.dap.middleware.iam.service.usermapping;

import com.drarenor.dap.middleware.iam.domain.usermapping.BatchMappingQueryRequest;
import com.drarenor.dap.middleware.iam.domain.usermapping.BatchMappingQueryResponse;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingVO;

import java.util.List;

/**
 * Maps IAM users to their accounts (verifyUserId) in other apps (identityId/appId, account type).
 */
public interface UserMappingService {

    /**
     * Maps the user; unless skipCheck, an account already mapped to another user of the tenant is refused.
     */
    void map(long tenantSid, UserMappingVO userMappingVO, boolean skipCheck);

    /**
     * With replaceAccount, the user's existing mapping in the app takes the new account instead of a second one being added.
     */
    void map(long tenantSid, UserMappingVO userMappingVO, boolean skipCheck, boolean replaceAccount);

    /**
     * Without userSid or userId the mapping is removed by app and account alone, for any user of
     * the tenant.
     */
    void deleteMap(long tenantSid, UserMappingVO userMappingVO);

    /**
     * An unknown userId or an empty account list deletes nothing.
     */
    void deleteAccountMapping(long tenantSid, String userId, List<String> accounts);

    /**
     * Tenant 0 returns the user's mappings in every tenant.
     */
    List<UserMappingQueryResultVO> getMappedByUser(long tenantSid, long userSid);

    List<UserMappingQueryResultVO> getMappedByUserAndApp(long tenantSid, long userSid, String appId);

    List<UserMappingQueryResultVO> getMappedByApp(long tenantSid, String appId, String account);

    List<UserMappingQueryResultVO> getMappedByAppAndAccount(long tenantSid, String appId, String account);

    List<UserMappingQueryResultVO> getMappedByCondition(long tenantSid, UserMappingVO userMappingVO);

    List<UserMappingQueryResultVO> getMappings(long tenantSid, String account, String verifyUserId);

    UserMappingQueryResultVO getUserByMapping(long tenantSid, String appId, String account, String verifyUserId);

    /**
     * A null or empty id list returns an empty list.
     */
    List<UserMappingQueryResultVO> batchGetUserByMapping(long tenantSid, String appId, String account, List<String> verifyUserIds);

    /**
     * One response per request, in request order, each holding the mappings of its app and
     * verifyUserIds.
     */
    List<BatchMappingQueryResponse> batchQueryMapping(long tenantSid, List<BatchMappingQueryRequest> requests);

    List<UserMappingQueryResultVO> getByVerifyUserIdAndAppIdAndAccount(String verifyUserId, String appId, String account);

    /**
     * 0 when the account is mapped to no user.
     */
    long getUserSidByVerifyUserId(long tenantSid, String appId, String verifyUserId, String account);

    /**
     * Fills the user's employee id (from EOC) into the mappings.
     */
    void populateEmp(long tenantSid, String userId, List<UserMappingQueryResultVO> mappings);

    /**
     * Removes the mappings whose user no longer exists; returns how many.
     */
    int clearUserMapping();
}
