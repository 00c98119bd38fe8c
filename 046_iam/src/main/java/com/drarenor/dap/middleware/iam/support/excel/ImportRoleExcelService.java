package com.drarenor.dap.middleware.iam.support.excel;

import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;

public interface ImportRoleExcelService {

    ImportExcelResultVO importRoleExcel(String fileId, long tenantSid);

    /**
     * Same inputs and result type as importRoleExcel.
     */
    ImportExcelResultVO importRoleExcelNew(String fileId, long tenantSid);
}
