/*
 * REST endpoints under /api/iam/v2/app that read, save, disable, delete and relocate an
 * application's actions, and query action ids, public actions and model actions. Several write
 * endpoints follow one order: a SysValidateService check resolves the action sid, an action
 * service applies the change, then refreshCacheService.deletePermissionBySys clears the app's
 * permission cache for the tenant, so later reads reload permissions. The "custom" and
 * "tenant/current" endpoints first overwrite the request's tenantSid with the authenticated user's
 * tenant, then run the same logic as the plain endpoints. Batch deletion also clears the
 * per-tenant tree cache for every tenant the delete touched.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ActionVO;
import com.drarenor.dap.middleware.iam.domain.app.RelocateActionVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevAppVO;
import com.drarenor.dap.middleware.iam.domain.request.BatchDelActionsRequest;
import com.drarenor.dap.middleware.iam.domain.sys.SysModuleCondition;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.app.ActionQueryService;
import com.drarenor.dap.middleware.iam.service.app.ActionService;
import com.drarenor.dap.middleware.iam.service.app.ActionTenantCrudService;
import com.drarenor.dap.middleware.iam.service.app.impl.RelocateActionService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;
import com.drarenor.dap.middleware.iam.support.clean.SysCacheDeleteService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.validate.SysValidateService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/app")
public class ActionController {

    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private ActionCrudService actionCrudService;
    @Autowired
    private ActionQueryService actionQueryService;
    @Autowired
    private ActionService actionService;
    @Autowired
    private ActionTenantCrudService actionTenantCrudService;
    @Autowired
    private CacService cacService;
    @Autowired
    private RelocateActionService relocateActionService;


    @Autowired
    private SysValidateService sysValidateService;

    @Autowired
    private RefreshCacheService refreshCacheService;

    @Autowired
    private SysCacheDeleteService sysCacheDeleteService;

    @PostMapping("/action")
    public ResponseEntity<?> getAction(@RequestBody ActionVO actionVO,
                                       @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // check9 validates the request and returns the action sid; that returned value, not the
        // body's sid, is what the lookup uses.
        long actionSid = this.sysValidateService.check9(actionVO);
        ActionQueryResultVO action = this.actionQueryService.getAction(actionVO.getTenantSid(),
                actionVO.getAppSid(), actionVO.getModuleSid(), actionSid);
        return ResponseEntity.ok(action);
    }

    @PostMapping("/action/update")
    public ResponseEntity<?> updateAction(@RequestBody ActionVO actionVO,
                                          @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // A null or false updateCondition both count as false; only Boolean.TRUE turns it on. The
        // cache is cleared after the save so it cannot be refilled from the old data.
        this.actionService.saveAction(actionVO, Boolean.TRUE.equals(actionVO.getUpdateCondition()));
        this.refreshCacheService.deletePermissionBySys(actionVO.getAppSid(), actionVO.getAppId(), actionVO.getTenantSid());
        // Responds with the sid held by the request object once saveAction has run.
        return ResponseEntity.ok(actionVO.getSid());
    }

    @PostMapping("/action/custom")
    public ResponseEntity<?> getActionCustom(@RequestBody ActionVO actionVO,
                                             @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The tenant comes from the authenticated user and replaces any tenantSid in the body, so
        // this endpoint cannot read another tenant's action.
        actionVO.setTenantSid(authoredUser.getTenantSid());
        return this.getAction(actionVO, authoredUser);
    }

    @PostMapping("/action/custom/update")
    public ResponseEntity<?> updateActionCustom(@RequestBody ActionVO actionVO,
                                                @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        actionVO.setTenantSid(authoredUser.getTenantSid());
        return this.updateAction(actionVO, authoredUser);
    }

    @PostMapping("/action/tenant/detach")
    public StdData<?> updateActionSeparate(@RequestBody ActionVO actionVO) {
        // Assert.hasLength throws IllegalArgumentException for a null or empty appId before any
        // lookup.
        Assert.hasLength(actionVO.getAppId(), "应用Id不可为空");
        Sys sys = sysCrudService.findById(actionVO.getAppId());
        // An unknown appId is not an error: nothing is deleted and the response is still ok.
        if (sys != null) {
            this.actionTenantCrudService.deleteBySysSid(sys.getSid());
        }
        return StdData.ok().build();
    }

    @PostMapping("/action/batch/update")
    public ResponseEntity<?> batchUpdateAction(@RequestBody ActionVO actionVO,
                                          @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Same save as updateAction but with the flag always true, whatever the body's
        // updateCondition holds.
        actionService.saveAction(actionVO,true);
        refreshCacheService.deletePermissionBySys(actionVO.getAppSid(), actionVO.getAppId(), actionVO.getTenantSid());
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @PostMapping("/action/disable")
    public ResponseEntity<?> disAction(@RequestBody ActionVO actionVO,
                                       @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long actionSid = this.sysValidateService.check9(actionVO);
        // The sid from check9 is disabled for the request's tenant, then that tenant's permission
        // cache for the app is cleared.
        this.actionService.disAction(actionVO.getTenantSid(), actionSid);
        this.refreshCacheService.deletePermissionBySys(actionVO.getAppSid(), actionVO.getAppId(), actionVO.getTenantSid());
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @PostMapping("/action/disable/force")
    public ResponseEntity<?> forceDisAction(@RequestBody ActionVO actionVO,
                                       @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long actionSid = this.sysValidateService.check9(actionVO);
        this.actionService.forceDisAction(actionVO.getTenantSid(), actionSid);
        this.refreshCacheService.deletePermissionBySys(actionVO.getAppSid(), actionVO.getAppId(), actionVO.getTenantSid());
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @PostMapping("/action/del")
    public void deleteAction(@RequestBody ActionVO actionVO) {
        // check10 decides whether deletion goes ahead: a result above zero deletes, and zero or
        // less returns without deleting or clearing the cache. The delete uses the body's sid, not
        // the returned value.
        long actionSid = this.sysValidateService.check10(actionVO);
        if (actionSid > 0L) {
            this.actionCrudService.deleteById(actionVO.getSid());
            this.refreshCacheService.deletePermissionBySys(actionVO.getAppSid(), actionVO.getAppId(), actionVO.getTenantSid());
        }
    }

    @PostMapping("/action/batch/del")
    public StdData<?> deleteActions(@RequestBody BatchDelActionsRequest body) {
        // Parameters are checked before the system lookup; an unknown sysId then raises
        // SYS_NOT_EXISTED with that id.
        body.paramCheck();
        Sys sys = this.sysCrudService.findById(body.getSysId());
        if (null == sys) {
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, body.getSysId());
        }
        // deleteActionBatch returns the tenant sids affected by the delete; each one gets its tree
        // cache for this system cleared, e.g. a result of [5, 9] clears the trees for tenants 5
        // and 9, then the permission cache is cleared once with tenant sid 0.
        List<Long> tenantSids = actionService.deleteActionBatch(sys.getSid(), body.getActions());

        tenantSids.forEach(tenantSid -> {
            sysCacheDeleteService.deleteTreeBySysSid(sys.getSid(), tenantSid);
        });
        refreshCacheService.deletePermissionBySys(sys.getSid(), sys.getId(), 0L);

        return StdData.ok().build();
    }

    @PostMapping("/action/tenant/current/del")
    public StdData<?> deleteActionTenant(@RequestBody ActionVO actionVO,
                                         @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The tenant is set before check9 so validation sees the caller's tenant rather than one
        // from the body.
        actionVO.setTenantSid(authoredUser.getTenantSid());
        long actionSid = this.sysValidateService.check9(actionVO);
        // The sids returned by deleteTenantAction are sent back in the response body.
        List<Long> sids = this.actionService.deleteTenantAction(actionVO.getAppSid(), actionSid, actionVO.getTenantSid());
        this.refreshCacheService.deletePermissionBySys(actionVO.getAppSid(), actionVO.getAppId(), actionVO.getTenantSid());
        return StdData.ok(sids);
    }

    /**
     * Any exception thrown during relocation rolls the transaction back. This method overloads
     * deleteAction by parameter type; routing is by path, so the shared name has no effect on
     * mapping.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/action/relocate")
    public StdData<?> deleteAction(@RequestBody RelocateActionVO request) {
        this.relocateActionService.relocateAction(request);
        return StdData.ok().build();
    }


    @PostMapping("/action/ids")
    public StdData<?> getActionIds(@RequestBody(required = false) DevAppVO devAppVO) {
        // A missing body or an empty appIds list returns an empty list without calling CacService.
        if (devAppVO != null && !devAppVO.getAppIds().isEmpty()) {
            List<String> actionIds = new ArrayList<>();
            for (String appId : devAppVO.getAppIds()) {
                // For each app, the module ids the current tenant is authorised for are fetched
                // and used to look up action ids; results from all apps are appended in input
                // order with no de-duplication.
                List<String> moduleIds = cacService.getAuthModuleIds(UserUtils.getTenantId(), appId);
                actionIds.addAll(actionQueryService.getActionIdBySysIds(appId, moduleIds));
            }
            return StdData.ok(actionIds);
        }
        return StdData.ok(Collections.emptyList());
    }

    /**
     * Description: 获取公共网关权限
     */
    @GetMapping("/action/public")
    public StdData<?> getPublicAction(@RequestParam String appId) {
        return StdData.ok(actionQueryService.getPublicAction(appId));
    }

    @RequestMapping(value = "/action/model", method = { RequestMethod.GET, RequestMethod.POST })
    public StdData<?> getModelAction(@RequestParam(required = false) List<String> modelIds,
            @RequestParam(required = false) List<String> paths,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
            @RequestBody(required = false) SysModuleCondition cond) {
        // Query parameters take precedence and the body fills in only a list that is null or
        // empty; e.g. modelIds=[a] in the query with body modelIds=[b] and paths only in the body
        // gives modelIds [a] and the body's paths.
        if (null != cond) {
            modelIds = CollectionUtils.isEmpty(modelIds) ? cond.getModelIds() : modelIds;
            paths = CollectionUtils.isEmpty(paths) ? cond.getPaths() : paths;
        }
        // The tenant always comes from the authenticated user, never from the parameters or the
        // body.
        return StdData.ok(actionQueryService.findModelAction(authoredUser.getTenantSid(), modelIds, paths));
    }
}
