/*
 * Turns each non-empty row of an uploaded sheet into a user mapping for the tenant of the current
 * request. Each row is recorded as a success, or as a failure together with its error message.
 */
package com.drarenor.dap.middleware.iam.support.excel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.drarenor.dap.middleware.iam.domain.excel.UserMappingImportExcelVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingVO;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Prototype scope gives each injection or lookup its own instance, so the result lists of each
 * import start empty.
 */
@Service
@Scope("prototype")
public class UserMappingExcelListener extends AnalysisEventListener<UserMappingImportExcelVO> {

    private static final Logger logger = LoggerFactory.getLogger(UserMappingExcelListener.class);

    private final List<UserMappingImportExcelVO> successResults = new ArrayList<>();

    private final List<UserMappingImportExcelVO> errorResults = new ArrayList<>();

    @Autowired
    private UserMappingService userMappingService;

    @Override
    public void invoke(UserMappingImportExcelVO data, AnalysisContext context) {

        // 忽略空行
        int colLength = context.readRowHolder().getCellMap().size();
        if (colLength < 1) {
            return;
        }

        // Assert.hasText throws IllegalArgumentException with the given text when a value is null,
        // empty or only whitespace. The catch stores that text, so a blank user id gives the row
        // the error 用户ID不能为空 and no mapping call is made.
        try {
            Assert.hasText(data.getUserId(), "用户ID不能为空");
            Assert.hasText(data.getVerifyUserId(), "应用账号不能为空");
            Assert.hasText(data.getProviderId(), "应用代号不能为空");

            UserMappingVO userMappingVO = new UserMappingVO();
            userMappingVO.setUserId(data.getUserId());
            // The sheet's provider id is sent as the mapping's identity id.
            userMappingVO.setIdentityId(data.getProviderId());
            userMappingVO.setVerifyUserId(data.getVerifyUserId());

            // The tenant comes from the current request context, not from the sheet. Any exception
            // thrown by map also marks the row as failed with its message.
            userMappingService.map(UserUtils.getTenantSid(), userMappingVO, true, true);

            successResults.add(data);
        } catch (Exception e) {
            data.setErrors(e.getMessage());
            errorResults.add(data);
        }
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
    }

    public List<UserMappingImportExcelVO> getSuccessResults() {
        return successResults;
    }

    public List<UserMappingImportExcelVO> getErrorResults() {
        return errorResults;
    }
}
