/*
 * Serves the development platform's test environment. Two endpoints report whether a test tenant
 * and a set of apps already exist, and one creates the tenant, user and app data. The existence
 * checks address the test tenant by prefixing the caller's tenant id with "test_". Initialization
 * instead passes the team id through unchanged. A missing tenant id, or a missing team id for
 * initialization, ends in TENANT_ID_NOT_NULL.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestCheckResultVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestRegisterInfo;
import com.drarenor.dap.middleware.iam.domain.dev.RegisterResultInfoVO;
import com.drarenor.dap.middleware.iam.service.dev.test.DevTestEnvService;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 开发平台测试环境
 * <p>
 * 初始化测试环境的tenant信息
 */
@RestController
@RequestMapping("/api/iam/v2/dev/test/env")
public class DevTestController {

    @Autowired
    private DevTestEnvService devTestEnvService;


    @PostMapping("/tenant/apps/existed")
    public StdData existedInCurrent(@RequestBody DevTestCheckResultVO checkRequest) {
        // A null or empty tenant id is refused here; otherwise the lookup would run against the
        // bare id "test_".
        if (StringUtils.isEmpty(checkRequest.getTenantId())) {
            throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
        }
        // For example, tenant id "acme" is checked as "test_acme".
        String testTenantId = String.format("test_%s", checkRequest.getTenantId());
        return StdData.ok(devTestEnvService.existedTenantAndApps(testTenantId, checkRequest.getApps()));
    }

    /**
     * Same check as existedInCurrent, served under a second path.
     */
    @PostMapping("/exists/tenant/apps/test")
    public StdData existedInTestEnv(@RequestBody DevTestCheckResultVO checkRequest) {
        if (StringUtils.isEmpty(checkRequest.getTenantId())) {
            throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
        }
        String testTenantId = String.format("test_%s", checkRequest.getTenantId());
        return StdData.ok(devTestEnvService.existedTenantAndApps(testTenantId, checkRequest.getApps()));
    }


    /**
     * 创建测试环境租户数据等信息
     *
     * @param registerInfo 注册信息
     * @return 注册结果
     */
    @PostMapping("/init/tenant")
    public ResponseEntity<RegisterResultInfoVO> initializeTenantInfos(@RequestBody @Valid DevTestRegisterInfo registerInfo) {

        // A null body, a missing tenant object or an empty team id each fall through to the same
        // TENANT_ID_NOT_NULL error below.
        if (null != registerInfo && null != registerInfo.getTenant() && !StringUtils.isEmpty(registerInfo.getTenant().getTeamId())) {
            // The team id is passed both inside the tenant object and as its own argument.
            RegisterResultInfoVO result = devTestEnvService.initializeTenantInfos(registerInfo.getTenant(), registerInfo.getUser(),
                    registerInfo.getAppId(), registerInfo.getSysCategory(), registerInfo.getTenant().getTeamId(), registerInfo.getTempPassword());
            return ResponseEntity.ok(result);
        }
        throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
    }

}
