/*
 * Login-time lookups: a tenant id by tenant sid, and a user matched on one of id, email or
 * telephone, optionally within a tenant.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.entity.User;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface LoginMapper {

    String findTenantIdBySid(@Param("tenantSid") long tenantSid);

    /**
     * Returns one user: null when nothing matches, and MyBatis throws when more than one row
     * matches across the three values.
     */
    User findUserByIdOrEmailOrTel(@Param("id") String id, @Param("email") String email, @Param("telephone") String telephone);

    /**
     * Same single-row rule as above, with tenantId as a fourth named value.
     */
    User findInnerUserByIdOrEmailOrTel(@Param("id") String id, @Param("email") String email, @Param("telephone") String telephone,
                                       @Param("tenantId") String tenantId);
}
