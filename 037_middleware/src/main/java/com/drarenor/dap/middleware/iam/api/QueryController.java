/*
 * Serves user lookups under /api/iam/v2/query, each scoped to the caller's tenant. Six handlers
 * take the tenant from the AuthoredUser request attribute, assert it is present, then delegate to
 * the user, org and CAC services and return a ResponseEntity. The last two handlers read the
 * tenant from UserUtils and wrap their results in StdData. The authorized-user endpoints first get
 * user ids or auth records from CacService, then pass them to UserWholeService to build full user
 * records. The controller keeps no state of its own beyond the injected services.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.core.codec.Base64;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantDTO;
import com.drarenor.dap.middleware.iam.domain.user.QueryAuthUserPageVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryPageVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserAllInfoByOrgVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserAllInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserCondition;
import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserBasicInfoQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserWholeService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.AuthedUserInfoVO;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import io.github.resilience4j.ratelimiter.annotation.RateLimiter;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/query")
public class QueryController {

	@Autowired
	private UserMapper userMapper;
	
	@Autowired
	private CacService cacService;

	@Autowired
	private UserCrudService userCrudService;

	@Autowired
	private UserWholeService userWholeService;

	@Autowired
	private UserBasicInfoQueryService userBasicInfoQueryService;

	@Autowired
	private OrgCrudService orgCrudService;

	@Autowired
	private OrgQueryService orgQueryService;

	@Autowired
	private UserQueryService userQueryService;

	@PostMapping(value = "/user")
	public ResponseEntity<?> queryUserAllInformation(@RequestBody QueryUserAllInfoVO body,
			@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

		// Spring's Assert.isTrue throws IllegalArgumentException, so a zero or negative tenant sid
		// stops the request before any lookup runs.
		Assert.isTrue(authoredUser.getTenantSid() > 0, "当前登陆用户必须携带租户信息！");

		String type = body.getType();
		// A null type would make the String switch throw NullPointerException. Mapping it to ""
		// sends the request to the default single-user branch instead.
		type = type == null ? "" : type;
		List<UserBasicInfoVO> users = null;

		switch (type) {
		case "all":
			users = userBasicInfoQueryService.getUserBasicInfosByTenant(authoredUser.getTenantSid(), "");
			break;
		case "org":
			// The "org" type needs a uri, because the org lookup is done by uri and not by sid.
			if (body.getUri() == null)
				throw new IllegalArgumentException("当查询类型为org时，uri不能为空！");
			users = userBasicInfoQueryService.getUserBasicInfosByOrg(authoredUser.getTenantSid(), body.getUri());
			break;
		case "users":
			// Only userIds is checked here, although the message also names userSids.
			if (body.getUserIds() == null)
				throw new IllegalArgumentException("当查询类型为users时，userIds与userSids不能为空！");
			users = userBasicInfoQueryService.getUserBasicInfosByUserIds(authoredUser.getTenantSid(),
					body.getUserIds());
			break;
		default:
			// The default branch looks up a single user and needs either a userId or a non-zero
			// userSid. For example, userId null with userSid 0 is rejected.
			if (body.getUserId() == null && body.getUserSid() == 0L)
				throw new IllegalArgumentException("当查询类型为默认类型时,userIds与userSids不能为空！");

			long userSid;
			// A positive userSid wins over userId. Only when the sid is not positive is userId
			// resolved through getSidById.
			if (body.getUserSid() > 0)
				userSid = body.getUserSid();
			else
				userSid = userCrudService.getSidById(body.getUserId());

			// A resolved sid of 0 means no such user. The error cites the userId if it has text,
			// and otherwise the sid.
			if (userSid == 0L) {
				throw new BusinessException(I18nError.USER_NOT_EXIST,
						StringUtils.hasText(body.getUserId()) ? body.getUserId() : body.getUserSid());
			}

			UserCondition userCondition = new UserCondition.Builder().sid(userSid).build();
			// The user is looked up again with the caller's tenant sid. A null result means no
			// user with that sid matches in this tenant.
			User user = userCrudService.queryUserByTenantSidAndCondition(authoredUser.getTenantSid(), userCondition);
			if (user == null) {
				// The error carries the current user's name and id, the client IP and the request
				// body as Base64-encoded JSON.
				throw new BusinessException(I18nError.IAM_USER_PERMISSION_COMMON_ERROR, UserUtils.getUserName(), UserUtils.getUserId(),
						AppAuthContextHolder.getContext().getClientIP(), Base64.encode(JsonUtils.writeValue(body)));
			}
			UserBasicInfoVO userBasicInfoVO = userBasicInfoQueryService.getUserBasicInfo(authoredUser.getTenantSid(), user);
			// This branch returns a single UserBasicInfoVO, while the named types fall through to
			// return a list.
			return new ResponseEntity<>(userBasicInfoVO, HttpStatus.OK);
		}
		return new ResponseEntity<>(users, HttpStatus.OK);
	}

	/**
	 * All reads in the call share one transaction at REPEATABLE_READ, and any exception rolls it
	 * back.
	 */
	@Transactional(rollbackFor = Exception.class, isolation = Isolation.REPEATABLE_READ)
	@PostMapping(value = "/user/allinfo")
	public ResponseEntity<?> queryUserAllInformationWithPage(@RequestBody QueryUserAllInfoVO body,
			@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

		Assert.isTrue(authoredUser.getTenantSid() > 0, "当前登陆用户必须携带租户信息！");

		UserBasicInfoResultVO resultVO = new UserBasicInfoResultVO();
		// A missing page spec defaults to page 1 with 10 entries per page.
		if (body.getQueryPage() == null) {
			QueryPageVO queryPageVO = new QueryPageVO();
			queryPageVO.setPageCount(10L);
			queryPageVO.setPageNumber(1L);
			body.setQueryPage(queryPageVO);
		}
		// A null type becomes "", which reaches the default case.
		if (body.getType() == null) {
			body.setType("");
		}
		switch (body.getType()) {
		case "total":
			// 返回全量用户信息
			resultVO = userBasicInfoQueryService.getUserBasicInfosByTenantWithPage(authoredUser.getTenantSid(),
					body.getQueryPage());
			break;
		case "all":
			// 返回全量用户信息
			resultVO = userBasicInfoQueryService.getUserBasicInfosByTenantWithPage(authoredUser.getTenantSid(),
					body.getQueryPage());
			break;
		case "enabled":
			// 返回已激活用户信息
			resultVO = userBasicInfoQueryService.getEnableUserBasicInfosByTenantWithPage(authoredUser.getTenantSid(),
					body.getQueryPage());
			break;
		case "disabled":
			// 返回未激活用户信息
			resultVO = userBasicInfoQueryService.getDisableUserBasicInfosByTenantWithPage(authoredUser.getTenantSid(),
					body.getQueryPage());
			break;
		// The orgSids are passed on as given. Unlike /user/byorg, no child orgs are added here.
		case "org":
			// 返回指定组织的用户信息
			resultVO = userBasicInfoQueryService.getUserBasicInfosByOrgWithPage(authoredUser.getTenantSid(),
					body.getOrgSids(), body.getQueryPage());
			break;
		// An unknown type is not an error; it returns the empty UserBasicInfoResultVO created
		// above.
		default:
			break;
		}

		return new ResponseEntity<>(resultVO, HttpStatus.OK);
	}

	@PostMapping(value = "/{appId}/authorized/user")
	public ResponseEntity<?> queryAuthorizedUser(@PathVariable("appId") String appId,
			@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		Assert.hasText(authoredUser.getTenantId(), "当前用户没有携带租户信息！");
		// CAC is queried by tenant id and appId. The returned user ids are then expanded into full
		// records under the tenant sid.
		List<String> userIds = cacService.getAuthorizedUserIds(authoredUser.getTenantId(),appId);
		List<UserBasicInfoVO> users = userWholeService.getUsersWhole(authoredUser.getTenantSid(),userIds);
		return ResponseEntity.ok(users);
	}

	/**
	 * Calls are throttled by the resilience4j limiter registered under this name. Once the limit
	 * is reached, resilience4j rejects the call before the method body runs.
	 */
	@PostMapping(value = "/user/authorized/find")
	@RateLimiter(name = "/api/iam/v2/query/user/authorized/find")
	public ResponseEntity<?> queryAuthorizedUserList(@RequestBody UserInTenantDTO dto, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		Assert.hasText(authoredUser.getTenantId(), "当前用户没有携带租户信息！");
		Assert.hasText(dto.getAppId(), "应用id不能为空");
		// Page number, page size and ordering all come from the DTO itself.
		PageSerializable<UserSimpleVO> page = userQueryService.queryAuthorizedUserList(dto, dto.getPageNum(), dto.getPageSize(), dto.getOrderBy());
		return ResponseEntity.ok(page);
	}

	@PostMapping(value = "/user/authorized/list")
	public ResponseEntity<?> queryAuthorizedUser(@RequestBody UserInTenantDTO dto, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		Assert.hasText(authoredUser.getTenantId(), "当前用户没有携带租户信息！");
		Assert.hasText(dto.getAppId(), "应用id不能为空");
		// This is the unpaged form of the lookup above and returns the whole list.
		List<UserSimpleVO> page = userQueryService.queryAuthorizedUserList(dto);
		return ResponseEntity.ok(page);
	}

	@PostMapping(value = "/user/byorg")
	public ResponseEntity<?> queryUserAllInformationByOrg(@RequestBody QueryUserAllInfoByOrgVO body,
			@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		Assert.isTrue(authoredUser.getTenantSid() > 0, "当前登陆用户必须携带租户信息！");
		// At least one of the two org keys is required. orgSid takes priority, and orgUri is
		// resolved to a sid only when orgSid is null.
		Assert.isTrue(body.getOrgSid() != null || body.getOrgUri() != null, "组织Sid和组织uri不能同时为空！");
		Long orgSid = body.getOrgSid() == null
				? orgQueryService.getOrgSidByUri(authoredUser.getTenantSid(), body.getOrgUri())
				: body.getOrgSid();
		Org org = orgCrudService.findBySid(orgSid);
		// A sid that matches no org fails here, with the sid in the message.
		Assert.notNull(org, String.format("此组织[%s]不存在！", orgSid));
		List<Long> orgSids = orgQueryService.getChildrenOrgSids(orgSid);
		// The root org is added to the list from getChildrenOrgSids so its own users are included
		// too. This needs that list to be mutable.
		orgSids.add(orgSid);
		// queryPage is passed on as received; no default page is filled in here.
		UserBasicInfoResultVO userBasicInfoResultVO = userBasicInfoQueryService.getUserBasicInfosByOrgWithPage(
				authoredUser.getTenantSid(), orgSids, body.getQueryPage());
		return new ResponseEntity<>(userBasicInfoResultVO, HttpStatus.OK);
	}

	/**
	 * <pre>
	 * 获取授权用户信息
	 * </pre>
	 */
	@PostMapping(value = "/authorized/user")
	public StdData<?> queryAuthorizedUserPage(@RequestBody QueryAuthUserPageVO body) {
		// The tenant comes from UserUtils, not from a request attribute. The start and end values
		// go to CAC to bound the records it returns.
		List<AuthedUserInfoVO> userIds = this.cacService.getAuthedUserInfo(UserUtils.getTenantId(), body.getAppId(),
				body.getStart(), body.getEnd());
		// The CAC records and the whole request body go to getAuthUsers, which builds the returned
		// page.
		PageSerializable<UserBasicInfoVO> users = this.userWholeService.getAuthUsers(UserUtils.getTenantSid(), userIds, body);
		return StdData.ok(users);
	}

	/**
	 * <pre>
	 * 获取用户信息
	 * </pre>
	 */
	@PostMapping(value = "/user/auth")
	public StdData<?> queryUserWithAuthPage(@RequestBody QueryAuthUserPageVO body) {
		// No CAC call is made here; the service works from the tenant sid and the body alone.
		PageSerializable<UserBasicInfoVO> users = this.userWholeService.getUsersWithAuth(UserUtils.getTenantSid(), body);
		return StdData.ok(users);
	}
}
