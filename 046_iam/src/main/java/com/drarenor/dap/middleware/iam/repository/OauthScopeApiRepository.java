/*
 * Spring Data repository for scope-to-API links whose lookup returns only the first link for a
 * scope sid and API sid.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.OauthScopeApi;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface OauthScopeApiRepository extends BaseEntityRepository<OauthScopeApi,Long> {
    OauthScopeApi findFirstByScopeSidAndApiSid(long scopeSid, long apiSid);
}
