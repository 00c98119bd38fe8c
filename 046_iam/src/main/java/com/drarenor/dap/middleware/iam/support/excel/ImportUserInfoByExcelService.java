package com.drarenor.dap.middleware.iam.support.excel;

import com.drarenor.dap.middleware.iam.domain.excel.BatchRegisterUserVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportResultVO;

public interface ImportUserInfoByExcelService {

    /**
     * hasCorpWechat is given by the caller, not looked up from the tenant.
     */
    ImportExcelResultVO checkAndImportUserExcel(String fileId, long tenantSid, boolean hasCorpWechat);

    ImportResultVO<?> registerUser(BatchRegisterUserVO batchRegisterUserVO, long tenantSid);

    /**
     * Same inputs as registerUser.
     */
    ImportResultVO batchRegisterUser(BatchRegisterUserVO batchRegisterUserVO, long tenantSid);
}
