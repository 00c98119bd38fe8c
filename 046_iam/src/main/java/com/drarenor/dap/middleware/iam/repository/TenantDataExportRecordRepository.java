package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.TenantDataExportRecord;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.time.LocalDateTime;
import java.util.List;

public interface TenantDataExportRecordRepository extends BaseEntityRepository<TenantDataExportRecord, Long> {

    boolean existsByTenantSidAndCreateByAndState(long tenantSid, long createBy, int state);

    boolean existsByTenantSidAndCreateByAndPermAndState(long tenantSid, long createBy, boolean perm, int state);

    /**
     * Inclusive: a record whose expireDate equals the given time is returned too.
     */
    List<TenantDataExportRecord> findByStateAndExpireDateLessThanEqual(int state, LocalDateTime expireDate);
}
