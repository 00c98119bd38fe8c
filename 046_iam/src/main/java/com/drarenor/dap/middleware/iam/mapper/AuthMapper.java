/*
 * MyBatis queries that load what an authorisation check uses: the user and the system within a
 * tenant, the system's policy actions, and the conditions attached to them. The user and system
 * lookups take string ids, while the policy and condition queries take the system's numeric sid.
 * So a caller resolves the Sys first and passes its sid on. The batch finders fetch several users
 * or systems of one tenant in one round trip.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.policy.PolicyAction;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyCondition;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AuthMapper {

    /**
     * @param tenantSid
     * @param userId
     *
     * @return 获取用户资料
     */
    User findUserByTenantSidAndUserId(@Param("tenantSid") Long tenantSid, @Param("userId") String userId);

    /**
     * @param tenantSid
     * @param sysId
     *
     * @return 获取应用信息
     */
    Sys findSysByTenantSidAndSysId(@Param("tenantSid") long tenantSid,
                                   @Param("sysId") String sysId);

    /**
     * @param tenantSid
     * @param sysSid
     *
     * @return 获取应用权限
     */
    List<PolicyAction> findPolicyAction(@Param("tenantSid") long tenantSid,
                                        @Param("sysSid") long sysSid);

    /**
     * @param sysSid
     *
     * @return iam的判断式
     */
    List<PolicyCondition> findPolicyCondition(@Param("sysSid") long sysSid);

    /**
     * @param sysSid
     * @param actionSid
     *
     * @return 判断式底下的条件
     */
    List<PolicyCondition> findPolicyActionCondition(@Param("sysSid") long sysSid,
                                                    @Param("actionSid") long actionSid);



    /**
     * Batch form of findUserByTenantSidAndUserId that runs one query for the whole id list. It
     * returns an empty list rather than null when nothing matches.
     */
    List<User> findByTenantSidInUserIds(@Param("tenantSid") long tenantSid, @Param("userIds") List<String> userIds);


    List<Sys> findByTenantSidInSysIds(@Param("tenantSid") long tenantSid, @Param("sysIds") List<String> sysIds);


    List<String> queryUserIdsByTenantSid( @Param("tenantSid") long tenantSid);



}
