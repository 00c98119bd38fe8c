/*
 * Endpoints that read and replace per-tenant lists of users who are notified when a purchased app,
 * identified by goods code, expires. Every operation is delegated to the sys-in-tenant service,
 * and this controller only enforces the list size limit on update.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.app.AppExpireNotifyUserVO;
import com.drarenor.dap.middleware.iam.domain.app.AppExpireNotifyVO;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/app/expire/notify")
public class AppExpireNotifyController {

    @Autowired
    private SysInTenantQueryService sysInTenantQueryService;

    /**
     * 获取应用到期通知配置列表
     */
    @PostMapping("/list")
    public StdData<?> getList(@RequestBody AppExpireNotifyVO appExpireNotifyVO) {
        // Both filters are passed through as given, with no check for missing values here.
        List<AppExpireNotifyUserVO> result = sysInTenantQueryService.getExpireListByTenantIdAndGoodsCode(appExpireNotifyVO.getTenantId(), appExpireNotifyVO.getGoodsCode());
        return StdData.ok(result);
    }

    /**
     * 更新应用到期通知配置
     */
    @PostMapping("/update")
    public StdData<?> update(@RequestBody AppExpireNotifyVO appExpireNotifyVO) {
        //过期通知列表长度不能超过5
        if (appExpireNotifyVO.getUserSimpleVOList().size() > 5) {
            // At most five users may be notified: a list of 5 is accepted, while a list of 6 is
            // rejected before anything is saved.
            throw new BusinessException(I18nError.IAM_EXPIRED_NOTIFY_LIST_TOO_MANY);
        }
        sysInTenantQueryService.updateExpireListByTenantIdAndGoodsCode(appExpireNotifyVO);
        return StdData.ok().build();
    }

    @PostMapping("/tenants")
    public StdData<?> getListByTenants(@RequestBody List<String> tenantIds) {
        // Returns the expiry notification entries for every tenant id in the request body list in
        // one call.
        List<AppExpireNotifyUserVO> result = sysInTenantQueryService.getExpireListByTenantIds(tenantIds);
        return StdData.ok(result);
    }
}
