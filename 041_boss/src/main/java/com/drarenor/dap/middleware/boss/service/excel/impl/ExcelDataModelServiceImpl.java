package com.drarenor.dap.middleware.boss.service.excel.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;
import com.drarenor.dap.middleware.boss.domain.excel.TenantApplicationExcel;
import com.drarenor.dap.middleware.boss.service.excel.ExcelDataModelService;
import com.drarenor.dap.middleware.iam.domain.user.UserDataVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationVO;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;

@Service
public class ExcelDataModelServiceImpl implements ExcelDataModelService {

    @Override
    public void getUserExcels(List<UserDataVO> userData, HttpServletResponse response, long tenantSid) throws IOException {
        // Each inner list is one column's header, so the sheet has two columns: user id, then
        // role.
        List<List<String>> head = Arrays.asList(Collections.singletonList("用户ID"), Collections.singletonList("角色"));
        // Cells must follow the head order: user id first, then the joined role names.
        List<List<String>> rows = userData.stream().map(u -> Arrays.asList(u.getUserId(), u.getRoleName()))
                .collect(Collectors.toList());
        // For tenant sid 42 the download is named 用户_42.xlsx.
        setHeaders(response, "用户_" + tenantSid);
        // Each column is as wide as its longest cell.
        EasyExcel.write(response.getOutputStream()).head(head)
                .registerWriteHandler(new LongestMatchColumnWidthStyleStrategy()).sheet("Sheet1").doWrite(rows);
    }

    @Override
    public void getTenantApplicationExcels(List<TenantApplicationExcel> tenantApplicationExcels, HttpServletResponse response,
                                           long tenantSid, TenantApplicationVO tenantApplicationVO) throws IOException {
        setHeaders(response, "应用_" + tenantSid);
        // Only Boolean.TRUE writes the modules column; null or false drops it from the file.
        EasyExcel.write(response.getOutputStream(), TenantApplicationExcel.class)
                .excludeColumnFieldNames(Boolean.TRUE.equals(tenantApplicationVO.getBackModules())
                        ? Collections.emptySet() : Collections.singleton("modules"))
                .registerWriteHandler(new LongestMatchColumnWidthStyleStrategy()).sheet("Sheet1").doWrite(tenantApplicationExcels);
    }

    /**
     * Headers go before EasyExcel writes, as writing commits the response; the file name is
     * URL-encoded so that the Chinese name survives in the header.
     */
    private static void setHeaders(HttpServletResponse response, String fileName) throws IOException {
        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Content-disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8") + ".xlsx");
    }
}
