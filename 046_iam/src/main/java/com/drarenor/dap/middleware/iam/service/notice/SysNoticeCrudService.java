package com.drarenor.dap.middleware.iam.service.notice;

import com.drarenor.dap.middleware.iam.entity.SysNotice;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface SysNoticeCrudService extends EntityManagerService<SysNotice> {

    List<SysNotice> findBySysId(String sysId);

    List<SysNotice> findByTypeId(String typeId);

    /**
     * Notice configurations filtered by app (sysId), by type, or by both together.
     */
    List<SysNotice> findBySysIdAndTypeId(String sysId, String typeId);
}
