package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.SysNotice;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface SysNoticeRepository extends BaseEntityRepository<SysNotice, Long> {

    List<SysNotice> findBySysId(String sysId);

    List<SysNotice> findByTypeId(String typeId);

    /**
     * Returns a list, because no unique key stops one app from holding several subscriptions to
     * one type.
     */
    List<SysNotice> findBySysIdAndTypeId(String sysId, String typeId);
}
