/*
 * Spring Data repository for OAuth scopes keyed by string id. It checks whether a scope exists,
 * fetches one, and lists every scope id through a JPQL projection.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.OauthScope;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface OauthScopeRepository extends BaseEntityRepository<OauthScope,Long> {

    boolean existsById(String id);

    @Query("select id from OauthScope")
    List<String> findAllIds();

    OauthScope findById(String id);
}
