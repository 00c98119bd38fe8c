/*
 * Spring Data JPA repository for release descriptions. Lookup by app id and version yields an
 * empty Optional when no row matches.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.release.ReleaseDescription;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.Optional;

public interface ReleaseDescriptionRepository extends BaseEntityRepository<ReleaseDescription, Long> {

    Optional<ReleaseDescription> findByAppIdAndVersion(String appId,String version);
}
