/*
 * Finds IntellyForm rows by group, or one form by its string id.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.IntellyForm;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface IntellyFormRepository extends BaseEntityRepository<IntellyForm, Long> {

    List<IntellyForm> findByGroupSid(long groupSid);

    /**
     * The "Equals" keyword matches exactly like a plain property match, and this returns null when
     * nothing matches.
     */
    IntellyForm findByIdEquals(String id);
}
