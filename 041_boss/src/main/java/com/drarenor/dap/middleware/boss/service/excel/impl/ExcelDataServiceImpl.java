package com.drarenor.dap.middleware.boss.service.excel.impl;

import com.drarenor.dap.middleware.boss.domain.excel.TenantApplicationExcel;
import com.drarenor.dap.middleware.boss.service.excel.ExcelDataService;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserDataVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds the rows for the BOSS Excel exports; ExcelDataModelServiceImpl writes them out.
 */
@Service
public class ExcelDataServiceImpl implements ExcelDataService {

    /**
     * Labels of the payment types, by PaymentTypeEnum ordinal.
     */
    private static final I18nCode[] PAYMENT_TYPES = {I18nCode.BOSS_EXCEL_APP_PAYMENT_1, I18nCode.BOSS_EXCEL_APP_PAYMENT_2,
            I18nCode.BOSS_EXCEL_APP_PAYMENT_3, I18nCode.BOSS_EXCEL_APP_PAYMENT_4, I18nCode.BOSS_EXCEL_APP_PAYMENT_5,
            I18nCode.BOSS_EXCEL_APP_PAYMENT_6};

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private UserMapper userMapper;

    @Override
    public List<UserDataVO> getUserData(long tenantSid, UserConditionVO userConditionVO) {
        // An unknown sid fails before any user query runs.
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid);
        }
        // page size 0: PageHelper runs the query without a limit, so every matching user is exported
        List<String> userIds = userMapper.getUsersByTenantWithPage(tenantSid, userConditionVO, 1, 0).stream()
                .map(User::getId).collect(Collectors.toList());
        // With no matching user the by-ids query is skipped; the returned empty list is immutable.
        if (userIds.isEmpty()) {
            return Collections.emptyList();
        }
        // Passing this tenant's id as the only tenant keeps the roles to this tenant.
        List<UserDataVO> userData = userMapper.getUserInTenantByIds(userIds, Collections.singletonList(tenant.getId()));
        // Roles [admin, user] become "admin;user"; null or no roles give an empty cell.
        userData.forEach(u -> u.setRoleName(u.getRoles() == null ? "" : String.join(";", u.getRoles())));
        return userData;
    }

    @Override
    public List<TenantApplicationExcel> getApplicationLanguage(List<TenantApplication> tenantApplications, Boolean backModules) {
        return tenantApplications.stream().map(app -> {
            TenantApplicationExcel excel = new TenantApplicationExcel();
            excel.setId(app.getId());
            excel.setName(app.getName());
            Integer paymentType = app.getPaymentType();
            // Only codes 0 to 5 have a label, e.g. 2 shows BOSS_EXCEL_APP_PAYMENT_3; null, -1 or 6
            // leave the cell empty instead of failing.
            if (paymentType != null && paymentType >= 0 && paymentType < PAYMENT_TYPES.length) {
                excel.setPaymentType(PAYMENT_TYPES[paymentType].getMessage());
            }
            // Expired is checked first, so an expired app shows as expired even while its
            // authorization is open.
            I18nCode status = app.isExpired() ? I18nCode.BOSS_EXCEL_APP_STATUE_EXPIRED
                    : app.isAuthOpen() ? I18nCode.BOSS_EXCEL_APP_STATUE_ACTIVE : I18nCode.BOSS_EXCEL_APP_STATUE_NOT_ACTIVE;
            excel.setStatus(status.getMessage());
            // an app without an expiry (an inside app) shows the "no expiry" label
            excel.setExpiredTime(app.getExpiredTime() == null ? I18nCode.BOSS_EXCEL_APP_DATETIME_1.getMessage() : app.getExpiredTime());
            excel.setRemainingUsage(app.getRemainingUsage());
            // A null module list leaves the cell empty even when modules are asked for.
            if (Boolean.TRUE.equals(backModules) && app.getModules() != null) {
                excel.setModules(app.getModules().stream().map(AuthorizationModuleVO::getName).collect(Collectors.joining(";")));
            }
            return excel;
        }).collect(Collectors.toList());
    }
}
