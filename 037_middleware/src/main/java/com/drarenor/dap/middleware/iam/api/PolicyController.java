/*
 * Exposes REST endpoints for reading, saving, deleting and copying the action policies and
 * condition values that a target holds within a system and tenant. Each handler works out the
 * tenant, either from the request or from the authenticated user passed in as a request attribute,
 * and then delegates to PolicyHandleService or to one of the copy services. Endpoints that take a
 * tenant in the body fill it with the caller's tenant when it is missing. When it differs from the
 * caller's tenant, they require an access-permission check through AuthValidateService before
 * delegating. The action-tree query merges allowed actions, the system's module cascade and
 * per-action resource data into one response.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.cache.lock.CacheLock;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.core.codec.Base64;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.app.SysCascade;
import com.drarenor.dap.middleware.iam.domain.dataplus.ActionPlusPermission;
import com.drarenor.dap.middleware.iam.domain.policy.BatchSaveTargetPolicyRequestVO;
import com.drarenor.dap.middleware.iam.domain.policy.CopyPermissionVO;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetPolicy;
import com.drarenor.dap.middleware.iam.domain.request.QueryTargetActionRequest;
import com.drarenor.dap.middleware.iam.domain.request.QueryTargetConditionRequest;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.iam.mapper.DataPlusOperationUnitMapper;
import com.drarenor.dap.middleware.iam.service.datapolicy.CopyDataPolicyService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCopyService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyHandleService;
import com.drarenor.dap.middleware.iam.service.sys.SysQueryService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import io.github.resilience4j.ratelimiter.annotation.RateLimiter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/api/iam/v2/policy")
public class PolicyController {

    @Autowired
    private PolicyCopyService policyCopyService;

    @Autowired
    private PolicyHandleService policyHandleService;

    @Autowired
    private CopyDataPolicyService copyDataPolicyService;

    @Autowired
    private AuthValidateService authValidateService;

    @Autowired
    private SysQueryService sysQueryService;

    @Autowired
    private DataPlusOperationUnitMapper dataPlusOperationUnitMapper;

    /**
     * Returns the action and module sids for the target, always scoped to the caller's tenant. The
     * Resilience4j limiter named after the path throttles calls to this endpoint only.
     */
    @GetMapping("/action")
    @RateLimiter(name = "/api/iam/v2/policy/action")
    public ResponseEntity<?> getPolicyAction(@NotBlank @RequestParam String type, @NotNull @RequestParam Long targetSid, @NotNull @RequestParam Long sysSid, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        List<Long> lists = this.policyHandleService.getPolicyActionAndModule(authoredUser.getTenantSid(), sysSid, targetSid, type);
        return ResponseEntity.ok(lists);
    }

    /**
     * Takes the tenant from UserUtils instead of the request attribute, so the caller's tenant
     * cannot be overridden here.
     */
    @GetMapping("/action/excluded")
    public ResponseEntity<?> getPolicyActionExcluded(@NotBlank @RequestParam String type, @NotNull @RequestParam Long targetSid, @NotNull @RequestParam Long sysSid) {
        List<Long> lists = this.policyHandleService.getPolicyActionExcluded(UserUtils.getTenantSid(), sysSid, targetSid, type);
        return ResponseEntity.ok(lists);
    }

    /**
     * Unlike the save endpoints, a cross-tenant call passes if either the tenant-level check (by
     * tenant id) or the system-level check (by sys id) grants access.
     */
    @PostMapping("/action/actual")
    public StdData<?> getAction(@RequestBody @Valid TargetPolicy input, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // A missing tenant defaults to the caller's own tenant, which makes the permission check
        // below pass without consulting AuthValidateService.
        if (input.getTenantSid() == null) {
            input.setTenantSid(authoredUser.getTenantSid());
        }
        if (authoredUser.getTenantSid() != input.getTenantSid() && !authValidateService.checkAccessPermission(TargetType.Tenant.name(), HttpMethod.POST.name(), "/api/iam/v2/policy/action/actual", authoredUser.getTenantId()) && !authValidateService.checkAccessPermission(TargetType.Sys.name(), HttpMethod.POST.name(), "/api/iam/v2/policy/action/actual", UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }

        return StdData.ok(this.policyHandleService.getPolicyActionActual(input.getTenantSid(), input.getSysSid(), input.getTargetSid(), input.getType()));
    }

    @GetMapping("/query/condition")
    public StdData<?> getCondition(QueryTargetConditionRequest body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        TargetPolicy condition = body.toCondition();
        // Overwrites any tenant derived from the parameters, so this query never reaches another
        // tenant.
        condition.setTenantSid(authoredUser.getTenantSid());
        return StdData.ok(policyHandleService.queryConditionValueActual(condition));
    }

    /**
     * Builds the system's module and action tree restricted to the actions the target is allowed,
     * and then decorates each action with its path list and resource data.
     */
    @PostMapping("/query/action")
    public StdData<?> queryActionTree(@RequestBody @Valid QueryTargetActionRequest input, @RequestAttribute("digi-middleware-auth-user-data") IamAuthoredUser authoredUser) {
        List<Long> allowActions = policyHandleService.getPolicyAllowActionActual(authoredUser.getTenantSid(),
                input.getSysSid(),
                input.getTargetSid(),
                input.getType());
        // The allowed action sids are passed in so that the cascade is limited to those actions.
        SysCascade sysCascade = sysQueryService.getSysCascade(authoredUser.getTenantSid(),
                input.getSysSid(),
                allowActions);

        // Indexes resource rows by action sid. When two rows share an action sid, the merge
        // function keeps the first one read.
        Map<Long, ActionPlusPermission> actionResourceMap = dataPlusOperationUnitMapper.findByResourceId(
                authoredUser.getTenantSid(),
                input.getSysSid(),
                input.getType(),
                input.getTargetSid())
                .stream()
                .collect(Collectors.toMap(ActionPlusPermission::getActionSid, a -> a, (k1, k2) -> k1));

        sysCascade.getModules().forEach(module -> {
            module.getActions().forEach(action -> {
                // A comma-joined path such as "a,b" becomes the list [a, b]. Actions with a null
                // path keep whatever paths they already had.
                if (action.getPath() != null) {
                    action.setPaths(Arrays.asList(action.getPath().split(",")));
                }
                // Actions without a matching resource row are left without resource id and type.
                ActionPlusPermission permission = actionResourceMap.get(action.getSid());
                if (permission != null) {
                    action.setResourceId(permission.getResourceId());
                    action.setResourceType(permission.getResourceType());
                }
            });
        });

        return StdData.ok(sysCascade);
    }

    /**
     * With rollbackFor set to Exception, checked exceptions thrown during the delete also roll the
     * transaction back.
     */
    @Transactional(rollbackFor = Exception.class)
    @DeleteMapping(value = "/data", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> deletePolicy(@NotBlank @RequestParam String type, @NotNull @RequestParam Long targetSid, @NotNull @RequestParam Long sysSid, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        this.policyHandleService.delete(authoredUser.getTenantSid(), sysSid, targetSid, type);
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * Cross-tenant saves are allowed only through the system-level permission check. Unlike
     * getAction, there is no tenant-level fallback.
     */
    @PostMapping(value = "/action", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> addActionPolicy(@RequestBody @Valid TargetPolicy input, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (input.getTenantSid() == null) {
            input.setTenantSid(authoredUser.getTenantSid());
        }

        if ((authoredUser.getTenantSid() != input.getTenantSid()) && !authValidateService.checkAccessPermission(TargetType.Sys.name(), HttpMethod.POST.name(), "/api/iam/v2/policy/action", UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        this.policyHandleService.update(input.getTenantSid(), input);
        // The response body is the HttpStatus value itself, not an empty body.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * A batch variant that reads the caller from UserUtils, because no authenticated-user request
     * attribute is injected here.
     */
    @PostMapping(value = "/action/batch", produces = "application/json; charset=utf-8")
    public StdData<?> addActionPolicy(@RequestBody @Valid BatchSaveTargetPolicyRequestVO input) {

        if (input.getTenantSid() == null) {
            input.setTenantSid(UserUtils.getTenantSid());
        }

        if (UserUtils.getTenantSid() != input.getTenantSid() && !authValidateService.checkAccessPermission(TargetType.Sys.name(), HttpMethod.POST.name(), "/api/iam/v2/policy/action/batch", UserUtils.getSysId())) {
            // On denial, the error carries the user's name and id, the client IP and the Base64 of
            // the request serialised as JSON, as its message arguments.
            throw new BusinessException(I18nError.IAM_USER_PERMISSION_COMMON_ERROR, new Object[]{UserUtils.getUserName(), UserUtils.getUserId(), AppAuthContextHolder.getContext().getClientIP(), Base64.encode(JsonUtils.writeValue(input))});
        }
        // The whole request object is handed to the service, which uses the tenant that was
        // resolved above.
        this.policyHandleService.batchUpdate(input);
        return StdData.ok().build();
    }

    /**
     * 检测用户是否有越权操作
     */
    private void checkSubAdminOverreach(BatchSaveTargetPolicyRequestVO input) {
        List<Long> operatorAllowActions = policyHandleService.getPolicyActionAndModule(UserUtils.getTenantSid(), input.getSysSid(), UserUtils.getUserSid(), "user");
        List<Long> targetOldActions = policyHandleService.getPolicyActionAndModule(input.getTenantSid(), input.getSysSid(), input.getTargetSid(), input.getType());

        Set<Long> savedActions = input.getTargets().stream().map(TargetPolicy::getActionSid).filter(Objects::nonNull).collect(Collectors.toSet());

        Set<Long> changedActions = new HashSet<>(savedActions);

        targetOldActions.forEach(changedActions::remove);

        changedActions.addAll(targetOldActions.stream().filter(action -> !savedActions.contains(action)).collect(Collectors.toList()));
        if (changedActions.stream().anyMatch(action -> !operatorAllowActions.contains(action))) {
            throw new BusinessException(I18nError.IAM_PERMISSION_OVEREACH);
        }
    }

    /**
     * Both the write of the policy and the write of its condition values run in one transaction,
     * so a failure in saveConditionValue also undoes savePolicy.
     */
    @CacheLock
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/action/condition", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> savePolicyActionCondition(@RequestBody @Valid TargetPolicy input, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if (input.getTenantSid() == null) {
            input.setTenantSid(authoredUser.getTenantSid());
        }

        if ((authoredUser.getTenantSid() != input.getTenantSid()) && !authValidateService.checkAccessPermission(TargetType.Sys.name(), HttpMethod.POST.name(), "/api/iam/v2/policy/action/condition", UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }

        // The policy must be saved first, because its sid keys the condition values that are saved
        // after it.
        Policy policy;
        // Non-null conditions take priority: they are copied into conditionValue and saved. A
        // non-empty conditionValue is used only when conditions is null.
        if (input.getConditions() != null) {
            policy = this.policyHandleService.savePolicy(input.getTenantSid(), input.getSysSid(), input.getTargetSid(), input.getType());
            input.setConditionValue(input.getConditions());
            this.policyHandleService.saveConditionValue(policy.getSid(), input);
        } else if (input.getConditionValue() != null && !input.getConditionValue().isEmpty()) {
            policy = this.policyHandleService.savePolicy(input.getTenantSid(), input.getSysSid(), input.getTargetSid(), input.getType());
            this.policyHandleService.saveConditionValue(policy.getSid(), input);
        }

        return ResponseEntity.ok(HttpStatus.OK);
    }

    @PostMapping(value = "/query/action/condition", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> getPolicyActionCondition(@RequestBody @Valid TargetPolicy input, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Assert.notNull throws IllegalArgumentException with this message when actionSid is
        // missing.
        Assert.notNull(input.getActionSid(), "参数错误: actionSid不能为空");
        if (input.getTenantSid() == null) {
            input.setTenantSid(authoredUser.getTenantSid());
        }
        // Same-tenant calls skip the permission check. Cross-tenant calls need the system-level
        // check, otherwise the call fails with a tenant permission error.
        if (authoredUser.getTenantSid() == input.getTenantSid() || authValidateService.checkAccessPermission(TargetType.Sys.name(), HttpMethod.POST.name(), "/api/iam/v2/policy/query/action/condition", UserUtils.getSysId())) {
            // queryConditionValue is called for its effect on input, and that same object is then
            // returned as the response body.
            this.policyHandleService.queryConditionValue(input);
            return ResponseEntity.ok(input);
        } else {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
    }

    /**
     * Both copy kinds run in one transaction. If the functional copy fails after a data copy, the
     * data copy is rolled back too.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/copy", produces = "application/json; charset=utf-8")
    public ResponseEntity<?> copyPolicy(@RequestBody CopyPermissionVO copyPermissionVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The copy always runs within the caller's tenant. Unlike the other handlers, no tenant is
        // taken from the body.
        long tenantSid = authoredUser.getTenantSid();
        // An empty type is rejected. A type with neither "data" nor "functional" passes this check
        // but copies nothing and still returns OK.
        if (copyPermissionVO.getType().isEmpty()) {
            throw new BusinessException(I18nError.POLICY_COPY_TYPE_EMPTY);
        }
        // The checks are independent, so a type holding both "data" and "functional" runs the data
        // copy first and then the functional copy.
        if (copyPermissionVO.getType().contains("data")) {
            this.copyDataPolicyService.copyDataPolicy(copyPermissionVO, tenantSid);
        }
        if (copyPermissionVO.getType().contains("functional")) {
            this.policyCopyService.copyPolicy(tenantSid, copyPermissionVO);
        }
        return ResponseEntity.ok(HttpStatus.OK);
    }

}
