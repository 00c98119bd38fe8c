/*
 * Serves HTTP endpoints under /api/iam/v2/policy that read and write permission policy targets,
 * meaning the users, roles and orgs bound to a policy or action, by delegating to
 * PolicyHandleOldService. Each handler first fixes its tenant and app context, taken from the
 * request attributes "digi-middleware-auth-user-data" and "digi-middleware-auth-app-data", from
 * UserUtils, or from the request body. It then validates that context and passes tenant sid, app
 * sid and request data to the service. Both write handlers run in a transaction that rolls back on
 * any Exception. The attach queries return only the targets list of the resulting policy.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.cache.lock.CacheLock;
import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.TenantEnterpriseTypeEnum;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedOrg;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedRole;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAttachedUser;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyTargetVO;
import com.drarenor.dap.middleware.iam.domain.policy.request.AttachOrgAppRequest;
import com.drarenor.dap.middleware.iam.domain.policy.request.AttachRoleAppRequest;
import com.drarenor.dap.middleware.iam.domain.policy.request.AttachUserAppRequest;
import com.drarenor.dap.middleware.iam.domain.policy.request.QueryActionOrgRequest;
import com.drarenor.dap.middleware.iam.domain.policy.request.QueryActionRoleRequest;
import com.drarenor.dap.middleware.iam.domain.policy.request.QueryActionUserRequest;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyHandleOldService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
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
@RequestMapping("/api/iam/v2/policy")
public class PolicyOldController {

	@Autowired
	private SysCrudService sysCrudService;
	
	@Autowired
	private UserCrudService userCrudService;
	
	@Autowired
	private RoleCrudService roleCrudService;
	
	@Autowired
	private OrgCrudService orgCrudService;
	
	@Autowired
	private TenantCrudService tenantCrudService;
	
	@Autowired
	private PolicyHandleOldService policyHandleOldService;
	
	/**
	 * Used only by getPolicyBySid, to check whether the caller's app may read policies from
	 * another tenant.
	 */
	@Autowired
	private AuthValidateService authValidateService;


	/**
	 * 查询：通过权限策略Sid查询权限策略对应的应用、角色、功能权限、用户、组织
	 * @param input
	 * @return 权限策略及其关联对象
	 */
	@PostMapping(value = "", produces = "application/json; charset=utf-8")
	public ResponseEntity<?> getPolicyBySid(@RequestBody Policy input) {
		PolicyTargetVO policyResult = policyHandleOldService.getPolicyBySid(input.getSid());
		// Access is denied only when all three checks fail: the caller's tenant sid differs from
		// the policy's by the != comparison, the app lacks Sys permission for POST on this path,
		// and the tenant-app pair, keyed as "tenantId-sysId" (e.g. tenant "t1" and app "a1" give
		// "t1-a1"), lacks TenantSys permission.
		if (UserUtils.getTenantSid() != policyResult.getTenantSid()
				&& !authValidateService.checkAccessPermission(TargetType.Sys.name(), "POST", "/api/iam/v2/policy",
				UserUtils.getSysId())
				&& !authValidateService.checkAccessPermission(TargetType.TenantSys.name(), "POST", "/api/iam/v2/policy",
				String.format("%s-%s", UserUtils.getTenantId(), UserUtils.getSysId()))) {
			throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
		}
		return ResponseEntity.ok(policyResult);
	}

	/**
	 * 保存：权限场景保存权限
	 * @return HttpStatus.OK
	 */
	@CacheLock
	@Transactional(rollbackFor = Exception.class)
	@PostMapping("/update")
	public ResponseEntity<?> updatePolicy(@Valid @RequestBody PolicyTargetVO input,
                                          @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys){

		// Fully qualified because the imported TargetType is the ram enum; the attachment type
		// must be a recognised v2 target type before anything is written.
		if(!com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType.isTargetType(input.getAttachment().getType())){
			throw new BusinessException(I18nError.POLICY_TYPE_ERROR);
		}

		// Tenant and app come only from the authenticated attributes, so tenant or app fields in
		// the body do not redirect this write, unlike the batch endpoint.
		policyHandleOldService.updatePolicyTarget(authoredUser.getTenantSid(), sys.getSid(), sys.getId(), input);
		// The body is the HttpStatus enum itself, not an empty response.
		return ResponseEntity.ok(HttpStatus.OK);
	}


	/**
	 * 保存：权限场景批量保存权限
	 * @return HttpStatus.OK
	 */
	@Transactional(rollbackFor = Exception.class)
	@PostMapping(value = "/batch/add", produces = "application/json; charset=utf-8")
	public ResponseEntity<?> batchUpdatePolicy(@RequestBody PolicyTargetVO input,
											 @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestAttribute(name = "digi-middleware-auth-app-data", required = false) AuthoredSys authoredSys){

		// A tenantId in the body switches to another tenant only after check approves it;
		// otherwise the logged-in tenant is used and must exist.
		Tenant tenant;
		if (!StringUtils.isEmpty(input.getTenantId())) {
			tenant = this.check(authoredUser.getTenantId(), input.getTenantId());
		} else {
			// Assert.hasText throws IllegalArgumentException for a null, empty or blank tenant id.
			Assert.hasText(authoredUser.getTenantId(), "当前登录租户不能为空");
			tenant = this.tenantCrudService.findById(authoredUser.getTenantId());
			if (tenant == null) {
				throw new BusinessException(I18nError.TENANT_NOT_EXISTED, authoredUser.getTenantId());
			}
		}

		Sys sys;
		// An appId in the body wins; otherwise the optional app attribute is wrapped, which may be
		// absent because required is false.
		if (!StringUtils.isEmpty(input.getAppId())) {
			sys = sysCrudService.findById(input.getAppId());
		} else {
			sys = new Sys(authoredSys);
		}

		// Covers both a failed lookup by appId and a wrapped app that carries no id.
		if (sys == null || StringUtils.isEmpty(sys.getId()) ) {
			throw new BusinessException(I18nError.SYS_NOT_EXISTED);
		}

		// Writes under the resolved tenant's sid, which may differ from the logged-in tenant's
		// when check passed.
		policyHandleOldService.updatePolicyTargetBatch(tenant.getSid(), sys.getSid(), sys.getId(), input);
		return ResponseEntity.ok(HttpStatus.OK);
	}

	/**
	 * Decides whether the logged-in tenant may act on the target tenant and returns the target. A
	 * tenant of INDIVIDUAL_TENANT type skips both customer checks, so any existing target passes.
	 * Any other type must have a customer id, and the target must share it: with current
	 * customerId "C1" and target "C2" the call throws CUSTOMER_CODE_OF_TENANT_NOT_SAME. Passing
	 * its own id as the target always succeeds once the tenant exists and has a customer id when
	 * needed.
	 */
	private Tenant check(String tenantId, String targetTenantId) {
		Assert.hasText(targetTenantId, "租户id不能为空");
		Assert.hasText(tenantId, "当前登录租户不能为空");
		Tenant currentTenant = this.tenantCrudService.findById(tenantId);
		if (currentTenant == null) {
			throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantId);
		}
		// Checked before the target is loaded, so a non-individual tenant without a customer id
		// fails even when the target tenant does not exist.
		if (!Objects.equals(TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue(), currentTenant.getEnterpriseType()) && !StringUtils.hasLength(currentTenant.getCustomerId())) {
			throw new BusinessException(I18nError.CUSTOMER_CODE_OF_TENANT_NOT_EMPTY, tenantId);
		}
		Tenant tenant = this.tenantCrudService.findById(targetTenantId);
		if (tenant == null) {
			throw new BusinessException(I18nError.TENANT_NOT_EXISTED, targetTenantId);
		}
		// For a non-individual tenant the check at 159 has already ensured a non-empty customer
		// id, so equals is not called on null here; a target with a null customer id simply fails
		// the match.
		if (!Objects.equals(TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue(), currentTenant.getEnterpriseType()) && !currentTenant.getCustomerId().equals(tenant.getCustomerId())) {
			throw new BusinessException(I18nError.CUSTOMER_CODE_OF_TENANT_NOT_SAME, tenant.getId(), tenant.getCustomerId(), currentTenant.getId(), currentTenant.getCustomerId());
		}

		return tenant;
	}

	/**
	 * 查询：查询action对应的可访问user正反向选取
	 * @return 策列里面的用户项
	 */
	@PostMapping("/query/action/user")
	public ResponseEntity<?> queryActionUser(@RequestBody QueryActionUserRequest input, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
		// The lookup is scoped by the caller's tenant sid and app sid from the auth attributes,
		// never by ids in the body; input.of() turns the request into the service's query
		// argument.
		List<PolicyAttachedUser> users = policyHandleOldService.getUsersByAction(authoredUser.getTenantSid(), sys.getSid(), input.of());
		return ResponseEntity.ok(users);
	}

	/**
	 * 查询：查询action对应的可访问roles正反向选取
	 * @return 策列里面的角色项
	 */
	@PostMapping("/query/action/role")
	public ResponseEntity<?> queryActionRole(@RequestBody QueryActionRoleRequest input, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
		// Same tenant and app scoping as the user query, for roles.
		List<PolicyAttachedRole> roles = policyHandleOldService.getRolesByAction(authoredUser.getTenantSid(), sys.getSid(), input.of());
		return ResponseEntity.ok(roles);
	}

	/**
	 * 查询：查询action对应的可访问orgs正反向选取
	 * @return 策列里面的组织项
	 */
	@PostMapping("/query/action/org")
	public ResponseEntity<?> queryActionOrg(@RequestBody QueryActionOrgRequest input,@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
		// Same tenant and app scoping as the user query, for orgs.
		List<PolicyAttachedOrg> orgList = policyHandleOldService.getOrgByAction(authoredUser.getTenantSid(), sys.getSid(), input.of());
		return ResponseEntity.ok(orgList);
	}

	/**
	 * 查询：查询用户在应用上的权限策略
	 * @return 用户在应用的权限策略
	 */
	@PostMapping("/attach/user/app")
	public ResponseEntity<?> attachUserApp(@RequestBody AttachUserAppRequest input,@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
		// When no sid is given, the user is resolved by id alone, without the tenant sid that the
		// role and org variants pass; a missing user fails the Assert with
		// IllegalArgumentException.
		if (StrUtils.isEmpty(input.getSid())) {
			User user = userCrudService.findById(input.getId());
			Assert.notNull(user, "用户["+input.getId()+"]不存在");
			input.setSid(user.getSid());
		}
		// Checked after sid resolution, so a bad user id is reported before a missing app id.
		Assert.notNull(sys.getId(), "应用id不能为空");
		PolicyTargetVO policyResult = policyHandleOldService.getPolicyByUserId(authoredUser.getTenantSid(), sys.getSid(), input.getSid());
		// Only the targets list is returned, not the policy wrapper.
		return ResponseEntity.ok(policyResult.getTargets());
	}

	/**
	 * 查询：查询角色在应用上的权限策略
	 * @return 角色在应用的权限策略
	 */
	@PostMapping("/attach/role/app")
	public ResponseEntity<?> attachRoleApp(@RequestBody AttachRoleAppRequest input,@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
		if (StrUtils.isEmpty(input.getSid())) {
			// A sid of zero or less means no role with that id exists in the caller's tenant.
			long roleSid = this.roleCrudService.getSidByTenantAndId(authoredUser.getTenantSid(), input.getId());
			Assert.isTrue(roleSid > 0, "角色["+input.getId()+"]不存在");
			input.setSid(roleSid);
		}
		Assert.notNull(sys.getId(), "应用id不能为空");
		PolicyTargetVO policyResult = policyHandleOldService.getPolicyByRoleId(authoredUser.getTenantSid(), sys.getSid(), input.getSid());
		return ResponseEntity.ok(policyResult.getTargets());
	}

	/**
	 * 查询：查询组织在应用上的权限策略
	 * @return 组织在应用的权限策略
	 */
	@PostMapping("/attach/org/app")
	public ResponseEntity<?> attachOrgApp(@RequestBody AttachOrgAppRequest input,@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser, @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys) {
		if (StrUtils.isEmpty(input.getSid())) {
			// Orgs are found by URI within the caller's tenant; a sid of zero or less means not
			// found.
			long orgSid = this.orgCrudService.getOrgSidByUri(authoredUser.getTenantSid(), input.getUri());
			Assert.isTrue(orgSid > 0, "组织["+input.getUri()+"]不存在");
			input.setSid(orgSid);
		}
		Assert.notNull(sys.getId(), "应用id不能为空");
		PolicyTargetVO policyResult = policyHandleOldService.getPolicyByOrgId(authoredUser.getTenantSid(), sys.getSid(), input.getSid());
		// Same as the other attach endpoints: only the policy's targets reach the client.
		return ResponseEntity.ok(policyResult.getTargets());
	}
}
