/*
 * Spring Data repository for OAuth API entries, where the lookup by module and api returns only
 * the first match.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.OauthApi;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface OauthApiRepository extends BaseEntityRepository<OauthApi,Long> {

    OauthApi findFirstByModuleAndApi(String module, String api);
}
