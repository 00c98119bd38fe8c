/*
 * Writes exports straight into the HTTP response as file downloads. exportCore picks a classpath
 * xlsx template by file prefix and configured country. It sets download headers with a timestamped
 * name and fills sheet 0 with EasyExcel, leaving the template's own heading in place. exportTxt
 * writes the text as UTF-8 bytes under a .txt name passed through encodeFileNameOrDefault. Both
 * expose Content-disposition so cross-origin browser scripts can read the file name.
 */
package com.drarenor.dap.middleware.lmc.service.excel.impl;

import com.alibaba.excel.EasyExcel;
import com.drarenor.dap.middleware.lmc.constant.DateConstant;
import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.service.excel.ExcelService;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ExcelServiceImpl implements ExcelService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExcelServiceImpl.class);

    /**
     * %s takes the file prefix, e.g. "log" gives
     * classpath:/static/templates/log_export_template_CN.xlsx; if no such resource exists,
     * getInputStream throws IOException to the caller.
     */
    private static final String CLASSPATH_TEMPLATE_CN = "classpath:/static/templates/%s_export_template_CN.xlsx";
    private static final String CLASSPATH_TEMPLATE_TW = "classpath:/static/templates/%s_export_template_TW.xlsx";

    @Autowired
    private EnvProperties envProperties;

    @Override
    public void exportCore(List resultList, String filePrefix, Class clz, HttpServletResponse response) throws IOException {

        // A null or empty list returns before any header or body is written.
        if(CollectionUtils.isEmpty(resultList)){
            return;
        }

        InputStream inputStream;
        // Locale.TRADITIONAL_CHINESE has country "TW", so only a configured country equal to "TW",
        // ignoring case, selects the TW template; any other value, including null, falls back to
        // CN.
        if (!Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
            inputStream =
                new DefaultResourceLoader().getResource(String.format(CLASSPATH_TEMPLATE_CN, filePrefix)).getInputStream();
        } else {
            inputStream =
                new DefaultResourceLoader().getResource(String.format(CLASSPATH_TEMPLATE_TW, filePrefix)).getInputStream();
        }

        // With prefix "log" this gives "log_export_" + the formatted current time + ".xlsx".
        String fileName = String.format("%s_export_%s", filePrefix,
                DateConstant.DATE_TIME_FORMATTER_SMALL.format(LocalDateTime.now()) + ".xlsx");

        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Content-disposition", "attachment;filename=" + fileName);
        response.addHeader("Access-Control-Expose-Headers","Content-disposition");

        // needHead(false) writes only data rows under the template's existing heading, and clz
        // decides how each list element maps to columns.
        EasyExcel.write(response.getOutputStream(), clz)
            .withTemplate(inputStream)
            .sheet(0)
            .needHead(false)
            .doWrite(resultList);

    }

    @Override
    public void exportTxt(HttpServletResponse response, String text, String fileName) {
        response.setCharacterEncoding("utf-8");
        response.setContentType("text/plain");
        // If re-encoding the name fails, for example on a null name, "logs-from-" plus the
        // formatted current time is used instead; ".txt" is appended either way.
        response.addHeader("Content-disposition", "attachment;filename=" +
                encodeFileNameOrDefault(fileName, "logs-from-" + DateConstant.DATE_TIME_FORMATTER_SMALL.format(LocalDateTime.now()))
                + ".txt");
        response.addHeader("Access-Control-Expose-Headers","Content-disposition");
        // Both streams are closed by try-with-resources. Any error, such as a null text, is logged
        // and not rethrown, so the caller cannot tell that the write failed.
        try (ServletOutputStream outputStream = response.getOutputStream()){
            try (BufferedOutputStream buff = new BufferedOutputStream(outputStream)) {
                buff.write(text.getBytes(StandardCharsets.UTF_8));
                buff.flush();
            }
        } catch (Exception e) {
            LOGGER.error("导出logs文件文件出错",e);
        }
    }

    private String encodeFileNameOrDefault(String cnName,String defaultName){
        try {
            // Encodes the name as GB2312 bytes, then decodes them as ISO-8859-1 so that each byte
            // becomes exactly one header character. A null name, or a missing GB2312 charset,
            // lands in the catch and the default name is used.
            cnName = new String(cnName.getBytes("gb2312"), StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            cnName = defaultName;
        }
        return cnName;

    }
}
