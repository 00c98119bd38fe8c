/*
 * IntellyFormGroup repository that declares nothing beyond the inherited methods.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.IntellyFormGroup;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface IntellyFormGroupRepository extends BaseEntityRepository<IntellyFormGroup, Long> {

}
