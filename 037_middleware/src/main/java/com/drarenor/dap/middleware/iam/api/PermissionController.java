/*
 * REST endpoints under /api/iam/v2/permission that answer permission queries for the caller, whose
 * user and app arrive as request attributes set before the controller runs. Most
 * functional-permission endpoints share one order: authValidateService turns the request and
 * caller into the user to compute for, authActionService loads that user's app data, and
 * authService first derives roles and org, then fills actions for a MenuEffect. Data-permission
 * endpoints check access with checkDataPermission, ask authService, and may blank the row or
 * column part. Export endpoints hand work to PermissionExcelService, and the export check reads
 * pending records from the repository. The last-modified endpoint keeps one timestamp per user,
 * tenant and app in Redis.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataTargetVO;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.permission.AllPermissionQueryVO;
import com.drarenor.dap.middleware.iam.domain.permission.ApiPermissionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.permission.ApiPermissionQueryVO;
import com.drarenor.dap.middleware.iam.domain.permission.DataPermission;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionLastModified;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserRole;
import com.drarenor.dap.middleware.iam.domain.permission.UserDataPermissionResult;
import com.drarenor.dap.middleware.iam.domain.permission.UserDataPermissionResultVO;
import com.drarenor.dap.middleware.iam.domain.permission.UserFunPermission;
import com.drarenor.dap.middleware.iam.domain.permission.UserFunctionalPermissionResult;
import com.drarenor.dap.middleware.iam.domain.permission.UserFunctionalPermissionResultVO;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionResult;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionResultVO;
import com.drarenor.dap.middleware.iam.domain.permission.UserPermissionVO;
import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuEffect;
import com.drarenor.dap.middleware.iam.domain.policy.ConsolePolicyExportScopeRequest;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyPermission;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetPolicy;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.repository.TenantDataExportRecordRepository;
import com.drarenor.dap.middleware.iam.service.permission.ApiPermissionService;
import com.drarenor.dap.middleware.iam.service.permission.AuthActionService;
import com.drarenor.dap.middleware.iam.service.permission.AuthService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCalcService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyHandleService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.excel.PermissionExcelService;
import com.drarenor.dap.middleware.iam.support.obsolete.service.DataPermissionService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.AssertUtils;

import io.github.resilience4j.ratelimiter.annotation.RateLimiter;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Holds no request state of its own; every endpoint reads the caller from request attributes and
 * works only through the injected services and repository.
 */
@RestController
@RequestMapping("/api/iam/v2/permission")
public class PermissionController {

  /**
   * Computes roles, org, menu actions and data permissions; called by both the user-permission and
   * data-permission endpoints.
   */
  @Autowired private AuthService authService;
  @Autowired private AuthActionService authActionService;
  @Autowired private PolicyCalcService policyCalcService;
  /**
   * Called first by most endpoints; its checkPermission result, not the raw request, is what the
   * permission lookups use.
   */
  @Autowired private AuthValidateService authValidateService;
  @Autowired private ApiPermissionService apiPermissionService;
  /**
   * Used only by getUserDataPermission.
   */
  @Autowired private DataPermissionService dataPermissionService;
  @Autowired private PermissionExcelService permissionExcelService;
  /**
   * Read only by checkPermissionExport, to find exports this caller already has pending.
   */
  @Autowired private TenantDataExportRecordRepository tenantDataExportRecordRepository;
  @Autowired private PolicyHandleService policyHandleService;

  /**
   * 获取权限最後異動時間
   *
   * @param input 限定使用者、組織、應用、维度
   * @param user 登入使用者
   * @param sys 登入應用
   * @return 指定過濾條件的權限最後異動時間
   */
  @PostMapping("/last/modified")
  public StdData<?> getLastModified(
      @RequestBody(required = false) UserPermissionVO input,
      @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser user,
      @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
    // A filter for user or app in the body takes priority; when either is absent, the logged-in
    // user or app fills it.
    var result = new PermissionLastModified(input);
    if (result.getUserId() == null) {
      result.setUserId(user.getUserId());
    }
    // The tenant is always the caller's, whatever the body holds, so the cache key never names
    // another tenant.
    result.setTenantId(user.getTenantId());
    if (result.getSysId() == null) {
      result.setSysId(sys.getId());
    }

    // Example: user "u1", tenant "t1", app "s1" give "iam:permission:last:modified:u1::t1::s1"; a
    // null part is formatted as "null".
    var key =
        String.format(
            "iam:permission:last:modified:%s::%s::%s",
            result.getUserId(), result.getTenantId(), result.getSysId());
    var lastModified = RedisUtils.get(key, PermissionLastModified.class);
    // On a cache miss, the current time is stored, so later calls with the same key return that
    // stored instant rather than a fresh one.
    if (lastModified == null) {
      result.setLastModified(LocalDateTime.now());
      RedisUtils.set(key, result);
    } else {
      // Only the timestamp is taken from the cached object; the other fields come from this
      // request.
      result.setLastModified(lastModified.getLastModified());
    }
    return StdData.ok(result);
  }

  /**
   * 取得用户的 Action Allow 权限
   */
  @PostMapping(
      value = {"/user/all", "/user/all/realtime"},
      produces = "application/json; charset=utf-8")
  @RateLimiter(name = "/api/iam/v2/permission/user/all")
  public ResponseEntity<?> getUserActionAllow(
      @RequestBody(required = false) UserPermissionVO input,
      @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser user,
      @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
    // The app attribute is optional here and is wrapped in Sys before validation; the same handler
    // serves both the plain and realtime paths.
    var calcUser = authValidateService.checkPermission(input, user, new Sys(sys));
    var sysData = authActionService.getSysData(calcUser);
    UserPermissionResult userPermission = authService.getUserPermission(calcUser, sysData);
    // Roles and org must be computed before fillAction, which receives them and returns the allow
    // actions written back into the same result.
    userPermission.setPermissions(
        authService.fillAction(calcUser, sysData, userPermission, MenuEffect.allow));
    return ResponseEntity.ok(new UserPermissionResultVO(input, userPermission));
  }

  /**
   * 取得用户的 Functional Allow 权限
   */
  @PostMapping(value = "/user/functional", produces = "application/json; charset=utf-8")
  @RateLimiter(name = "/api/iam/v2/permission/user/functional")
  public ResponseEntity<?> getUserFunctional(
      @RequestBody UserPermissionVO input, @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser user) {
    // No app context is passed, so the app can come only from the request body or from validation.
    var calcUser = authValidateService.checkPermission(input, user, null);
    var sysData = authActionService.getSysData(calcUser);
    UserPermissionResult userPermission = authService.getUserPermission(calcUser, sysData);
    userPermission.setPermissions(
        authService.fillAction(calcUser, sysData, userPermission, MenuEffect.allow));
    // Only roles, org and the filled permissions move into the functional result.
    var functionalPermission =
        new UserFunctionalPermissionResult(
            userPermission.getRoles(), userPermission.getOrg(), userPermission.getPermissions());
    return ResponseEntity.ok(new UserFunctionalPermissionResultVO(input, functionalPermission));
  }

  /**
   * 获取指定用户的权限
   */
  @PostMapping("/user")
  @RateLimiter(name = "/api/iam/v2/permission/user")
  public StdData<?> getUserAction(
      @RequestBody(required = false) UserPermissionVO input,
      @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser user,
      @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
    // A missing body becomes an empty VO, so puzzle() and getEffect() can still be called on it.
    if (input == null) {
      input = new UserPermissionVO();
    }
    var calcUser = authValidateService.checkPermission(input.puzzle(), user, new Sys(sys));
    var sysData = authActionService.getSysData(calcUser);
    UserPermissionResult userPermission = authService.getUserPermission(calcUser, sysData);
    // The effect comes from the request, and the filled actions are returned bare, not wrapped in
    // a result VO as /user/all does.
    var actions =
        authService.fillAction(calcUser, sysData, userPermission, MenuEffect.of(input.getEffect()));
    return StdData.ok(actions);
  }

  /**
   * 获取指定用户的权限 - 模块开关新版权限
   */
  @PostMapping("/user/module")
  @RateLimiter(name = "/api/iam/v2/permission/user")
  public StdData<?> getUserActionModule(
      @RequestBody(required = false) UserPermissionVO input,
      @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser user,
      @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
    if (input == null) {
      input = new UserPermissionVO();
    }
    var calcUser = authValidateService.checkPermission(input.puzzle(), user, new Sys(sys));
    var sysData = authActionService.getSysData(calcUser);
    UserPermissionResult userPermission = authService.getUserPermission(calcUser, sysData);
    // Same flow as getUserAction, but fillActionModule returns actions together with module
    // switches.
    var actionAndModules =
        authService.fillActionModule(
            calcUser, sysData, userPermission, MenuEffect.of(input.getEffect()));
    return StdData.ok(actionAndModules);
  }

  /**
   * 批次：获取用户的功能授权(action 与 module)
   *
   * @param input 查询条件
   * @param user 登入用户
   * @return 依据入参条件取得的用户授权清单
   */
  @PostMapping("/users/apps/all")
  public ResponseEntity<?> getUserActionBatch(
      @RequestBody UserPermissionVO input, @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser user) {
    // A tenant sid of 0 means the caller has no tenant, and the request is rejected before any
    // lookup.
    if (user.getTenantSid() == 0) {
      throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
    }
    // If either list is empty, no user and app pairs exist, so an empty JSON array is returned
    // without calling the service.
    if (input.getUserIds().isEmpty() || input.getSysIds().isEmpty()) {
      return ResponseEntity.ok(Collections.emptyList());
    }
    List<UserFunPermission> userPermissions =
        authService.getUserPermissionBatch(
            input.getUserIds(),
            input.getSysIds(),
            MenuEffect.of(input.getEffect()),
            user);
    return ResponseEntity.ok(userPermissions);
  }

  /**
   * 查询单个用户或多个用户入单个应用、单个租户 的所有权限
   */
  @PostMapping(value = "/user/details", produces = "application/json; charset=utf-8")
  @com.drarenor.dap.middle.cache.limiter.RateLimiter(burstCapacity = 60 * 60, requestedTokens = 12 * 60)
  public ResponseEntity<?> getAllPermissionDetails(
      @RequestBody(required = false) AllPermissionQueryVO input,
      @RequestAttribute(value = "digi-middleware-auth-user-data") IamAuthoredUser user,
      @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
    // Request, caller and optional app go to the service unchanged; the limiter settings are 3600
    // for burst and 720 per request.
    return ResponseEntity.ok(
        permissionExcelService.getAllPermissionDetails(input, user, sys));
  }

  /**
   * 实时导出权限明细
   *
   * @see #getAllPermissionDetails(AllPermissionQueryVO, IamAuthoredUser, AuthoredSys)
   */
  @PostMapping(value = "/user/details/export")
  @com.drarenor.dap.middle.cache.limiter.RateLimiter(burstCapacity = 60 * 60, requestedTokens = 12 * 60)
  public void permissionExport(
      @RequestBody(required = false) AllPermissionQueryVO input,
      @RequestAttribute(value = "digi-middleware-auth-user-data") IamAuthoredUser user,
      @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys,
      HttpServletResponse response)
          throws Exception {
    // Returns void, so the HTTP body is whatever the service writes into the response.
    permissionExcelService.getPermissionExcels(input, user, sys, response);
  }

  /**
   * 申请导出全部权限
   */
  @PostMapping(value = "/apply/export")
  @com.drarenor.dap.middle.cache.limiter.RateLimiter(burstCapacity = 60 * 60, requestedTokens = 60 * 60)
  public ResponseEntity applyExportAllPermission(
      @RequestBody AllPermissionQueryVO input,
      @RequestAttribute(value = "digi-middleware-auth-user-data") IamAuthoredUser user) {
    // The reply is an empty 200; any result of the export does not come in this response.
    permissionExcelService.exportAllPermission(input, user);
    return new ResponseEntity(HttpStatus.OK);
  }

  /**
   * 按维度导出权限明细
   */
  @PostMapping(value = "/apply/scope/export")
  public StdData applyExportAllPermissionV2(
      @RequestBody ConsolePolicyExportScopeRequest input,
      @RequestAttribute(value = "digi-middleware-auth-user-data") IamAuthoredUser user) {
    // Spring Assert throws IllegalArgumentException with the given message, so apps, scope ids and
    // scope type are all checked before any work starts.
    Assert.notEmpty(input.getAppIds(), "应用不能为空");
    Assert.notEmpty(input.getActualSids(), "维度不能为空");
    Assert.notNull(input.getScope(), "维度类型不能为空");
    // The tenant is overwritten from the caller before toVO, so the VO handed to the service
    // carries it; reversing these two lines would drop it.
    input.setTenantSid(user.getTenantSid());
    permissionExcelService.exportAllPermissionV2(input.toVO());
    return StdData.ok().build();
  }

  @PostMapping(value = "/cancel/scope/export")
  public StdData cancelExportAllPermissionV2(@RequestParam Long sid) {
    // Only the task sid from the query string is passed to the service.
    permissionExcelService.cancelExportTask(sid);
    return StdData.ok().build();
  }

  @GetMapping(value = "/export/check")
  public StdData<?> checkPermissionExport(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
    // A tenant sid of zero or less fails here before the repository query.
    Assert.isTrue(user.getTenantSid() > 0, "无法获取当前用户的租户信息！");
    // Matches a record for this tenant, created by this user, with perm true and state 0; any
    // match ends the call with PERMISSION_EXPORT_DATA_GENERATING.
    boolean exists =
        tenantDataExportRecordRepository
            .existsByTenantSidAndCreateByAndPermAndState(
                user.getTenantSid(), user.getSid(), true, 0);
    if (exists) {
      throw new BusinessException(I18nError.PERMISSION_EXPORT_DATA_GENERATING);
    }
    return StdData.ok().build();
  }

  /**
   * 查询module开关和操作列表
   */
  @PostMapping(value = "/user/actions", produces = "application/json; charset=utf-8")
  public ResponseEntity<?> getUserModuleActions(
      @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user, @RequestBody Sys sys) {
    // Tenant and user come from the caller; only the app id is read from the body.
    PolicyPermission policyPermission =
        policyCalcService.getUserModuleActions(
            user.getTenantSid(), user.getTenantId(), user.getUserId(), sys.getId());
    return ResponseEntity.ok(policyPermission);
  }

  /**
   * 取得用户的数据权限(Row Permission及Col Permission)
   */
  @PostMapping("/data")
  @RateLimiter(name = "/api/iam/v2/permission/data")
  public ResponseEntity<?> getData(
      @RequestBody @Valid DataTargetVO input,
      @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
      @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
    // Passes true as the last argument, as the row, col and dev-row endpoints do; only
    // /data/dev/role passes false.
    authValidateService.checkDataPermission(input, user, new Sys(sys), true);
    DataPermission dataPermission = authService.getDataPermission(input);
    return ResponseEntity.ok(dataPermission);
  }

  /**
   * 取得用户的Row Permission
   */
  @PostMapping("/data/row")
  public ResponseEntity<?> getDataRow(
      @RequestBody @Valid DataTargetVO input,
      @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
      @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
    authValidateService.checkDataPermission(input, user, new Sys(sys), true);
    DataPermission dataPermission = authService.getDataPermission(input);
    // The full permission is computed, then the column part is cleared, so only row permission is
    // returned.
    dataPermission.setColPermission(null);
    return ResponseEntity.ok(dataPermission);
  }

  /**
   * 取得用户的Row Permission明细
   */
  @PostMapping("/data/dev/row")
  public StdData getDevDataRow(
      @RequestBody @Valid DataTargetVO input,
      @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
      @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
    authValidateService.checkDataPermission(input, user, new Sys(sys), true);
    // The result is a raw list of maps from getDataPermissionRow, not a DataPermission.
    List<Map> map = authService.getDataPermissionRow(input);
    return StdData.ok(map);
  }

  /**
   * 取得数据权限相关的用户角色
   */
  @PostMapping("/data/dev/role")
  public StdData getDevDataRowByValue(
      @RequestBody @Valid DataTargetVO input,
      @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
      @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
    // Unlike the other data endpoints, this validation passes false.
    authValidateService.checkDataPermission(input, user, new Sys(sys), false);
    List<PermissionUserRole> roleInfos = authService.getDataPermissionRoles(input);
    return StdData.ok(roleInfos);
  }

  /**
   * 取得用户的Col Permission
   */
  @PostMapping("/data/col")
  @RateLimiter(name = "/api/iam/v2/permission/data/col")
  public ResponseEntity<?> getDataCol(
      @RequestBody @Valid DataTargetVO input,
      @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user,
      @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys sys) {
    authValidateService.checkDataPermission(input, user, new Sys(sys), true);
    DataPermission dataPermission = authService.getDataPermission(input);
    // Mirror of getDataRow: the row part is cleared so only column permission is returned.
    dataPermission.setRowPermission(null);
    return ResponseEntity.ok(dataPermission);
  }

  /**
   * 取得用户的App API权限
   */
  @PostMapping("/data/tempuser")
  public ResponseEntity<?> getApiDataPermission(
      @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user, @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
    // Here the app attribute is required; the LoginUser is built entirely from the caller and app,
    // with no request body.
    LoginUser input = new LoginUser();
    input.setUserId(user.getUserId());
    input.setTenantId(user.getTenantId());
    input.setApp(new Sys(sys));
    // Two steps: the caller is first turned into a query VO, then that VO fetches the API
    // permissions.
    ApiPermissionQueryVO apiPermissionQueryVO =
        apiPermissionService.getApiPermissionQueryVOByUser(input);
    List<ApiPermissionQueryResultVO> result =
        apiPermissionService.getApiPermission(apiPermissionQueryVO);
    return ResponseEntity.ok(result);
  }

  /**
   * 用户的数据权限(Row Permission及Col Permission)明细
   */
  @PostMapping(value = "/user/data", produces = "application/json; charset=utf-8")
  public ResponseEntity<?> getUserDataPermission(
      @RequestBody UserPermissionVO input, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
    // Skips authValidateService; input and caller go straight to the data-permission service, and
    // the result is paired with input.
    UserDataPermissionResult userDataPermission =
        dataPermissionService.getUserDataPermission(input, user);
    return ResponseEntity.ok(new UserDataPermissionResultVO(input, userDataPermission));
  }

  /**
   * 根据用户，应用，动作名称，模块名称查询相关联的action、条件键、条件值
   */
  @PostMapping("/query/action/condition")
  public ResponseEntity<?> getPolicyActionCondition(
      @RequestBody @Valid TargetPolicy input, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {
    // actionSid is required on top of @Valid, and the tenant is then forced to the caller's.
    AssertUtils.paramNotNull(input.getActionSid(), "actionSid");
    input.setTenantSid(user.getTenantSid());
    policyHandleService.queryMergeConditionValue(input);
    // The same input object is returned, so whatever queryMergeConditionValue sets on it becomes
    // the response.
    return ResponseEntity.ok(input);
  }
}
