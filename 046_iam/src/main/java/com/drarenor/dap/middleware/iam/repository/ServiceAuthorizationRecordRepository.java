package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationRecord;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ServiceAuthorizationRecordRepository extends BaseEntityRepository<ServiceAuthorizationRecord, Long> {

    List<ServiceAuthorizationRecord> findByCodeAndDisabled(String code, Boolean disabled);

    boolean existsByCodeAndUserSidAndDisabled(String code, long userSid, boolean disabled);

    /**
     * Single result: several rows for one code and user make this throw rather than pick one.
     */
    ServiceAuthorizationRecord getByCodeAndUserSid(String code, Long userSid);

    /**
     * A bulk read by sid. The order of the result need not follow the order of sids.
     */
    @Query("select r from ServiceAuthorizationRecord r where r.sid in :sids")
    List<ServiceAuthorizationRecord> findInSids(@Param("sids") List<Long> sids);
}
