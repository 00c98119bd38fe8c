package com.drarenor.dap.middleware.lmc.service.excel;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * 导出Excel service
 */
public interface ExcelService {

    /**
     * 导出Excel
     * @param resultList  导出内容集合
     * @param filePrefix   文件名前缀
     * @param clz  dto
     * @param response response
     * @throws IOException IO异常
     */
    void exportCore(List resultList, String filePrefix, Class clz, HttpServletResponse response)
        throws IOException;

    /**
     * 导出Txt
     * @param response response
     * @param text 文本内容
     * @param fileName 文件名
     */
    void exportTxt(HttpServletResponse response, String text, String fileName);
}
