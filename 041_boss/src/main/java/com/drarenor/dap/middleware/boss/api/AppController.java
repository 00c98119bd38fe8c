/*
 * Serves one POST endpoint that returns an application's cascade for a tenant. The request must
 * carry a tenantSid plus an app sid or an app id. The tenant is loaded first, and its sid, id,
 * dealer flag and EOC flag feed two lookups on the system query service. The platform-level result
 * is attached to the tenant-level cascade before it is returned.
 */
package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.app.SysCascade;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.sys.SysQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/api/boss/v1/app")
public class AppController {

    @Autowired
    private SysQueryService sysQueryService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @PostMapping("")
    public ResponseEntity<?> getApp(@RequestBody RequestParameterVO requestParameterVO,
                                    @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser
    ) {

        // Assert.notNull throws IllegalArgumentException, so a missing tenantSid fails before any
        // lookup runs.
        Assert.notNull(requestParameterVO.getTenantSid(), "参数错误: tenantSid不能为空");
        String appId = requestParameterVO.getId();
        long appSid = requestParameterVO.getSid();
        // Either identifier is enough. Sid 0 with id "A1" passes, but sid 0 with a null or empty
        // id is rejected.
        if (appSid == 0L && StringUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("id和sid不能同时为空");
        }
        Tenant tenant = this.tenantCrudService.findBySid(requestParameterVO.getTenantSid());
        Assert.notNull(tenant, "根据tenantSid查询租户为空!");
        // Both lookups take the same arguments. The second must run after the first, because its
        // result is stored on the cascade object that the first returns.
        SysCascade sysCascade = this.sysQueryService.getSysCascadeBySid(tenant.getSid(),
                tenant.getId(), appSid, appId, tenant.isDealer(), tenant.isEoc());
        sysCascade.setApps(this.sysQueryService.getPlatFormSysCascadeBySid(tenant.getSid(), tenant.getId(), appSid, appId, tenant.isDealer(), tenant.isEoc()));
        return ResponseEntity.ok(sysCascade);

    }

}
