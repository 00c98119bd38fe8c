package com.drarenor.dap.middleware.omc.support.excel;

import com.drarenor.dap.middleware.dmc.model.ShareInfo;
import com.drarenor.dap.middleware.omc.domain.ImportExcelResultVO;
import com.drarenor.dap.middleware.omc.domain.request.CloudDeviceConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormContentVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormOrderVO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

public interface ExcelService {

    List<List<String>> getHeadList(List<CustomFormContentVO> customFormContentVOs);

    List<List<Object>> getWeekList(List<CustomFormOrderVO> customFormOrderList);

    /**
     * Writes the workbook straight into the response.
     */
    void exportPreOrders(String orderBy, PreOrderDTO preOrderDTO, HttpServletResponse response) throws Exception;

    /**
     * Unlike exportPreOrders, answers a share of the generated workbook instead of writing a
     * response.
     */
    ShareInfo exportCloudDevice(CloudDeviceConditionVO condition) throws Exception;

    ImportExcelResultVO importCloudDevice(String fileId);
}
