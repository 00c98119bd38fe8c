/*
 * Queries and updates tenant invitation history rows, filtered by tenant, user, acceptance status
 * and invite type. The methods return either view rows or entities.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantQueryInvitedCondition;
import com.drarenor.dap.middleware.iam.domain.tenant.UserRelationWithTenantWithStatusVO;
import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;

import java.util.List;

import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface InvitedUserHistoryMapper {

    /**
     * acceptedStatus is a String and type a boxed Boolean, so either may reach the SQL as null.
     */
    List<UserRelationWithTenantWithStatusVO> findByTenantSidAndAcceptedStatusAndType(@Param("tenantSid") Long tenantSid, @Param("acceptedStatus") String acceptedStatus, @Param("type") Boolean type);

    List<UserRelationWithTenantWithStatusVO> findByTenantSidAndType(@Param("tenantSid") Long tenantSid, @Param("type") Boolean type);

    /**
     * The result is the affected row count: 0 means no row matched tenantSid and userSid, and a
     * value above 1 means several rows took the same role and org strings.
     */
    int updateRoleAndOrgByTenantSidAndUserSid(@Param("roleString") String roleString, @Param("orgString") String orgString, @Param("tenantSid") Long tenantSid, @Param("userSid") Long userSid);

    /**
     * Returns the number of rows deleted, so 0 tells the caller that no row had this sid.
     */
    int deleteBySid(@Param("sid") long sid);

    List<InvitedUserHistory> findByCondition(@Param("condition") TenantQueryInvitedCondition tenantQueryInvitedCondition);
}
