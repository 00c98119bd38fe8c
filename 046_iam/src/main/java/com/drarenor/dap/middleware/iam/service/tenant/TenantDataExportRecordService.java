package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.iam.domain.tenant.PermissionExportDataVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantExportDataVO;
import com.drarenor.dap.middleware.iam.entity.TenantDataExportRecord;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface TenantDataExportRecordService extends EntityManagerService<TenantDataExportRecord> {

    /**
     * Records for one tenant, narrowed by a month given as an int.
     */
    List<TenantDataExportRecord> queryTenantDataExportRecordList(long tenantSid, int monthInt);

    /**
     * Overload driven by a filter object, returning export rows instead of stored records.
     */
    List<TenantExportDataVO> queryTenantDataExportRecordList(TenantExportDataVO tenantExportDataVO);

    List<PermissionExportDataVO> queryPermissionExportRecord(TenantExportDataVO tenantExportDataVO);
}
