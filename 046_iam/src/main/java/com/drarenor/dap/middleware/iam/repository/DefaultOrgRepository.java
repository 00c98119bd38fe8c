/*
 * DefaultOrg repository that declares nothing beyond the inherited methods.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.DefaultOrg;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface DefaultOrgRepository extends BaseEntityRepository<DefaultOrg,Long> {

}
