/*
 * Offers migration endpoints to the back office, each allowed only when the caller's user id is in
 * a fixed list, checked before MigrationService is called. Three endpoints take a MigrateAppVO and
 * read the caller through UserUtils. The tenant-authorisation endpoint reads an AuthoredUser from
 * a request attribute, validates its DTO and returns the service's message.
 */
package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.migration.MigrateAppVO;
import com.drarenor.dap.middleware.iam.domain.migration.TenantAuthUpgradeDTO;
import com.drarenor.dap.middleware.iam.service.migration.MigrationService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/boss/v2/migration")
public class MigrationController {
    private static final Logger LOGGER = LoggerFactory.getLogger(MigrationController.class);
    /**
     * Fixed allowlist of user ids. List.contains compares by exact, case-sensitive string
     * equality, and a caller not found gets BusinessException before any service call.
     */
    private static final List<String> ALLOW_USER_IDS = Arrays.asList(
            "operator.one@corp.example", "operator.two@corp.example", "operator.three@corp.example");

    @Resource
    private MigrationService migrationService;

    /**
     * The app, policy and expire-modules endpoints share one pattern: allowlist check, one service
     * call, then an empty success body.
     */
    @PostMapping(value = "/app")
    public StdData<Long> app(@RequestBody MigrateAppVO body) {
        if (!ALLOW_USER_IDS.contains(UserUtils.getUserId())) {
            throw new BusinessException("禁止使用");
        }
        migrationService.migrateApp(body);
        return StdData.ok().build();
    }

    @PostMapping(value = "/policy")
    public StdData<Long> policy(@RequestBody MigrateAppVO body) {
        if (!ALLOW_USER_IDS.contains(UserUtils.getUserId())) {
            throw new BusinessException("禁止使用");
        }
        migrationService.migratePolicy(body);
        return StdData.ok().build();
    }

    @PostMapping(value = "/expire/modules")
    public StdData<Long> expireOldModules(@RequestBody MigrateAppVO body) {
        if (!ALLOW_USER_IDS.contains(UserUtils.getUserId())) {
            throw new BusinessException("禁止使用");
        }
        migrationService.expireOldModules(body);
        return StdData.ok().build();
    }

    /**
     * 同步指定云区的租户并授权指定的应用
     */
    @PostMapping(value = "/tenant/auth/app")
    public StdData<?> updateTenantAuthWithApp(@RequestBody TenantAuthUpgradeDTO dto, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The caller and the full DTO are logged before the allowlist check, so rejected calls are
        // logged as well.
        LOGGER.info("开始 同步指定云区的租户并授权指定的应用，执行人 = {}，入参\n {}", authoredUser.getUserId(), dto);
        if (!ALLOW_USER_IDS.contains(authoredUser.getUserId())) {
            throw new BusinessException("迁移需求已完成，禁止使用，请联系管理人员");
        }
        // Each Assert throws IllegalArgumentException on a null or empty value, so all four inputs
        // are required before the service runs; an empty tenantIds list, for example, stops here.
        Assert.hasLength(dto.getSourceCloudArea(), "来源云区不能为空");
        Assert.hasLength(dto.getUserToken(), "来源云区userToken不能为空");
        Assert.hasLength(dto.getAppId(), "授权的应用不能为空");
        Assert.notEmpty(dto.getTenantIds(), "租户id集合不能为空");
        // The string returned by the service becomes the response data.
        String msg = migrationService.updateTenantAuthWithApp(dto);
        LOGGER.info("完成 同步指定云区的租户并授权指定的应用");
        return StdData.ok(msg);
    }

}
