package com.drarenor.dap.middleware.boss.service.excel;

import com.drarenor.dap.middleware.boss.domain.excel.TenantApplicationExcel;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserDataVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;

import java.util.List;

/**
 * 导出Excel的资料
 */
public interface ExcelDataService {

    /**
     * 租户下符合条件的用户及其角色
     */
    List<UserDataVO> getUserData(long tenantSid, UserConditionVO userConditionVO);

    /**
     * 应用转成导出行，状态、付费方式等按当前语言显示
     *
     * @param backModules 是否导出模组
     */
    List<TenantApplicationExcel> getApplicationLanguage(List<TenantApplication> tenantApplications, Boolean backModules);
}
