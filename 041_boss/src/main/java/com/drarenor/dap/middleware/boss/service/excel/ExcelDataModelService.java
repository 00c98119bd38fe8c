package com.drarenor.dap.middleware.boss.service.excel;

import com.drarenor.dap.middleware.boss.domain.excel.TenantApplicationExcel;
import com.drarenor.dap.middleware.iam.domain.user.UserDataVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationVO;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * 把导出资料写成Excel文件到响应
 */
public interface ExcelDataModelService {

    /**
     * Writes straight to the response output; tenantSid is used only to name the file.
     */
    void getUserExcels(List<UserDataVO> userData, HttpServletResponse response, long tenantSid) throws IOException;

    /**
     * Only tenantApplicationVO.backModules is read, to decide whether the modules column is
     * written.
     */
    void getTenantApplicationExcels(List<TenantApplicationExcel> tenantApplicationExcels, HttpServletResponse response,
                                    long tenantSid, TenantApplicationVO tenantApplicationVO) throws IOException;
}
