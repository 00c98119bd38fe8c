/*
 * Exposes back-office endpoints that handle intelly identity applications, experience applications
 * and experience extensions. Most endpoints pass the request body straight to IntellyService and
 * answer with an empty StdData success, so validation and state changes happen in that service.
 * The query endpoints return what the service finds. The Excel export reads its rows through
 * IntellyMapper directly rather than through the service.
 */
package com.drarenor.dap.middleware.boss.api;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.builder.ExcelWriterBuilder;
import com.alibaba.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceExcelVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperiencePageVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityVO;
import com.drarenor.dap.middleware.iam.mapper.IntellyMapper;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyService;
import com.github.pagehelper.PageSerializable;

import java.net.URLEncoder;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/boss/v1/intelly")
public class BossIntellyController {

    @Autowired
    private IntellyService intellyService;
    @Autowired
    private IntellyMapper intellyMapper;

    @PostMapping("/identity/confirm")
    public StdData<?> completeApplicationConfirm(@RequestBody IntellyIdentityVO body) {
        intellyService.confirmIdentityApplication(body);
        return StdData.ok().build();
    }

    @PostMapping("/identity/reject")
    public StdData<?> completeApplicationReject(@RequestBody IntellyIdentityVO body) {
        intellyService.rejectIdentityApplication(body);
        return StdData.ok().build();
    }

    /**
     * Looks up by the userId query parameter. Spring requires that parameter by default, so a
     * request without it is rejected with 400.
     */
    @GetMapping("/identity/user/get")
    public StdData<?> getIntellyIdentityByUserSid(@RequestParam String userId) {
        return StdData.ok(intellyService.getIntellyIdentityByUserId(userId));
    }


    @PostMapping("/experience/confirm")
    public StdData<?> experienceApplicationConfirm(@RequestBody IntellyExperienceVO body) {
        intellyService.confirmExperienceApplication(body);
        return StdData.ok().build();
    }
    @PostMapping("/experience/auth")
    public StdData<?> experienceApplicationAuth(@RequestBody IntellyExperienceVO body) {
        intellyService.authExperienceApplication(body);
        return StdData.ok().build();
    }
    @PostMapping("/experience/reject")
    public StdData<?> experienceApplicationReject(@RequestBody IntellyExperienceVO body) {
        intellyService.rejectExperienceApplication(body);
        return StdData.ok().build();
    }

    @PostMapping("/experience/batch/reject")
    public StdData<?> experienceApplicationBatchReject(@RequestBody List<IntellyExperienceVO> body) {
        // Shares one service method with the extension batch reject. The string "status" here,
        // against "extensionStatus" there, is the only difference between the two calls.
        intellyService.batchRejectExperienceApplication("status", body);
        return StdData.ok().build();
    }

    @PostMapping("/experience/all")
    public StdData<?> experienceApplicationAdd(@RequestBody IntellyExperiencePageVO body) {
        List<IntellyExperienceResultVO> resultVOS = intellyService.queryOMExperienceApplications(body);
        // PageSerializable takes its total from the list when the list is a PageHelper Page;
        // otherwise the total is just the list size.
        return StdData.ok(new PageSerializable<>(resultVOS));
    }

    @PostMapping("/experience/detail")
    public StdData<?> experienceApplicationDetail(@RequestBody IntellyExperiencePageVO body) {
        // Runs the same query as /experience/all and returns only the first row. An empty result
        // makes get(0) throw IndexOutOfBoundsException instead of returning an empty payload.
        return StdData.ok(intellyService.queryOMExperienceApplications(body).get(0));
    }

    @PostMapping("/experience/extension/batch/reject")
    public StdData<?> batchRejectExperienceExtension(@RequestBody List<IntellyExperienceVO> body) {
        intellyService.batchRejectExperienceApplication("extensionStatus", body);
        return StdData.ok().build();
    }

    @PostMapping("/experience/extension/reject")
    public StdData<?> experienceExtensionReject(@RequestBody IntellyExperienceVO body) {
        intellyService.rejectExperienceExtension(body);
        return StdData.ok().build();
    }

    @PostMapping("/experience/extension/confirm")
    public StdData<?> experienceExtensionConfirm(@RequestBody IntellyExperienceVO body) {
        intellyService.confirmExperienceExtension(body);
        return StdData.ok().build();
    }

    @PostMapping("/experience/excel/export")
    public void exportLine(@RequestBody IntellyExperiencePageVO vo, HttpServletResponse response) throws Exception{

        // Each mapper row is converted one-to-one into an Excel row object, so the sheet has as
        // many data rows as the query returned.
        List<IntellyExperienceResultVO> list = intellyMapper.queryOMExperienceApplications(vo);
        List<IntellyExperienceExcelVO> accountOrders = list.stream()
                .map(IntellyExperienceExcelVO::new)
                .collect(Collectors.toList());

        // The headers are set before EasyExcel writes to the output stream, because the response
        // is committed once body bytes are flushed. Column headers come from
        // IntellyExperienceExcelVO, the width strategy sizes each column to its longest cell, and
        // doWrite writes the whole sheet to the stream.
        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("UTF-8");
        // URL-encoding turns the name's non-ASCII characters into percent escapes, which keeps the
        // Content-disposition header ASCII. The .xlsx suffix is appended after encoding.
        String fileName = URLEncoder.encode("申请体验明细","UTF-8");
        response.setHeader("Content-disposition", "attachment;filename="+fileName+".xlsx");

        (EasyExcel.write(response.getOutputStream(), IntellyExperienceExcelVO.class)
                .registerWriteHandler(new LongestMatchColumnWidthStyleStrategy()))
                .sheet("Sheet1").doWrite(accountOrders);
    }
}
