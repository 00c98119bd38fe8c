package com.drarenor.dap.middleware.iam.service.notice;

import com.drarenor.dap.middleware.iam.entity.SysNoticeType;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface SysNoticeTypeCrudService extends EntityManagerService<SysNoticeType> {

    /**
     * Looks a notice type up by its string id, not by its sid.
     */
    SysNoticeType findById(String id);
}
