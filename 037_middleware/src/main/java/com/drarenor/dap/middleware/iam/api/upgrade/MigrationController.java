/*
 * Endpoints under /api/iam/v2/migration for copying a tenant's data from a cloud area to the
 * current deployment, and for migrating app authorization and job permissions across several
 * tenants. Both take the calling user from the request attribute digi-middleware-auth-user-data
 * and run guard checks in a fixed order. They then delegate to MigrationService with the request
 * converted by toDTO() and reply with the service message followed by a completion text. Any
 * failed check throws before the service is reached.
 */
package com.drarenor.dap.middleware.iam.api.upgrade;

import cn.hutool.core.util.StrUtil;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.CloudTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.migration.TenantAppUpgradeRequest;
import com.drarenor.dap.middleware.iam.domain.migration.TenantSyncRequest;
import com.drarenor.dap.middleware.iam.service.migration.MigrationService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;

import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/migration")
public class MigrationController {
    private static final Logger LOGGER = LoggerFactory.getLogger(MigrationController.class);

    @Resource
    private MigrationService migrationService;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private UserInRoleService userInRoleService;

    @PostMapping("/ground/tenant/sync")
    public StdData<?> syneTenantAllInfo(@RequestBody TenantSyncRequest req, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        LOGGER.info("开始 同步云上租户资料下地，执行人 = {}，入参\n {}", authoredUser.getUserId(), req);
        // Sync is refused when the configured cloud value equals the CLOUD code, so it only runs
        // on other deployment types. The error text includes cloud, deploy area and IAM URI so the
        // refused environment can be identified.
        if (CloudTypeEnum.CLOUD.getCode().equals(envProperties.getCloud())) {
            throw new BusinessException(String.format("当前部署环境不允许行进行租户资料同步到下地环境, cloud=%s, deployArea=%s, iamUri=%s", envProperties.getCloud(), envProperties.getDeployArea(), envProperties.getIamUri()));
        }
        // Assert.hasLength throws IllegalArgumentException for null or empty strings, so source
        // area, user token and tenant id must all be non-empty.
        Assert.hasLength(req.getSourceCloudArea(), "来源云区不能为空");
        Assert.hasLength(req.getUserToken(), "来源云区userToken不能为空");
        Assert.hasLength(req.getTenantId(), "租户id不能为空");
        // 请求人为超级管理员
        if (!userInRoleService.checkSuperAdmin(authoredUser.getTenantSid(), authoredUser.getSid())) {
            throw new BusinessException(I18nError.IAM_USER_NOT_SUPER_ADMIN);
        }
        String msg = migrationService.syncTenantAllInfo(req.toDTO(), authoredUser);
        String str = "完成 同步云上租户资料下地；";
        LOGGER.info(str);
        return StdData.ok(msg + str);
    }

    /**
     * 迁移多个租户下的多个应用的授权资料及作业权限
     */
    @Deprecated
    @PostMapping("/tenant/app/info/upgrade")
    public StdData<?> upgradeTenantsApps(@RequestBody TenantAppUpgradeRequest req, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        LOGGER.info("开始 迁移多个租户下的多个应用的授权资料及作业权限，执行人 = {}，入参\n {}", authoredUser.getUserId(), req);
        // Only callers whose tenant id equals the literal 99990000 may proceed; Objects.equals
        // also rejects a null tenant id.
        if (!Objects.equals(authoredUser.getTenantId(), "99990000")) {
            throw new BusinessException(StrUtil.format("调用者{}非鼎捷员工，不能使用该接口", authoredUser.getUserId()));
        }
        // Request validation via checkParams happens after the caller check and before any
        // migration work.
        req.checkParams();
        String msg = migrationService.upgradeTenantsApps(req.toDTO(), authoredUser);
        String str = "完成 迁移多个租户下的多个应用的授权资料及作业权限；";
        LOGGER.info(str);
        return StdData.ok(msg + str);
    }

}
