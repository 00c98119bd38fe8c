/*
 * Declares MyBatis queries and deletes over mappings that link a user in a tenant to an account in
 * an external app. A mapping is identified by app id, account and verify user id. Lookups run in
 * both directions: from a user to their mappings, and from an external identifier back to user
 * sids or full results, singly or in batches.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingVO;
import com.drarenor.dap.middleware.iam.entity.UserMapping;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserMappingMapper {

    List<UserMappingQueryResultVO> findByTenantAndUser(@Param("tenantSid") Long tenantSid, @Param("userSid") Long userSid);

    List<UserMappingQueryResultVO> findByUser(@Param("userSid") Long userSid);

    List<UserMappingQueryResultVO> findByUserAndApp(@Param("tenantSid") Long tenantSid, @Param("userSid") Long userSid, @Param("appId") String appId);

    List<UserMappingQueryResultVO> findByApp(@Param("tenantSid") Long tenantSid, @Param("appId") String appId, @Param("account")String account);

    /**
     * This returns every matching user sid. findUserSidByVerifyUserId takes the same arguments but
     * expects at most one matching row.
     */
    List<Long> findUserSidsByVerifyUserId(@Param("tenantSid") Long tenantSid, @Param("verifyUserId") String verifyUserId, @Param("appId") String appId, @Param("account") String account);

    /**
     * The result is a boxed Long: null when nothing matches. Several matching rows make MyBatis
     * throw TooManyResultsException.
     */
    Long findUserSidByVerifyUserId(@Param("tenantSid") Long tenantSid, @Param("verifyUserId") String verifyUserId, @Param("appId") String appId, @Param("account") String account);

    UserMappingQueryResultVO findUserByMapping(@Param("tenantSid") Long tenantSid, @Param("verifyUserId") String verifyUserId, @Param("appId") String appId, @Param("account")String account);

    List<UserMappingQueryResultVO> findUserByMappingBatch(@Param("tenantSid") Long tenantSid, @Param("verifyUserIdList") List<String> verifyUserIdList, @Param("appId") String appId, @Param("account")String account);

    List<UserMappingQueryResultVO> findUsersByMapping(@Param("tenantSid") Long tenantSid, @Param("verifyUserId") String verifyUserId, @Param("account") String account);

    /**
     * If mapped as a delete, the int result is the number of rows removed, and zero when nothing
     * matched.
     */
    int deleteMapByApp(@Param("tenantSid") Long tenantSid, @Param("appId") String appId, @Param("account") String account);

    List<UserMapping> queryByTenantAndVerifyUserId(@Param("tenantSid") Long tenantSid, @Param("verifyUserId") String verifyUserId, @Param("appId") String appId, @Param("account") String account);

    List<UserMappingQueryResultVO> findByCondition(long sid, UserMappingVO userMappingVO);

    List<UserMappingQueryResultVO> findByAppAndAccount(@Param("tenantSid") Long tenantSid, @Param("appId") String appId, @Param("account") String account);


    /**
     * 批量获取接入用户和接入平台映射
     */
    List<UserMappingQueryResultVO> findUserMappingBatch(@Param("tenantSid")long tenantSid, @Param("appIds") List<String> appIds, @Param("thirdIds") List<String> thirdIds);

    /**
     * 去除指定第三方应用的账号绑定
     * @param tenantSid
     * @param userSid
     * @param accountList
     */
    void deleteAccountMappingByTenantSidAndUserSid(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid,@Param("accountList") List<String> accountList);

    /**
     * No tenant parameter, so no argument limits the matches to one tenant.
     */
    List<UserMappingQueryResultVO> findByVerifyUserIdAndAppIdAndAccount(@Param("verifyUserId") String verifyUserId, @Param("appId") String appId, @Param("account") String account);
}
