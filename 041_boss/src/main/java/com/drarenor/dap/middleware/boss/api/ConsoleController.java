/*
 * Copies app authorizations from a source app for a tenant, guarded by a whitelist of operation
 * admins. The copy runs only when the environment's cloud setting is 0 and the
 * BOSS_TENANT_OPERATION_ADMINS whitelist is non-empty. In every other case the endpoint returns
 * success without copying.
 */
package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.tenant.CopyAppAuthVO;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantService;

import java.util.List;

import javax.transaction.Transactional;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ConsoleController {

    @Autowired
    private WhiteListService whiteListService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private TenantService tenantService;

    /**
     * Uses the JTA Transactional annotation, whose rollbackOn setting covers checked exceptions as
     * well as runtime ones.
     */
    @Transactional(rollbackOn = Exception.class)
    @PostMapping("/api/boss/v1/auth/copy/auth/source/app")
    public StdData initialize(@RequestBody @Valid CopyAppAuthVO tenantCopyAuthVO,
                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        List<String> operations = this.whiteListService.getWhiteList("BOSS_TENANT_OPERATION_ADMINS");
        if(0 == this.envProperties.getCloud() && !operations.isEmpty()) {
            // Membership is checked against the caller's userId. A caller who is not on the list
            // gets a BusinessException carrying that userId.
            if(!operations.contains(authoredUser.getUserId())) {
                throw new BusinessException(I18nError.CURRENT_USER_NO_PERMISSION, new Object[]{authoredUser.getUserId()});
            }

            this.tenantService.copyAuthFromSourceApp(tenantCopyAuthVO);
        }

        return StdData.ok().build();
    }
}
