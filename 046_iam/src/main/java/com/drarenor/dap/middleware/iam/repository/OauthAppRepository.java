/*
 * Spring Data repository for OAuth apps that fetches one app by string id or lists the apps a user
 * owns in a tenant.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.OauthApp;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface OauthAppRepository extends BaseEntityRepository<OauthApp, Long> {

    /**
     * Returns raw arrays rather than entities: each Object[] holds sid, id, name, logoImage,
     * callbackUrl and description in that order, so callers must index by position.
     */
    @Query("select o.sid,o.id,o.name ,o.logoImage ,o.callbackUrl,o.description from OauthApp o where o.tenantSid= :tenantSid " +
            " and o.ownerUserSid=:ownerUserSid")
    List<Object[]> findByTenantSidAndOwnerUserSid(@Param("tenantSid") long tenantSid, @Param("ownerUserSid") long ownerUserSid);

    OauthApp findById(String id);

}
