/*
 * Serves personal and tenant real-name authentication over REST. Each handler loads the caller's
 * User or Tenant through the CRUD services, checks ownership with Spring Assert or a
 * BusinessException, and then hands off to UserAuthenticationService or
 * TenantAuthenticationService. The caller comes from the required request attribute
 * "digi-middleware-auth-user-data". Every handler except authenticationTwUser first checks that a
 * remote URI is configured; when it is empty, the handler logs an error and still answers 200 with
 * an empty map, an empty VO or no body. All handlers run in a transaction that is rolled back on
 * any Exception, including a failed Assert.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.authentication.AuthenticationInfoVO;
import com.drarenor.dap.middleware.iam.domain.authentication.AuthenticationTenantCallbackVO;
import com.drarenor.dap.middleware.iam.domain.authentication.AuthenticationTwUserInfoVO;
import com.drarenor.dap.middleware.iam.domain.authentication.AuthenticationUserCallbackVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.authentication.TenantAuthenticationService;
import com.drarenor.dap.middleware.iam.service.authentication.UserAuthenticationService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteLMCService;

import java.util.HashMap;
import java.util.Map;

import javax.transaction.Transactional;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/authentication")
public class AuthenticationController {

	private static final Logger logger = LoggerFactory.getLogger(AuthenticationController.class);

	/**
	 * Holds the Esign, Aone and market URIs that decide whether each handler does its work and
	 * what the default redirect target is.
	 */
	@Autowired
	private EnvProperties envProperties;

	@Autowired
	private UserCrudService userCrudService;

	@Autowired
	private TenantCrudService tenantCrudService;

	@Autowired
	private UserAuthenticationService userAuthenticationService;

	@Autowired
	private TenantAuthenticationService tenantAuthenticationService;

	/**
	 * Used only by the tenant URL endpoint, to log the caller's choice on the certification
	 * agreement.
	 */
	@Autowired
	private RemoteLMCService remoteLMCService;

	@Transactional(rollbackOn = Exception.class)
	@GetMapping(value="/user/url")
	public ResponseEntity<?> getUserAuthenticationUrl(@RequestParam(value = "redirectUrl", required = false) String redirectUrl,
														  @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

		Map<String, String> result;

		// With no Esign URI, the user lookup and the service call are skipped, and the caller gets
		// 200 with an empty map rather than an error.
		if (!Strings.isEmpty(this.envProperties.getEsignUri())) {
			// When the caller gives no redirectUrl, the service is handed the configured market
			// URI instead.
			if (redirectUrl == null) {
				redirectUrl = envProperties.getMarketUri();
			}

			User user = userCrudService.findById(authoredUser.getUserId());

			// Spring Assert throws IllegalArgumentException on failure, which also rolls back the
			// transaction; enterprise users are refused because this path is for personal
			// authentication only.
			Assert.notNull(user, String.format("用户[%s]不存在！", authoredUser.getUserId()));
			Assert.isTrue(!user.isEnterprise(), String.format("用户[%s]是企业用户无法进行个人实名认证！", user.getId()));

			result = this.userAuthenticationService.getUserAuthenticationUrl(user, redirectUrl);
		} else {
			logger.error("e签宝地址配置为空！");
			result = new HashMap<>();
		}

		return new ResponseEntity<>(result, HttpStatus.OK);
	}

	@Transactional(rollbackOn = Exception.class)
	@GetMapping(value="/tenant/url")
	public ResponseEntity<?> getAuthenticationUrl(@RequestParam(value = "redirectUrl", required = false) String redirectUrl,
													  @RequestParam(value = "agreeCertificationAgreement", required = false) Boolean agreeCertificationAgreement,
													  @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

		Map<String, String> result;

		if (!Strings.isEmpty(this.envProperties.getEsignUri())) {
			if (redirectUrl == null) {
				redirectUrl = envProperties.getMarketUri();
			}

			// A tenantSid of zero or less means the caller has no tenant context, so it is
			// rejected before any lookup.
			long tenantSid = authoredUser.getTenantSid();
			Assert.isTrue(tenantSid > 0, "无法得到当前用户[%s]的租户信息！");

			Tenant tenant = tenantCrudService.findBySid(tenantSid);

			Assert.notNull(tenant, String.format("租户[%s]不存在！", authoredUser.getTenantId()));
			// Only the tenant's owner may start tenant authentication: the tenant's ownerUserSid
			// is compared with the caller's sid.
			Assert.isTrue(tenant.getOwnerUserSid() == authoredUser.getSid(), String.format("用户[%s]不是租户[%s]的创建者，无法对其进行实名认证！", authoredUser.getUserId(), tenant.getId()));

			// The owner is loaded as a User entity, which the service needs in place of the
			// AuthoredUser; once the check above passes, this owner is the caller.
			User user = this.userCrudService.findBySid(tenant.getOwnerUserSid());
			Assert.notNull(user, String.format("租户[%s]的创建者[%s]不存在！", tenant.getId(), tenant.getOwnerUserSid()));

			// 获取实名认证跳转链接
			result = this.tenantAuthenticationService.getTenantAuthenticationUrl(user, tenant, redirectUrl);

			// The stored agreement only ever moves from not-true to true. If the tenant already
			// agreed, or the request sends false or null, the row is not written, so a later false
			// does not revoke an earlier agreement. The log call below still records the raw
			// request value, null included.
			if (!Boolean.TRUE.equals(tenant.getAgreeCertificationAgreement()) &&
					Boolean.TRUE.equals(agreeCertificationAgreement)) {
				tenant.setAgreeCertificationAgreement(true);
				tenantCrudService.update(tenant);
			}

			// 调用业务日志接口记录是否同意实名认证协议
			this.remoteLMCService.saveAgreeCertificationAgreementChangeLog(tenant, authoredUser, "DrarenorCloud".toLowerCase(), agreeCertificationAgreement);
		} else {
			logger.error("e签宝地址配置为空！");
			result = new HashMap<>();
		}

		return ResponseEntity.ok(result);
	}

	@Transactional(rollbackOn = Exception.class)
	@PostMapping(value = "/user/callback")
	public ResponseEntity<?> authenticationRollBack(@RequestBody AuthenticationUserCallbackVO body) {
		if (!Strings.isEmpty(this.envProperties.getEsignUri())) {
			Assert.hasText(body.getAccountId(), "AccountId不能为空！");
			Assert.hasText(body.getServiceId(), "serviceId不能为空！");

			this.userAuthenticationService.authenticationCallback(body.getAccountId(), body.getServiceId());
		} else {
			logger.error("e签宝地址配置为空！");
		}

		// Without an Esign URI, the callback is still acknowledged with 200 but nothing is
		// processed.
		return new ResponseEntity<>(HttpStatus.OK);
	}

	@Transactional(rollbackOn = Exception.class)
	@PostMapping(value="/tenant/callback")
	public ResponseEntity<?> authenticationRollBack(@RequestBody AuthenticationTenantCallbackVO body) {
		if (!Strings.isEmpty(this.envProperties.getEsignUri())) {
			// All three ids must be non-blank; they go to the tenant service with the fourth
			// argument left null.
			Assert.hasText(body.getServiceId(), "serviceId不能为空！");
			Assert.hasText(body.getOrgAccountId(), "OrgAccountId不能为空！");
			Assert.hasText(body.getAgentAccountId(), "AgentAccountId不能为空！");

			this.tenantAuthenticationService.authenticationCallback(body.getOrgAccountId(), body.getAgentAccountId(), body.getServiceId(), null);
		} else {
			logger.error("e签宝地址配置为空！");
		}

		return ResponseEntity.ok(HttpStatus.OK);
	}

	@Transactional(rollbackOn = Exception.class)
	@PostMapping(value="/user")
	public ResponseEntity<?> authenticationTwUser(@RequestBody AuthenticationTwUserInfoVO body,
												  @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

		// Unlike the other handlers, this one has no URI gate: it finds the user by userId,
		// refuses enterprise users, and passes the request body to the service unchanged.
		User user = userCrudService.findById(authoredUser.getUserId());

		Assert.isTrue(!user.isEnterprise(), String.format("用户[%s]是企业用户无法进行个人实名认证", user.getId()));

		Map<String, Object> result = this.userAuthenticationService.authenticationTwUser(user, body);

		return new ResponseEntity<>(result, HttpStatus.OK);
	}

	@Transactional(rollbackOn = Exception.class)
	@PostMapping(value="/tenant/{businessAccountingNo}")
	public ResponseEntity<?> authenticationTwTenant(@PathVariable String businessAccountingNo, @RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {

		Map<String, Object> result;

		// This handler is gated on the Aone URI instead of the Esign URI, but otherwise applies
		// the same tenant and owner checks as the tenant URL endpoint.
		if (!Strings.isEmpty(this.envProperties.getAoneUri())) {
			Assert.isTrue(authoredUser.getTenantSid() > 0, "无法得到当前用户[%s]的租户信息！");

			Tenant tenant = this.tenantCrudService.findBySid(authoredUser.getTenantSid());
			Assert.notNull(tenant, String.format("租户[%s]不存在！", authoredUser.getTenantSid()));
			Assert.isTrue(tenant.getOwnerUserSid() == authoredUser.getSid(), String.format("用户[%s]不是租户[%s]的创建者，无法对其进行实名认证！", authoredUser.getUserId(), tenant.getId()));

			// The path variable businessAccountingNo is passed along with the tenant's SID and
			// stored name.
			result = this.tenantAuthenticationService.authenticationTwTenant(authoredUser.getTenantSid(), tenant.getName(), businessAccountingNo);
		} else {
			logger.error("Aone地址配置为空！");
			result = new HashMap<>();
		}

		return ResponseEntity.ok(result);
	}

	@Transactional(rollbackOn = Exception.class)
	@GetMapping(value="/info")
	public ResponseEntity<?> getAuthentication(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		AuthenticationInfoVO authenticationInfoVO;

		if (!Strings.isEmpty(this.envProperties.getEsignUri())) {
			Assert.isTrue(authoredUser.getTenantSid() > 0, "无法得到当前用户租户信息！");

			// The user is found by sid here, while getUserAuthenticationUrl looks it up by userId.
			User user = this.userCrudService.findBySid(authoredUser.getSid());
			Assert.notNull(user, String.format("用户[%s]不存在！", authoredUser.getUserId()));

			// 认证机构超管(即租户创建者）可获取到认证信息
			Tenant tenant = tenantCrudService.findBySid(authoredUser.getTenantSid());
			Assert.notNull(tenant, String.format("租户[%s]不存在！", authoredUser.getTenantId()));

			// The tenant owner may read the authentication info, and so may the userId
			// "integration", which skips the owner check; anyone else gets a BusinessException
			// carrying their userId and tenantId.
			if (user.getSid() != tenant.getOwnerUserSid() && !"integration".equals(authoredUser.getUserId())) {
				throw new BusinessException(I18nError.TENANT_NOT_CREATE_BY_USER_NO_PERMISSION, authoredUser.getUserId(), authoredUser.getTenantId());
			}

			// Only reached after the checks pass; when the URI is not set, an empty
			// AuthenticationInfoVO is returned instead.
			authenticationInfoVO = this.tenantAuthenticationService.getAuthenticationInfo(authoredUser.getTenantSid());
		} else {
			logger.error("e签宝地址配置为空！");
			authenticationInfoVO = new AuthenticationInfoVO();
		}
		return new ResponseEntity<>(authenticationInfoVO, HttpStatus.OK);
	}

	@Transactional(rollbackOn = Exception.class)
	@PostMapping(value="/tenant/remove")
	public ResponseEntity<?> removeAuthentication(@RequestAttribute(value = "digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		if (!Strings.isEmpty(this.envProperties.getEsignUri())) {
			// Clearing is limited to the tenant owner; the service is given both the tenant SID
			// and the owner's SID.
			Tenant tenant = tenantCrudService.findBySid(authoredUser.getTenantSid());

			Assert.isTrue(authoredUser.getTenantSid() > 0, "无法得到当前用户租户信息！");

			User user = this.userCrudService.findBySid(authoredUser.getSid());
			Assert.notNull(user, String.format("用户[%s]不存在！", authoredUser.getUserId()));
			Assert.notNull(tenant, String.format("租户[%s]不存在！", authoredUser.getTenantId()));
			Assert.isTrue(user.getSid() == tenant.getOwnerUserSid(), "用户[%s]不是租户[%s]的创建者，无法清除企业实名认证信息！");

			// 清空认证信息
			this.tenantAuthenticationService.removeAuthenticationInfo(authoredUser.getTenantSid(), user.getSid());
		} else {
			logger.error("e签宝地址配置为空！");
		}

		return new ResponseEntity<>(HttpStatus.OK);
	}


}
