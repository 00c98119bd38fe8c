/*
 * Checks each row of a sheet named wechat and collects the rows whose user belongs to the
 * signed-in user's tenant, so a caller can apply their WeChat values afterwards. Rows are sorted
 * into importDatas, successResults and errorResults. A row in importDatas is always also in
 * successResults, while a row with a blank WeChat value counts only as a success. Rows from a
 * sheet with another name only set sheetValidateError.
 */
package com.drarenor.dap.middleware.iam.support.excel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.domain.excel.UserWechatExcelVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class UserWechatExcelListener extends AnalysisEventListener<UserWechatExcelVO> {
    private static final Logger logger = LoggerFactory.getLogger(UserWechatExcelListener.class);

    /**
     * Rows to apply: the user was found, is in the current tenant, and has a WeChat value filled
     * in.
     */
    private List<UserWechatExcelVO> importDatas = new ArrayList<>();
    private List<UserWechatExcelVO> successResults = new ArrayList<>();
    private List<UserWechatExcelVO> errorResults = new ArrayList<>();

    private Boolean sheetValidateError;

    private UserCrudService userCrudService;
    private UserInTenantCrudService userInTenantCrudService;

    public UserWechatExcelListener(UserCrudService userCrudService, UserInTenantCrudService userInTenantCrudService) {
        this.userCrudService = userCrudService;
        this.userInTenantCrudService = userInTenantCrudService;
    }

    @Override
    public void invoke(UserWechatExcelVO data, AnalysisContext context) {
        //sheet名称验证
        String sheetName = context.readSheetHolder().getSheetName();
        // Checked for every row, ignoring case. Rows from another sheet are dropped without any
        // result entry, and the flag stays null until such a row arrives.
        if (!"wechat".equalsIgnoreCase(sheetName)) {
            setSheetValidateError(true);
            return;
        }
        // 忽略空行
        int colLength = context.readRowHolder().getCellMap().size();
        if (colLength < 1) {
            return;
        }
        // 如果没有填写微信，则忽略
        if (StringUtils.isEmpty(data.getWechat())){
            successResults.add(data);
            return;
        }

        // The tenant is taken from the authenticated context, not from the sheet.
        AuthoredUser authoredUser = AppAuthContextHolder.getContext().getAuthoredUser();
        // 只能导入当前租户中用户的数据
        if (StringUtils.isEmpty(data.getId())) {
            data.setErrors(I18nCode.EXCEL_IMPORT_USER_ID_EMPTY.getMessage());
            errorResults.add(data);
        } else {
            User user = userCrudService.findById(data.getId());
            // Short-circuiting keeps the membership query from running when the id matches no
            // user. An unknown user and a user outside the tenant get the same message, formatted
            // with the tenant id.
            boolean existed = user != null && userInTenantCrudService.existsByUnionKey(authoredUser.getTenantSid(), user.getSid());
            if (existed) {
                importDatas.add(data);
                successResults.add(data);
            } else {
                data.setErrors(String.format(I18nCode.EXCEL_IMPORT_TENANT_USER_WECHAT_EXISTED_ERROR.getMessage(), authoredUser.getTenantId()));
                errorResults.add(data);
            }
        }

    }


    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
    }

    public List<UserWechatExcelVO> getImportDatas() {
        return importDatas;
    }

    /**
     * The setters replace the lists outright, so rows added afterwards go into the new list.
     */
    public void setImportDatas(List<UserWechatExcelVO> importDatas) {
        this.importDatas = importDatas;
    }

    public List<UserWechatExcelVO> getErrorResults() {
        return errorResults;
    }

    public void setErrorResults(List<UserWechatExcelVO> errorResults) {
        this.errorResults = errorResults;
    }

    public List<UserWechatExcelVO> getSuccessResults() {
        return successResults;
    }

    public void setSuccessResults(List<UserWechatExcelVO> successResults) {
        this.successResults = successResults;
    }

    public Boolean getSheetValidateError() {
        return sheetValidateError;
    }

    public void setSheetValidateError(Boolean sheetValidateError) {
        this.sheetValidateError = sheetValidateError;
    }
}
