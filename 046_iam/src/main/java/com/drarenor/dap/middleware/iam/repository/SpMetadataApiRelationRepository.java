package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.ServiceMetadataApiRelation;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface SpMetadataApiRelationRepository extends BaseEntityRepository<ServiceMetadataApiRelation, Long> {

    /**
     * A derived delete loads each matching entity and removes it one by one, so it needs the
     * transaction.
     */
    @Transactional
    void deleteByDataSid(Long dataSid);

    @Transactional
    @Modifying
    @Query("delete from ServiceMetadataApiRelation r where r.sid in :sids")
    void deleteInSids(@Param("sids") List<Long> sids);
}
