package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.SysNoticeLog;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface SysNoticeLogRepository extends BaseEntityRepository<SysNoticeLog, Long> {
}
