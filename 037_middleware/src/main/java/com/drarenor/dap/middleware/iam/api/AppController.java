/*
 * REST endpoints under /api/iam/v2/app that read and maintain application (sys) records. They
 * fetch an app's full cascade for the calling tenant, list modules, tokens and the tenants that
 * bought apps, update an app's configuration and delete an app along with its notices.
 * Tenant-scoped reads take the tenant from the authenticated user request attribute rather than
 * from the body. Updates are saved through the sys service and then evict that app's cached
 * permissions. The landing update calls the multilingual update directly and then records the
 * tenant's purchase, so both steps run inside the landing method's transaction.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.exception.OperateException;
import com.drarenor.dap.middleware.iam.api.base.AppBaseController;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.app.AppTokenQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ModuleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.SysCascade;
import com.drarenor.dap.middleware.iam.domain.app.SysCascadeVO;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.tenant.QuerySysInTenantPageVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysNotice;
import com.drarenor.dap.middleware.iam.service.app.ModuleQueryService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeCrudService;
import com.drarenor.dap.middleware.iam.service.sys.AppTokenQueryService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;
import com.drarenor.dap.middleware.iam.service.sys.SysQueryService;
import com.drarenor.dap.middleware.iam.service.sys.SysService;
import com.drarenor.dap.middleware.iam.service.tenant.PurchaseApplicationService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;
import com.drarenor.dap.middleware.iam.support.remote.domain.MultiLanguageSysCascadeVO;
import com.drarenor.dap.middleware.iam.support.validate.SysValidateService;

import io.github.resilience4j.ratelimiter.annotation.RateLimiter;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 应用服务申请主控制类
 */
@RestController
@RequestMapping("/api/iam/v2/app")
public class AppController extends AppBaseController {

    @Autowired
    private SysService sysService;

    @Autowired
    private SysQueryService sysQueryService;

    @Autowired
    private ModuleQueryService moduleQueryService;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private SysInTenantQueryService sysInTenantQueryService;

    @Autowired
    private AppTokenQueryService appTokenQueryService;

    @Autowired
    private PurchaseApplicationService purchaseApplicationService;

    @Autowired
    private TenantQueryService tenantQueryService;

    @Autowired
    private SysNoticeCrudService sysNoticeCrudService;

    /**
     * Its cloud value decides whether the landing update requires the caller to be a super
     * administrator.
     */
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private UserInRoleService userInRoleService;

    /**
     * Used after every app update to evict cached permissions for the changed app.
     */
    @Autowired
    private RefreshCacheService refreshCacheService;

    @Autowired
    private SysValidateService sysValidateService;

    /**
     * 获取应用配置信息详情
     *
     * @param requestParameterVO 请求对象
     * @param authoredUser 认证对象
     * @return 应用配置信息
     */
    @PostMapping("")
    @RateLimiter(name = "/api/iam/v2/app")
    public ResponseEntity<?> getApp (
        @RequestBody RequestParameterVO requestParameterVO,
        @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser) {
        // Either identifier is enough to find the app. The request is rejected only when both are
        // absent, for example sid 0 with an empty id; sid 5 with a null id passes.
        String appId = requestParameterVO.getId();
        long appSid = requestParameterVO.getSid();
        if (appSid == 0 && StringUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("id和sid不能同时为空");
        }
        // The base cascade and the platform and bundle app lists are each queried with the same
        // tenant, dealer and EOC flags of the caller, then merged into one response object.
        SysCascade sysCascade = this.sysQueryService.getSysCascadeBySid(authoredUser.getTenantSid(), authoredUser.getTenantId(), appSid, appId, authoredUser.isDealer(), authoredUser.isEoc());
        sysCascade.setApps(this.sysQueryService.getPlatFormSysCascadeBySid(authoredUser.getTenantSid(), authoredUser.getTenantId(), appSid, appId, authoredUser.isDealer(), authoredUser.isEoc()));
        sysCascade.setBundleApps(this.sysQueryService.getBundleSysCascadeBySid(authoredUser.getTenantSid(), authoredUser.getTenantId(), appSid, appId, authoredUser.isDealer(), authoredUser.isEoc()));
        // The back URI in the response is overwritten with the meta URI, so both fields carry the
        // same value.
        sysCascade.getApp().setBackUri(sysCascade.getApp().getMetaUri());
        return ResponseEntity.ok(sysCascade);
    }

    @GetMapping("/{appId}/tenants")
    public ResponseEntity<?> getTenantsInApp(@PathVariable("appId") String appId,
                                             @RequestParam(value = "customerId", required = false) String customerId) {

        // customerId is optional and reaches the service as null when the query parameter is
        // omitted.
        List<TenantVO> tenantVOS = tenantQueryService.getTenantsByPurchaseApp(appId,customerId);

        return new ResponseEntity<>(tenantVOS, HttpStatus.OK);
    }

    /**
     * 查询多应用所在的租户信息
     */
    @PostMapping("/apps/tenants")
    public StdData<?> getTenantsInApps(@RequestBody @Validated QuerySysInTenantPageVO vo) {

        // @Validated checks the body before this line runs, so invalid input fails before any
        // query is made.
        return StdData.ok(tenantQueryService.getTenantsByPurchaseApps(vo));
    }


    /**
     * 修改(默认)应用的配置信息、功能信息等数据
     *
     * @param multiLanguageSysCascadeVO sysCascadeVO sysCascade 对象，包含 sys、sysDetail、feature、columns
     * @return 保存成功返回 201
     */
    @PostMapping("/default/update/withlanguage")
    public ResponseEntity<?> updateLanguageApplication(@RequestBody MultiLanguageSysCascadeVO multiLanguageSysCascadeVO) {
        // Rejected up front because the action check, the save and the cache eviction all
        // dereference the cascade.
        if(multiLanguageSysCascadeVO.getSysCascadeVO() == null){
            throw new OperateException("缺少sysCascadeVO参数，不能添加");
        }
        //校验action
        sysValidateService.checkAction(multiLanguageSysCascadeVO.getSysCascadeVO().getActions());
        // The cache eviction below runs only after this save returns, so a failed save throws
        // before any cached permissions are dropped.
        this.sysService.addSysCascadeWithLanguage(multiLanguageSysCascadeVO.getSysCascadeVO(),multiLanguageSysCascadeVO.getMultiLanguageSysDetailVOS(), true, 0L);
        SysVO app = multiLanguageSysCascadeVO.getSysCascadeVO().getApp();
        // Eviction uses both the sid and the id taken from the request body's app, not values read
        // back from storage.
        this.refreshCacheService.deletePermissionBySys(app.getSid(), app.getId(), 0L);
        return new ResponseEntity(HttpStatus.CREATED);
    }

    /**
     * 获取模组列表信息，包括模组信息，功能信息，action信息
     *
     * @param requestParameterVO sysID   应用 id
     * @return 模组列表信息
     */
    @PostMapping("/query/module")
    public ResponseEntity<?> getCascade(@RequestBody RequestParameterVO requestParameterVO) {
        // The inherited helper is given the CRUD service plus whichever of sid or id the request
        // carries, and yields the numeric sid that the module query needs.
        long appSid = getAppSid(this.sysCrudService, requestParameterVO.getSid(), requestParameterVO.getId());

        List<ModuleQueryResultVO> moduleQueryResultVOS = this.moduleQueryService.getModuleVOSBySid(appSid);
        return ResponseEntity.ok(moduleQueryResultVOS);
    }

    /**
     * 查询租户所购买的应用
     *
     * @return 租户所购买的应用列表
     */
    @PostMapping("/query")
    public ResponseEntity<?> queryApp(
        @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The tenant comes only from the authenticated user, so a caller can list only its own
        // tenant's purchased apps.
        long tenantSid = authoredUser.getTenantSid();
        List<SysQueryResultVO> sysQueryResultVOS = this.sysInTenantQueryService.getSysVOByTenantSid(tenantSid);
        return ResponseEntity.ok(sysQueryResultVOS);
    }

    /**
     * 查询应用token
     *
     * @param requestParameterVO 查询参数
     * @return 应用token等
     */
    @Transactional(rollbackFor = {Exception.class})
    @PostMapping("/token")
    public ResponseEntity<?> getToken(@RequestBody RequestParameterVO requestParameterVO) {

        // The token lookup runs in a transaction that rolls back on any Exception, checked ones
        // included.
        long appSid = getAppSid(this.sysCrudService, requestParameterVO.getSid(), requestParameterVO.getId());
        AppTokenQueryResultVO appTokenQueryResultVO = this.appTokenQueryService.getAppTokenQueryResultVO(appSid);

        return ResponseEntity.ok(appTokenQueryResultVO);
    }


    /**
     * 修改(默认)应用的配置信息、功能信息等数据(落地页)
     *
     * @param multiLanguageSysCascadeVO sysCascadeVO
     *                                  sysCascade 对象，包含
     *                                  sys、sysDetail、feature、columns
     * @return 如果保存成功返回 success:{true}
     */
    @Transactional
    @PostMapping("/default/update/landing")
    public StdData updateAppWithAuth(@RequestBody MultiLanguageSysCascadeVO multiLanguageSysCascadeVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
        // Checks run in order: tenant id, then app id presence, then permission; the first one
        // that fails throws and stops the request.
        if (StringUtils.isEmpty(user.getTenantId())) {
            throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
        }
        if (multiLanguageSysCascadeVO.getSysCascadeVO() == null || multiLanguageSysCascadeVO.getSysCascadeVO().getApp() == null || StringUtils.isEmpty(multiLanguageSysCascadeVO.getSysCascadeVO().getApp().getId())) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED);
        }

        //云版，操作权限， 用户不是超级管理员，没有修改权限
        if (0 != envProperties.getCloud().intValue() && !userInRoleService.checkSuperAdmin(user.getTenantSid(), user.getSid())) {
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_OPERATE_ERROR);
        }
        // This is a direct call, so the multilingual endpoint's cascade check, action check, save
        // and cache eviction all run inside this method's transaction.
        this.updateLanguageApplication(multiLanguageSysCascadeVO);

        // The purchase is recorded after the update; a runtime exception here rolls back the
        // update made earlier in the same transaction.
        purchaseApplicationService.purchaseAppWithAuthLanding(user.getTenantSid(), user.getTenantId(), user.getTenantName(), multiLanguageSysCascadeVO.getSysCascadeVO());

        return StdData.ok().build();
    }


    /**
     * 修改(默认)应用的配置信息、功能信息等数据
     *
     * @param sysCascadeVO sysCascadeVO sysCascade 对象，包含 sys、sysDetail、feature、columns
     * @return 保存成功返回 201
     */
    @PostMapping("/default/update")
    public ResponseEntity<?> updateLanguageApplication (@RequestBody SysCascadeVO sysCascadeVO) {
        // Same save and eviction as the multilingual variant, but without the action check or
        // per-language details.
        this.sysService.addSysCascade(sysCascadeVO,true,0L);
        SysVO app = sysCascadeVO.getApp();
        this.refreshCacheService.deletePermissionBySys(app.getSid(), app.getId(), 0L);
        return new ResponseEntity(HttpStatus.CREATED);
    }

    /**
     * 删除系统及其公告
     */
    @Transactional(rollbackFor = {Exception.class})
    @PostMapping("/del")
    public StdData<?> deleteSys(@RequestBody RequestParameterVO body) {
        // The app is looked up by its string id and deleted by its numeric sid. When no app
        // matches, the deletion is skipped but its notices are still removed.
        Sys sys = sysCrudService.findById(body.getId());
        if (sys != null) {
            sysCrudService.deleteById(sys.getSid());
        }
        // Notices are deleted one by one by sid; with rollback on any Exception, a failure here
        // also undoes the app deletion.
        List<SysNotice> sysNotice = sysNoticeCrudService.findBySysId(body.getId());
        for(SysNotice notice: sysNotice){
            sysNoticeCrudService.deleteById(notice.getSid());
        }
        return StdData.ok().build();
    }

}
