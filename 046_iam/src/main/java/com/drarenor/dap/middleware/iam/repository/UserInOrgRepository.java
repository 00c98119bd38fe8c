package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.UserInOrg;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

/**
 * Only the inherited base operations are used; no custom queries are declared.
 */
public interface UserInOrgRepository extends BaseEntityRepository<UserInOrg, Long> {
}
