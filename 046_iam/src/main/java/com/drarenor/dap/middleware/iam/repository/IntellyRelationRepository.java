/*
 * Finds IntellyRelation rows that tie a relationSid to forms, by type and formSid.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.IntellyRelation;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface IntellyRelationRepository extends BaseEntityRepository<IntellyRelation, Long> {

    List<IntellyRelation> findByRelationSidAndType(long relationSid,String type);

    /**
     * Returns null when no relation matches, and throws if several do.
     */
    IntellyRelation findByRelationSidAndTypeAndFormSid(long relationSid,String type,long formSid);

    /**
     * Matches any type for this relation and form pair.
     */
    IntellyRelation findByRelationSidAndFormSid(long relationSid,long formSid);

    List<IntellyRelation> findByFormSid(long formSid);
}
