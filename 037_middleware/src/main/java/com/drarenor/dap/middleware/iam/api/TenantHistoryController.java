/*
 * Serves a read-only REST endpoint that returns a tenant's history records once the caller is
 * allowed to see that tenant and the tenant exists.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantHistory;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenanthistory.TenantHistoryQueryService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/tenanthistory")
public class TenantHistoryController {

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private TenantHistoryQueryService tenantHistoryQueryService;

    @Autowired
    private EnvProperties envProperties;


    /**
     * For example, a caller from tenant sid 5 requesting /all/7 is refused unless its tenant id
     * matches the manager tenant setting.
     */
    @GetMapping("/all/{tenantSid}")
    public ResponseEntity<?> getTenantConfirmInfos(@PathVariable("tenantSid") long tenantSid) {
        // Access passes if the caller's own tenant sid equals the path value, or if its tenant id
        // equals the configured manager tenant, which may read any tenant's history.
        if (UserUtils.getTenantSid() != tenantSid && !envProperties.getManagerTenant().equals(UserUtils.getTenantId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // The existence check runs only after the permission check, so an unauthorized caller gets
        // the permission error even for a missing sid.
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid);
        }
        List<TenantHistory> tenantHistories = tenantHistoryQueryService.getTenantHistories(tenantSid);
        return ResponseEntity.ok(tenantHistories);
    }

}
