/*
 * Spring Data JPA repository for the detail lines of a release description. Lines are read by one
 * release sid or several, and deleted by release sid.
 */
package com.drarenor.dap.middleware.gmc.repository;

import com.drarenor.dap.middleware.gmc.entity.release.ReleaseDescriptionDetail;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface ReleaseDescriptionDetailRepository  extends BaseEntityRepository<ReleaseDescriptionDetail, Long> {

    void deleteByReleaseSid(Long releaseSid);

    List<ReleaseDescriptionDetail> findByReleaseSid(Long sid);

    List<ReleaseDescriptionDetail> findByReleaseSidIn(List<Long> sids);
}
