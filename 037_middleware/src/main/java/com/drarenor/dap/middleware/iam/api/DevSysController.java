/*
 * Serves HTTP endpoints under /api/iam/v2 for registering, updating, querying, deleting and
 * syncing applications, their modules and actions, and for reading application secrets. Many
 * handlers first validate or fill in the request, often copying tenant sid, id and name from the
 * AuthoredUser held in the "digi-middleware-auth-user-data" request attribute. They then delegate
 * to DevSysService, the module and action services, or straight to DevSysRepository (JPA) and
 * DevSysMapper. Lists from paged mapper queries are wrapped in PageSerializable. Most responses
 * are wrapped in StdData, while a few return a ResponseEntity body directly.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.RegexRuleEnum;
import com.drarenor.dap.middleware.iam.domain.BaseVO;
import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import com.drarenor.dap.middleware.iam.domain.dev.AppSecretVO;
import com.drarenor.dap.middleware.iam.domain.dev.DeleteCheckDTO;
import com.drarenor.dap.middleware.iam.domain.dev.DevActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevActionVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevAppCond;
import com.drarenor.dap.middleware.iam.domain.dev.DevAppTenantVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevAppVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevModuleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevModuleVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysDTO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysInfoVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysSyncVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO3;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopApp;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopAppImportInfo;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopSys;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantBasicInfoVO;
import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.iam.mapper.DevSysMapper;
import com.drarenor.dap.middleware.iam.repository.DevSysRepository;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.dev.app.DevActionQueryService;
import com.drarenor.dap.middleware.iam.service.dev.app.DevActionService;
import com.drarenor.dap.middleware.iam.service.dev.app.DevModuleQueryService;
import com.drarenor.dap.middleware.iam.service.dev.app.DevModuleService;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysCrudService;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.AssertUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.page.PageMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.criteria.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Keeps no state beyond the injected services, so handlers share nothing between requests.
 */
@RestController
@RequestMapping("/api/iam/v2")
public class DevSysController {

	@Autowired
	private DevSysService devSysService;

	/**
	 * Used directly for the existence check and the specification search in findAllDevSys,
	 * bypassing DevSysService.
	 */
	@Autowired
	private DevSysRepository devSysRepository;

	/**
	 * Used directly for the tenant, MMC and paged list queries, which skip the service layer.
	 */
	@Autowired
	private DevSysMapper devSysMapper;

	@Autowired
	private DevModuleService devModuleService;

	@Autowired
	private DevActionService devActionService;

	@Autowired
	private DevModuleQueryService devModuleQueryService;

	@Autowired
	private DevActionQueryService devActionQueryService;

	@Autowired
	private DevSysCrudService devSysCrudService;

	/**
	 * Decides in the MMC query whether the current user may see apps of every source.
	 */
	@Autowired
	private WhiteListService whiteListService;

	@Autowired
	private ChangeLogService changeLogService;

	/**
	 * Consulted by deleteDevSysBySid when the caller's tenant differs from the app's tenant.
	 */
	@Autowired
	private AuthValidateService authValidateService;

	/**
	 * Checks run in a fixed order: non-zero tenant sid, id present and matching REGEX_APP_ID, the
	 * nonDev branch, the landing-app ownership rule, then the name check. Only after all of them
	 * does the DTO reach devSysService.save. Spring Assert failures throw IllegalArgumentException
	 * carrying the given message.
	 */
	@PostMapping("/dev/app")
	public StdData saveDevSys(@RequestBody DevSysDTO dto,
							  @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		// 租户sid不为空
		Assert.isTrue(authoredUser.getTenantSid() != 0, "租户Sid不能为空");
		// 应用id不能为空
		Assert.hasText(dto.getId(), "应用Id不能为空");
		// 应用id格式
		RegexRuleEnum.REGEX_APP_ID.check(dto.getId());
		// For development apps (nonDev false), logo, sysType and devPlatform are required. Tenant
		// sid is always set to the caller's, but tenant id and name keep any value the client sent
		// and fall back to the caller's only when empty.
		if (!dto.getNonDev()) {
			Assert.hasText(dto.getLogoImageUrl(), "LOGO图片不能为空");
			Assert.notNull(dto.getSysType(), "应用使用于不能为空");
			Assert.notNull(dto.getDevPlatform(), "开发平台不能为空");
			dto.setTenantSid(authoredUser.getTenantSid());
			if (StringUtils.isEmpty(dto.getTenantId())) {
				dto.setTenantId(authoredUser.getTenantId());
			}
			if (StringUtils.isEmpty(dto.getTenantName())) {
				dto.setTenantName(authoredUser.getTenantName());
			}
		} else {
			// 非开发应用必须有租户信息
			if (StringUtils.isEmpty(dto.getTenantId()) || StringUtils.isEmpty(dto.getTenantName())) {
				// Non-dev apps take tenant info only from the body, so both tenant id and tenant
				// name must be supplied.
				throw new BusinessException(I18nError.TENANT_INFO_EMPTY);
			}
		}
		// Landing apps must use an id prefixed by the caller's tenant id and an underscore: for
		// tenant "T1", "T1_crm" passes and "T2_crm" fails. All three tenant fields are then
		// overwritten with the caller's, replacing whatever the nonDev branch left.
		if (dto.isLandingApp()) {
			// 应用id必须以“租户id_”开头
			if (!dto.getId().startsWith(String.format("%s_", authoredUser.getTenantId()))) {
				// The rejected id and the caller's tenant id are passed as message arguments for
				// the localized error.
				throw new BusinessException(I18nError.OWN_APPLICATION_EXCEPTION, new Object[]{dto.getId(), authoredUser.getTenantId()});
			}
			// 使用当前登录租户的信息
			dto.setTenantSid(authoredUser.getTenantSid());
			dto.setTenantId(authoredUser.getTenantId());
			dto.setTenantName(authoredUser.getTenantName());
		}
		// 至少有一种语言的名称不为空
		Assert.isTrue(
				!StringUtils.isEmpty(dto.getNameTW()) || !StringUtils.isEmpty(dto.getNameUS())
						|| !StringUtils.isEmpty(dto.getNameCN()),
				"名称不能全部为空");
		// enableAuth 未指定时默认为 false
		dto.setEnableAuth(dto.getEnableAuth() == null ? Boolean.FALSE : dto.getEnableAuth());
		// The response payload is whatever devSysService.save returns.
		return StdData.ok(devSysService.save(dto));
	}

	/**
	 * Mirrors saveDevSys, except that either sid or id may identify the app, and there is no id
	 * format check and no landing-app rule. enableAuth is passed on unchanged. The response is
	 * true once update returns without throwing.
	 */
	@PutMapping("/dev/app")
	public StdData updateDevSys(@RequestBody DevSysDTO dto,
								@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		// 租户sid不为空
		Assert.isTrue(authoredUser.getTenantSid() != 0, "租户Sid不能为空");
		// 应用sid、应用id，两个不能都为空
		if (dto.getSid() == null && StringUtils.isEmpty(dto.getId())) {
			throw new BusinessException(I18nError.APPLICATION_SID_AND_ID_CANNOT_BOTH_BE_EMPTY);
		}
		if (!dto.getNonDev()) {
			Assert.hasText(dto.getLogoImageUrl(), "LOGO图片不能为空");
			Assert.notNull(dto.getSysType(), "应用使用于不能为空");
			Assert.notNull(dto.getDevPlatform(), "开发平台不能为空");
			dto.setTenantSid(authoredUser.getTenantSid());
			if (StringUtils.isEmpty(dto.getTenantId())) {
				dto.setTenantId(authoredUser.getTenantId());
			}
			if (StringUtils.isEmpty(dto.getTenantName())) {
				dto.setTenantName(authoredUser.getTenantName());
			}
		} else {
			// 非开发应用必须有租户信息
			if (StringUtils.isEmpty(dto.getTenantId()) || StringUtils.isEmpty(dto.getTenantName())) {
				throw new BusinessException(I18nError.TENANT_INFO_EMPTY);
			}
		}
		// 至少有一种语言的名称不为空
		Assert.isTrue(
				!StringUtils.isEmpty(dto.getNameTW()) || !StringUtils.isEmpty(dto.getNameUS())
						|| !StringUtils.isEmpty(dto.getNameCN()),
				"名称不能全部为空");
		devSysService.update(dto);
		return StdData.ok(true);
	}

	/**
	 * Reads only the path id, although mapped to POST, and returns the service's full-info view.
	 */
	@PostMapping("/dev/app/fullInfo/{id}")
	public StdData getDevSysFullInfo(@PathVariable String id) {
		DevSysInfoVO devSysVO = devSysService.getDevSysFullInfo(id);
		return StdData.ok(devSysVO);
	}

	/**
	 * Looks up by numeric sid, while the overloads below look up by id string or by a request
	 * body.
	 */
	@GetMapping("/dev/app/{sid}")
	public StdData<?> findDevSys(@PathVariable Long sid) {
		DevSysVO devSysVO = devSysService.findDevSysBySid(sid);
		return StdData.ok(devSysVO);
	}

	@GetMapping("/dev/app/id/{id}")
	public StdData findDevSys(@PathVariable String id) {
		DevSysVO devSysVO = devSysService.findDevSysById(id);
		return StdData.ok(devSysVO);
	}

	@PostMapping("/dev/app/one")
	public StdData<DevSysVO> findDevSys(@RequestBody DevSysDTO dto) {
		// check is true only when id, appToken and sid are all missing; a body with only an
		// appToken passes.
		boolean check = StringUtils.isEmpty(dto.getId())
				&& StringUtils.isEmpty(dto.getAppToken())
				&& dto.getSid() == null;
		Assert.isTrue(!check, "应用sid、id、appToken不能同时为空");
		DevSysVO devSysVO = devSysService.findDevSys(dto);
		return StdData.ok(devSysVO);
	}

	@GetMapping("/dev/app/id/{id}/current")
	public StdData findDevSysCurrent(@PathVariable String id,
									 @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		// Scopes the lookup to the caller's tenant id, so the same app id is resolved within the
		// requesting tenant.
		DevSysVO devSysVO = devSysService.findDevSysByIdAndTenantId(id, authoredUser.getTenantId());
		return StdData.ok(devSysVO);
	}

	@GetMapping("/dev/app/id/{id}/existed")
	public StdData existsDevSys(@PathVariable String id) {
		// Checks the primary key id through the repository with no tenant condition.
		return StdData.ok(devSysRepository.existsById(id));
	}

	@GetMapping("/dev/app/id/{id}/prod/existed")
	public StdData<Boolean> existsDevSysWithProd(@PathVariable String id) {
		return StdData.ok(devSysService.existsWithProdById(id));
	}

	/**
	 * First half of a two-step cascade delete: reports what deleting the app id would affect as a
	 * DeleteCheckDTO, the same type the delete endpoint below takes as its body.
	 */
	@PostMapping(value = "/dev/app/cascade/del/check")
	public ResponseEntity<DeleteCheckDTO> deleteDevSysCascadeCheck(@RequestBody AuthDataDO appInfo) {
		return ResponseEntity.ok(devSysService.deleteAppCascadeCheck(appInfo.getAppId()));
	}

	@PostMapping(value = "/dev/app/cascade/del/delete")
	public ResponseEntity<Boolean> deleteDevSysCascadeDelete(@RequestBody DeleteCheckDTO dto) {
		return ResponseEntity.ok(devSysService.deleteAppCascadeDelete(dto));
	}

	/**
	 * params is a string decoded by DevSysDTO.getSelf. The tenant id filter is then forced to the
	 * caller's, so any tenant id inside params is replaced. orderBy defaults to "ds.create_date
	 * asc".
	 */
	@GetMapping("/dev/app/currentTenant")
	public StdData findTenantDevSyses(
			@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
			@RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
			@RequestParam(name = "orderBy", defaultValue = "ds.create_date asc") String orderBy,
			@RequestParam(name = "params", required = false) String params,
			@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		// A tenant sid of 0 means the caller has no tenant, and the request is rejected with
		// TENANT_ID_NOT_NULL.
		if (authoredUser.getTenantSid() == 0) {
			throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
		}
		DevSysDTO dto = DevSysDTO.getSelf(params);
		dto.setTenantId(authoredUser.getTenantId());
		PageSerializable<DevSysVO> result = devSysService.findDevSyses(pageNum, pageSize, orderBy, dto);
		return StdData.ok(result);
	}

	/**
	 * 获取当前租户没有关联策略的应用
	 */
	@PostMapping("/dev/current/tenant/apps")
	public StdData findTenantDevSysesWithoutPolicy(
			@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
			@RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
			@RequestParam(name = "orderBy", defaultValue = "ds.create_date asc") String orderBy,
			@RequestBody DevSysDTO devSysDTO,
			@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser
	) {
		if (authoredUser.getTenantSid() == 0) {
			throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
		}
		devSysDTO.setTenantSid(authoredUser.getTenantSid());
		devSysDTO.setTenantId(authoredUser.getTenantId());

		// Paging values go to the mapper method itself rather than through PageMethod.startPage.
		// PageSerializable takes its total from the list when it is a PageHelper Page and
		// otherwise uses the list size.
		List<DevSysVO> result = devSysMapper.findDevSysListNonePolicy(pageNum, pageSize, orderBy, devSysDTO);

		return StdData.ok(new PageSerializable<>(result));

	}

	/**
	 * 查询当前登录租户的的所有应用和外部服务商授权给我的应用
	 */
	@PostMapping("/dev/tenant/apps")
	public StdData findTenantDevSyses(
			@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
			@RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
			@RequestParam(name = "orderBy", defaultValue = "ds.create_date asc") String orderBy,
			@RequestBody DevSysDTO devSysDTO,
			@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser
	) {
		if (authoredUser.getTenantSid() == 0) {
			throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
		}
		devSysDTO.setTenantSid(authoredUser.getTenantSid());
		devSysDTO.setTenantId(authoredUser.getTenantId());
		// Differs from the previous handler only in setting agentTenantId to the caller's tenant
		// and source to "all" before the same mapper call.
		devSysDTO.setAgentTenantId(authoredUser.getTenantId());
		devSysDTO.setSource("all");
		List<DevSysVO> result = devSysMapper.findDevSysListNonePolicy(pageNum, pageSize, orderBy, devSysDTO);
		return StdData.ok(new PageSerializable<>(result));
	}

	/**
	 * Picks one of three outcomes in order. A landing-app flag returns an unpaged list from
	 * getLandingSysInfos. Development apps (nonDev false) get a paged result. Non-dev apps get an
	 * unpaged list from getAllSysInfos. pageNum, pageSize and orderBy apply only to the middle
	 * case, and the default order here is newest first.
	 */
	@SuppressWarnings("unchecked")
	@GetMapping("/dev/app")
	public StdData findDevSyses(
			@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
			@RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
			@RequestParam(name = "orderBy", defaultValue = "ds.create_date desc") String orderBy,
			@RequestParam(name = "params", required = false) String params) {
		DevSysDTO devSysDTO = DevSysDTO.getSelf(params);
		if (devSysDTO.isLandingApp()) {
			List<DevSysVO> result = devSysService.getLandingSysInfos(devSysDTO);
			return StdData.ok(result);
		}
		if (!devSysDTO.getNonDev()) {
			PageSerializable<DevSysVO> result = devSysService.findDevSyses(pageNum, pageSize, orderBy, devSysDTO);
			return StdData.ok(result);
		}
		List<DevSysVO> result = devSysService.getAllSysInfos(devSysDTO);
		return StdData.ok(result);
	}

	// 白名单用户可查看全部来源的应用，其他用户只查看非开发应用
	@PostMapping("/dev/app/mmc")
	public StdData<?> findDevSys(@RequestBody DevAppCond condition) {
		// Membership is tested with the current user id from UserUtils, not with anything in the
		// request body.
		List<String> whiteList = whiteListService.getWhiteList("ALLOW_GRANT_ADMIN");
		if (whiteList.contains(UserUtils.getUserId())) {
			condition.setSource("all");
		} else {
			condition.setSource("non-dev");
		}
		// A missing orderBy becomes "ds.sid desc" and is written back into the condition before
		// startPage reads it.
		condition.setOrderBy(
				Optional.ofNullable(condition.getOrderBy()).orElse("ds.sid desc"));
		// PageHelper pages the next query run on this thread, so startPage must come directly
		// before findMMCPage with no other query in between.
		PageMethod.startPage(condition.getPageNum(), condition.getPageSize(), condition.getOrderBy());
		List<DevSysVO> devSysVOS = devSysMapper.findMMCPage(condition);
		return StdData.ok(new PageSerializable<>(devSysVOS));
	}

	@PostMapping("/dev/app/simple")
	public ResponseEntity<?> findAllDevSys(@RequestBody(required = false) DevSys body) {
		Specification<DevSys> spec = (root, query, cb) -> {
			List<Predicate> predicates = new ArrayList<>();
			// 应用id
			if (body != null && StringUtils.hasText(body.getId())) {
				// Matches by substring via LIKE "%id%", so "crm" matches "a_crm_b". Any % or _ in
				// the input also acts as a wildcard.
				predicates.add(cb.like(root.get("id"), "%" + body.getId() + "%"));
			}
			Predicate[] pre = new Predicate[predicates.size()];
			return query.where(predicates.toArray(pre)).getRestriction();
		};
		List<DevSys> devSys = devSysRepository.findAll(spec);
		List<BaseVO> list = devSys.stream().map(o -> {
			BaseVO sys = new BaseVO();
			sys.setSid(o.getSid());
			sys.setId(o.getId());
			sys.setName(o.getNameCN());
			return sys;
		}).collect(Collectors.toList());
		return ResponseEntity.ok(list);
	}

	@PostMapping("/dev/app/list")
	public StdData<?> findAllDevSysByPage(@RequestBody(required = false) DevAppCond cond) {
		// A missing body is replaced by a new DevAppCond, so paging and ordering come from
		// whatever its no-arg constructor leaves.
		if (cond == null) {
			cond = new DevAppCond();
		}
		List<DevSysVO> devSysVOS = devSysMapper.findListByPage(cond, cond.getPageSize(), cond.getPageNum(), cond.getOrderBy());
		// language() is applied to each row after the query and before wrapping, so the list stays
		// a PageHelper page if the mapper returned one.
		devSysVOS.forEach(DevSysVO::language);
		return StdData.ok(new PageSerializable<>(devSysVOS));
	}

	/**
	 * Transactional on the handler, so the visibility change rolls back on any thrown exception.
	 */
	@Transactional(rollbackFor = Exception.class)
	@PostMapping("/dev/app/{appSid}/visible")
	public StdData updateDevAction(@PathVariable Long appSid) {
		devSysService.updateDevSysVisible(appSid);
		return StdData.ok().build();
	}

	@PostMapping("/dev/app/info")
	public StdData getDevAppInfo(@RequestBody RequestParameterVO body) {
		// Passes true as the second argument, whereas /dev/app/info/all passes false together with
		// its withApi flag (default false).
		DevelopApp app = devSysService.getDevAppInfo(body.getId(), true);
		return StdData.ok(app);
	}

	@GetMapping("/dev/app/info/all")
	public StdData getDevAppAllInfo(@RequestParam String appId,
									@RequestParam(required = false, defaultValue = "false") Boolean withApi) {
		DevelopApp app = devSysService.getDevAppInfoWithApiMetadata(appId, false, withApi);
		return StdData.ok(app);
	}

	@PostMapping("/dev/app/info/language")
	public ResponseEntity<?> getDevAppInfoLanguage(@RequestBody RequestParameterVO body) throws Exception {
		DevelopApp app = devSysService.getDevApp(body.getId());
		Map<String, Map<String, Object>> result = new HashMap<>();
		Map<String, Object> appCn = new HashMap<>();
		// toLanguage changes the same DevelopApp object, so each name read and serialization must
		// follow its own toLanguage call; reordering these lines would mix languages.
		// writeValueAsString is why the method declares Exception.
		app.toLanguage(Locale.SIMPLIFIED_CHINESE.toLanguageTag());
		appCn.put("goodsName", app.getApp().getName());
		appCn.put("modules", JsonUtils.createObjectMapper().writeValueAsString(app));
		Map<String, Object> appTw = new HashMap<>();
		app.toLanguage(Locale.TRADITIONAL_CHINESE.toLanguageTag());
		appTw.put("goodsName", app.getApp().getName());
		appTw.put("modules", JsonUtils.createObjectMapper().writeValueAsString(app));
		Map<String, Object> appUs = new HashMap<>();
		app.toLanguage(Locale.US.toLanguageTag());
		appUs.put("goodsName", app.getApp().getName());
		appUs.put("modules", JsonUtils.createObjectMapper().writeValueAsString(app));
		result.put(Locale.SIMPLIFIED_CHINESE.toLanguageTag(), appCn);
		result.put(Locale.TRADITIONAL_CHINESE.toLanguageTag(), appTw);
		result.put(Locale.US.toLanguageTag(), appUs);
		return ResponseEntity.ok(result);
	}

	@Transactional(rollbackFor = Exception.class)
	@PostMapping("/dev/app/module")
	public StdData addDevModule(@RequestBody DevModuleVO devModuleVO) {
		// Runs inside a transaction and returns whatever addDevModule produces.
		return StdData.ok(devModuleService.addDevModule(devModuleVO));
	}

	@Transactional(rollbackFor = Exception.class)
	@PutMapping("/dev/app/module/update")
	public StdData<?> updateDevModule(@RequestBody DevModuleVO devModuleVO) {
		devModuleService.modifyDevModule(devModuleVO);
		// Returns the sid taken from the request VO, not a value from the service.
		return StdData.ok(devModuleVO.getSid());
	}

	@Transactional(rollbackFor = Exception.class)
	@PostMapping("/dev/app/module/action")
	public StdData addDevAction(@RequestBody DevActionVO devActionVO,
								@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		// The response is the result of addDevAction; authoredUser is not read here.
		return StdData.ok(devActionService.addDevAction(devActionVO));
	}

	@Transactional(rollbackFor = Exception.class)
	@PutMapping("/dev/app/module/action/update")
	public StdData updateDevAction(@RequestBody DevActionVO devActionVO,
								   @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
		devActionService.updateDevAction(devActionVO);
		// As with modules, the returned sid is the one the client sent.
		return StdData.ok(devActionVO.getSid());
	}

	@GetMapping("/dev/app/module/action/{sid}")
	public StdData getDevAppModules(@PathVariable Long sid) {
		// Returns the single action with this sid together with its query result fields.
		DevActionQueryResultVO actionQueryResultVO = devActionQueryService.getAction(sid);
		return StdData.ok(actionQueryResultVO);
	}

	@GetMapping("/dev/app/{sid}/module")
	public StdData getCascade(@PathVariable Long sid) {
		// Lists the modules belonging to the app with this sid.
		List<DevModuleQueryResultVO> devModuleQueryResultVOS = devModuleQueryService.getDevModuleVOSBySid(sid);
		return StdData.ok(devModuleQueryResultVOS);
	}

	@DeleteMapping("/dev/app/module/action/{sid}")
	public StdData<?> deleteAction(@PathVariable Long sid) {
		devActionService.deleteDevAction(sid);
		return StdData.ok().build();
	}

	@DeleteMapping("/dev/app/module/{sid}")
	public StdData<?> deleteModule(@PathVariable Long sid) {
		devModuleService.deleteDevModule(sid);
		return StdData.ok().build();
	}

	@DeleteMapping("/dev/app/{sid}")
	public StdData<?> deleteDevSysBySid(@PathVariable Long sid) {
		DevSys devSys = devSysCrudService.findBySid(sid);
		if (devSys != null) {
			if (!UserUtils.getTenantId().equals(devSys.getTenantId())
					&& !authValidateService.checkAccessPermission("Sys", "DELETE", "/api/iam/v2/dev/app/{sid}", UserUtils.getSysId())) {
				throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
			}
			devSysService.deleteDevSysBySid(sid);
			// Sync uses the id read before the delete, because the row is gone afterwards; only
			// the last argument is set.
			devSysService.sync(null, null, null, devSys.getId());
		}
		return StdData.ok(true);
	}

	@Transactional(rollbackFor = Exception.class)
	@PostMapping("/app/to/tenant")
	public StdData updateTenantCommonApp(@RequestBody DevSysVO devSysVO) {
		// Runs inside a transaction, so a failure anywhere in updateAppToTenant rolls back its
		// writes.
		devSysService.updateAppToTenant(devSysVO);
		return StdData.ok().build();
	}

	@PostMapping("/dev/apps/tenant")
	public StdData<?> getAppTenant(@RequestBody(required = false) DevAppVO body) {
		List<DevAppTenantVO> devSys;
		if (null != body) {
			// afterPropertiesSet is invoked by hand before appIds is read.
			body.afterPropertiesSet();
			// An empty id list returns an empty list without a query. A missing body instead
			// queries with an empty list, so the two cases can give different results.
			if (body.getAppIds().isEmpty()) {
				return StdData.ok(Collections.emptyList());
			}
			devSys = devSysMapper.findSysTenantByIds(body.getAppIds());
		} else {
			devSys = devSysMapper.findSysTenantByIds(Collections.emptyList());
		}
		return StdData.ok(devSys);
	}

	@PostMapping("dev/app/full")
	public StdData<?> addDevApp(@RequestBody DevSysVO3 body) {
		// Hands the whole DevSysVO3 to updateSys. Spring joins the unslashed path with the class
		// prefix as /api/iam/v2/dev/app/full.
		devSysService.updateSys(body);
		return StdData.ok().build();
	}

	@PostMapping("dev/app/secret/reset")
	public StdData<?> resetAppSecret(@RequestBody DevSysDTO body) {
		// Only the id field of the body is used.
		devSysService.resetAppSecret(body.getId());
		return StdData.ok().build();
	}

	@GetMapping("/dev/app/secret/current")
	public StdData<?> getCurrentAppSecret(@RequestAttribute(value = "digi-middleware-auth-user-data", required = false) AuthoredUser authoredUser,
										  @RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys authoredSys) {
		// Needs the app attribute: a missing one, or sid 0, answers StdData code 500 "应用不存在"
		// instead of throwing. The returned id comes from authoredSys, while getCurrentSecret
		// receives no argument from this handler.
		if (authoredSys == null || authoredSys.getSid() == 0) {
			return StdData.of(500, "应用不存在");
		}
		return StdData.ok(new AppSecretVO(authoredSys.getId(), devSysService.getCurrentSecret()));
	}

	/**
	 * 获取当前应用生效的密钥。
	 *
	 * @param authoredUser 用户信息
	 * @param authoredSys  应用信息
	 * @return 密钥数据
	 */
	@GetMapping("/dev/app/enable/secret/current")
	public StdData<?> getCurrentEnableAppSecret(@RequestAttribute(value = "digi-middleware-auth-user-data", required = false) AuthoredUser authoredUser,
												@RequestAttribute(value = "digi-middleware-auth-app-data", required = false) AuthoredSys authoredSys) {
		// Same guard as the endpoint above; only the service call, getCurrentEnableSecret,
		// differs.
		if (authoredSys == null || authoredSys.getSid() == 0) {
			return StdData.of(500, "应用不存在");
		}
		return StdData.ok(new AppSecretVO(authoredSys.getId(), devSysService.getCurrentEnableSecret()));
	}

	@PostMapping("dev/app/sync")
	public StdData<?> syncSys(@RequestBody DevSysSyncVO body) {
		devSysService.syncSys(body);
		return StdData.ok().build();
	}

	@PostMapping("dev/app/synconce")
	public StdData<?> syncSysUpgrade(@RequestBody String body) {
		// The raw request body string is passed through unparsed, and the service's return value
		// is the payload.
		return StdData.ok(devSysService.syncSysUpgrade(body));
	}

	@PostMapping("/dev/app/tenant/sys")
	public ResponseEntity<List<DevelopSys>> addDevAppByTenant() {
		// Takes no body; the tenant comes from UserUtils.getTenantId().
		List<DevelopSys> sys = devSysMapper.findSysByTenant(UserUtils.getTenantId());
		return ResponseEntity.ok(sys);
	}

	/**
	 * 根据租户id获取应用id
	 *
	 * @param tenantId 租户
	 * @return id
	 */
	@GetMapping("/dev/app/tenant/id")
	public StdData<List<String>> getTenantDevSysId(@RequestParam String tenantId) {
		List<DevelopSys> sysByTenantId = devSysMapper.findSysByTenantId(tenantId, 1);
		// Only the ids are returned, in the order the mapper yields them.
		return StdData.ok(sysByTenantId.stream().map(DevelopSys::getId).collect(Collectors.toList()));
	}

	@GetMapping("/dev/app/tenant/customer")
	public StdData<List<DevelopSys>> getTenantDevSysByCustomer(TenantBasicInfoVO tenantCond) {
		AssertUtils.paramHasText(tenantCond.getCustomerId(), "CustomerId");
		return StdData.ok(devSysService.getDevSysOrByCustomer(tenantCond.getCustomerId()));
	}

	@PostMapping("/dev/app/module/import")
	public StdData<?> importSysInfo(@RequestBody DevelopAppImportInfo devSysInfo) {
		// Language, appId and appInfo from the body are passed on as separate arguments.
		devSysService.importSys(devSysInfo.getLanguage(), devSysInfo.getAppId(), devSysInfo.getAppInfo());
		return StdData.ok().build();
	}
}
