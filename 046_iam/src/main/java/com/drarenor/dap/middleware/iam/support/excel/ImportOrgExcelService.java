package com.drarenor.dap.middleware.iam.support.excel;

import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;

public interface ImportOrgExcelService {

    /**
     * tenantSid is a primitive, so a tenant must always be given.
     */
    ImportExcelResultVO importOrgExcel(String fileId, long tenantSid);
}
