/*
 * Assorted IAM endpoints, each of which checks its input and delegates to a service. They register
 * test-environment tenant data through two routes that share identical logic, cascade-delete a
 * developer app, and list a tenant's apps filtered by a goods-code query. They also accept product
 * app and authorization sync pushes, and record service authorization entries stamped with the
 * calling user.
 */
package com.drarenor.dap.middleware.iam.api.obsolete;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordDTO;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestRegisterInfo;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopLanguage;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopSys;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.sync.ApplicationSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.AuthSyncDTO;
import com.drarenor.dap.middleware.iam.mapper.DevSysMapper;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysService;
import com.drarenor.dap.middleware.iam.service.dev.test.DevTestEnvService;
import com.drarenor.dap.middleware.iam.service.service.authorization.record.ServiceAuthorizationRecordService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.huawei.ProduceSyncService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CBMController {

    private static final Logger LOGGER = LoggerFactory.getLogger(CBMController.class);

    @Autowired
    private DevTestEnvService devTestEnvService;

    @Autowired
    private DevSysService devSysService;

    @Autowired
    private ProduceSyncService produceSyncService;

    @Autowired
    private DevSysMapper devSysMapper;

    @Autowired
    private GmcService gmcService;

    @Autowired
    private ServiceAuthorizationRecordService serviceAuthorizationRecordService;

    @PostMapping("/api/iam/v2/dev/test/env/register")
    public StdData registerTestTenantInfo(@RequestBody @Valid DevTestRegisterInfo registerInfo,
                                          @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser) {
        // Registration needs a tenant carrying a non-empty team id; otherwise PARAM_MISS is
        // thrown. The team id is passed to the service as its own argument.
        if ((null != registerInfo
                && null != registerInfo.getTenant()
                && !StringUtils.isEmpty(registerInfo.getTenant().getTeamId()))) {
            Long tenantSid = devTestEnvService.registerTestInfoInTestArea(registerInfo, registerInfo.getTenant().getTeamId());
            return StdData.ok(tenantSid);
        }
        throw new BusinessException(I18nError.PARAM_MISS);
    }

    /**
     * This route's body is the same as the one above and calls the same service method.
     */
    @PostMapping("/api/iam/v2/dev/test/env/register/tenant")
    public StdData registerTestTenant(@RequestBody @Valid DevTestRegisterInfo registerInfo,
                                          @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser) {
        if ((null != registerInfo
                && null != registerInfo.getTenant()
                && !StringUtils.isEmpty(registerInfo.getTenant().getTeamId()))) {
            Long tenantSid = devTestEnvService.registerTestInfoInTestArea(registerInfo, registerInfo.getTenant().getTeamId());
            return StdData.ok(tenantSid);
        }
        throw new BusinessException(I18nError.PARAM_MISS);
    }

    @PostMapping({"/api/iam/v2/dev/app/cascade/del"})
    public StdData deleteDevSysCascade(@RequestBody AuthDataDO appInfo) {
        Boolean result = devSysService.deleteAppCascade(appInfo.getAppId());
        // A false result from the cascade delete produces a code-500 StdData whose message says
        // the app is authorized and cannot be deleted.
        if (!result) {
            return StdData.of(500, String.format("应用%s已被授权,不能被删除", appInfo.getAppId()));
        }
        return StdData.ok().build();
    }

    /**
     * 根据租户查找应用
     */
    @PostMapping("/api/iam/v2/dev/app/tenant")
    public StdData addDevAppByTenant(@RequestBody(required = false) RequestParameterVO body,
                                     @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser) {
        // Apps are found by the tenant's string id, not its sid.
        List<DevelopSys> sys = devSysMapper.findSysByTenant(authoredUser.getTenantId());
        List<String> sysIds = sys.stream().map(DevelopSys::getId).collect(Collectors.toList());
        List<String> noneGoodsCodes = gmcService.getGoodsCodeNone(sysIds);
        // The optional request id is added to the keep-list, so that app stays in the result even
        // if the goods-code query left it out, as long as it belongs to the tenant. For example,
        // with apps A, B and C, a query result of [A] and body id C, the response holds A and C.
        if (body != null && body.getId() != null) {
            noneGoodsCodes.add(body.getId());
        }
        List<DevelopSys> developSys = sys.stream().filter(s -> noneGoodsCodes.contains(s.getId()))
                .collect(Collectors.toList());
        developSys.forEach(DevelopLanguage::toLanguage);
        return StdData.ok(developSys);
    }

    /**
     * 保存产品应用信息
     */
    @PostMapping("/api/iam/v2/tenant/app/sync/update")
    public ResponseEntity<?> saveTenantAppSync(@RequestBody ApplicationSyncDTO dto,
                                               @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Logging the timestamp before and after the sync lets the two entries for one push be
        // matched.
        LOGGER.info("更新租户应用信息 dto={}, timeStamp={}", dto, dto.getTimeStamp());
        boolean success = produceSyncService.saveTenantAppSync(dto, authoredUser);
        LOGGER.info("更新租户应用信息 success={}, timeStamp={}", success, dto.getTimeStamp());
        // Unlike the other endpoints this returns a bare ResponseEntity holding the boolean, so a
        // failed sync still answers HTTP 200 with false.
        return ResponseEntity.ok(success);
    }

    /**
     * 保存产品应用授权信息
     */
    @PostMapping("/api/iam/v2/tenant/auth/sync/save")
    public ResponseEntity<?> saveTenantAuthSync(@RequestBody AuthSyncDTO dto,
                                                @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Same before-and-after logging pattern as the app sync, keyed by the DTO timestamp.
        LOGGER.info("租户应用授权信息同步 dto={}, timeStamp={}", dto, dto.getTimeStamp());
        boolean success = produceSyncService.saveTenantAuthSync(dto, authoredUser);
        LOGGER.info("租户应用授权信息同步 success={}, timeStamp={}", success, dto.getTimeStamp());
        return ResponseEntity.ok(success);
    }

    @PostMapping("/api/iam/v2/service/authorization/record")
    public StdData saveRecord(@RequestBody ServiceAuthorizationRecordDTO dto,
                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (StringUtils.isEmpty(dto.getCode())) {
            throw new BusinessException(I18nError.SERVICE_AUTH_CODE_EMPTY);
        }

        // A user sid of zero is treated as no identified caller and rejected before anything is
        // saved.
        if (authoredUser.getSid() == 0L) {
            throw new BusinessException(I18nError.USER_TENANT_SID_EMPTY);
        }

        // The user fields are always overwritten from the authenticated user, so any values the
        // client sent for them are discarded.
        dto.setUserSid(authoredUser.getSid());
        dto.setUserId(authoredUser.getUserId());
        dto.setUserName(authoredUser.getUserName());
        return StdData.ok(serviceAuthorizationRecordService.save(dto));
    }
}
