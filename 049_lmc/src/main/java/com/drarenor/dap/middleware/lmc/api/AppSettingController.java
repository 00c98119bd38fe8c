/*
 * REST endpoints under /api/lmc/v1/logsetting that manage app-level log settings: create, update,
 * fetch by id, delete, and two paged lists. Create requires a non-empty, unused appId. It fills
 * each missing retention period for change, event and dev logs, and their Elasticsearch
 * counterparts, from SaveDaysEnum. It derives ifLocal from membership in
 * LmcConstant.MIDDLEWARE_BACKEND. Update merges the request into the stored record. Delete looks
 * up the record and hands its appId to AppSettingService. Both list endpoints build the same
 * filter and sort, and differ only in the repository query they call.
 */
package com.drarenor.dap.middleware.lmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.constant.LmcConstant;
import com.drarenor.dap.middleware.lmc.constant.enums.I18nError;
import com.drarenor.dap.middleware.lmc.constant.enums.SaveDaysEnum;
import com.drarenor.dap.middleware.lmc.domain.logsetting.AppSettingDTO;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;
import com.drarenor.dap.middleware.lmc.repository.ActionSettingRepository;
import com.drarenor.dap.middleware.lmc.repository.AppSettingRepository;
import com.drarenor.dap.middleware.lmc.service.business.AppSettingService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/*
@Description: 日志设置应用相关接口
*/
@RestController
@RequestMapping("/api/lmc/v1/logsetting")
public class AppSettingController {

	private static final Logger logger = LoggerFactory.getLogger(AppSettingController.class);

	@Autowired
	private AppSettingRepository appSettingRepository;

	@Autowired
	private ActionSettingRepository actionSettingRepository;

	@Autowired
	private AppSettingService appSettingService;


	@PostMapping("/app")
	public ResponseEntity<?> saveAppSetting(@RequestBody AppSettingDTO dto) {
		//数据合法性验证

		String appId = dto.getAppId();
		// ObjectUtils.isEmpty rejects null and the empty string, but a whitespace-only appId
		// passes.
		if (ObjectUtils.isEmpty(appId))
			throw new BusinessException(I18nError.FIELD_IS_EMPTY, "appId");

		//应用已存在检测
		if (appSettingRepository.existByAppId(appId))
			throw new BusinessException(MessageFormat.format("app: {0} 已存在！", appId));

		//默认时长
		dto.setChangeLogSaveDays(Optional.ofNullable(dto.getChangeLogSaveDays()).orElse(SaveDaysEnum.OPLOG_SAVE_DAYS_30.getDays()));
		// Each of the six periods falls back on its own. A request that gives only
		// eventLogSaveDays keeps that value and gets enum defaults for the other five.
		dto.setEventLogSaveDays(Optional.ofNullable(dto.getEventLogSaveDays()).orElse(SaveDaysEnum.EVENTLOG_SAVE_DAYS_30.getDays()));
		dto.setDevLogSaveDays(Optional.ofNullable(dto.getDevLogSaveDays()).orElse(SaveDaysEnum.DEVLOG_SAVE_DAYS_7.getDays()));
		dto.setEsChangeLogSaveDays(Optional.ofNullable(dto.getEsChangeLogSaveDays()).orElse(SaveDaysEnum.ES_OPLOG_SAVE_DAYS.getDays()));
		dto.setEsEventLogSaveDays(Optional.ofNullable(dto.getEsEventLogSaveDays()).orElse(SaveDaysEnum.ES_EVENTLOG_SAVE_DAYS.getDays()));
		dto.setEsDevLogSaveDays(Optional.ofNullable(dto.getEsDevLogSaveDays()).orElse(SaveDaysEnum.ES_DEVLOG_SAVE_DAYS.getDays()));

		/*
		 * 判断是否是中台的服务
		 */

		if (LmcConstant.MIDDLEWARE_BACKEND.contains(dto.getAppId())) {
			// ifLocal is always derived from the appId on create, so any value sent in the request
			// is overwritten.
			dto.setIfLocal(Boolean.TRUE);
		} else {
			dto.setIfLocal(Boolean.FALSE);
		}

		// doForward converts the DTO, now with defaults filled in, into the entity that is
		// inserted.
		return ResponseEntity.ok(StdData.ok(appSettingRepository.insert(dto.doForward())));
	}


	/**
	 * Only appName, the six retention periods, cloudWebsite and ifLocal are changed; appId stays
	 * as stored.
	 */
	@PutMapping("/app")
	public StdData<?> appSetting(@RequestBody AppSettingDTO dto) {

		//联合主键不允许修改
		Assert.hasText(dto.getId(), "id不允许为空");

		AppSetting app = appSettingRepository.findById(dto.getId());
		if (null == app) throw new BusinessException(I18nError.APP_SETTING_APP_NOT_EXISTED, dto.getId());
		// appName and cloudWebsite are copied without a null check, so a request that omits them
		// stores null.
		app.setAppName(dto.getAppName());
		//默认时长，保持历史值
		app.setChangeLogSaveDays(Optional.ofNullable(dto.getChangeLogSaveDays()).orElse(
				Optional.ofNullable(app.getChangeLogSaveDays()).orElse(SaveDaysEnum.OPLOG_SAVE_DAYS_30.getDays())));
		// Each period resolves in three steps: the request value, then the stored value, then the
		// enum default. A request with no eventLogSaveDays over a stored 15 keeps 15, and with
		// both missing the default is used.
		app.setEventLogSaveDays(Optional.ofNullable(dto.getEventLogSaveDays()).orElse(
				Optional.ofNullable(app.getEventLogSaveDays()).orElse(SaveDaysEnum.EVENTLOG_SAVE_DAYS_30.getDays())));
		app.setDevLogSaveDays(Optional.ofNullable(dto.getDevLogSaveDays()).orElse(
				Optional.ofNullable(app.getDevLogSaveDays()).orElse(SaveDaysEnum.DEVLOG_SAVE_DAYS_7.getDays())));
		app.setEsChangeLogSaveDays(Optional.ofNullable(dto.getEsChangeLogSaveDays()).orElse(
				Optional.ofNullable(app.getEsChangeLogSaveDays()).orElse(SaveDaysEnum.ES_OPLOG_SAVE_DAYS.getDays())));
		app.setEsEventLogSaveDays(Optional.ofNullable(dto.getEsEventLogSaveDays()).orElse(
				Optional.ofNullable(app.getEsEventLogSaveDays()).orElse(SaveDaysEnum.ES_EVENTLOG_SAVE_DAYS.getDays())));
		app.setEsDevLogSaveDays(Optional.ofNullable(dto.getEsDevLogSaveDays()).orElse(
				Optional.ofNullable(app.getEsDevLogSaveDays()).orElse(SaveDaysEnum.ES_DEVLOG_SAVE_DAYS.getDays())));

		app.setCloudWebsite(dto.getCloudWebsite());
		// Unlike create, ifLocal changes only when the request sends it, and it is not recomputed
		// from the appId.
		if (dto.getIfLocal() != null) {
			app.setIfLocal(dto.getIfLocal());
		}
		appSettingRepository.update(app);
		return StdData.ok().build();
	}


	/**
	 * 根据id查询
	 */
	@GetMapping("/app/{id}")
	public ResponseEntity<?> getAppSettingById(@PathVariable String id) {
		// This lookup parses the id into a UUID first, so a malformed id throws
		// IllegalArgumentException before any query runs; the delete endpoint passes the raw
		// string instead.
		return ResponseEntity.ok(StdData.ok(appSettingRepository.findById(UUID.fromString(id))));

	}

	@DeleteMapping("/app/{id}")
	public StdData<?> deleteAppSettingById(@PathVariable String id) {
		// An unknown id returns success without deleting anything.
		AppSetting app = appSettingRepository.findById(id);
		if(app!=null) {
			// Removal is keyed by the app's appId through the service, not by the record id.
			appSettingService.deleteByAppId(app.getAppId());
		}
		return StdData.ok().build();
	}

	/**
	 * The params JSON supplies the optional filters, and orders follows the same parsing and
	 * default as the action-setting list.
	 */
	@GetMapping("/apps")
	public ResponseEntity<?> getAppSettings(
			@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
			@RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
			@RequestParam(name = "orders", defaultValue = "{\"createDate\":-1}") String orders,
			@RequestParam(name = "params", required = false) String params) {

		AppSettingDTO dto = AppSettingDTO.getSelf(params);

		//构建查询
		Query query = new Query();
		if (!ObjectUtils.isEmpty(dto.getAppId())) {
			query.addCriteria(Criteria.where("appId").is(dto.getAppId()));
		}
		if (!ObjectUtils.isEmpty(dto.getAppName())) {
			// Pattern.quote makes the user text match literally as a substring anywhere in
			// appName. For example, "a.b" matches "xa.by" but not "axb".
			query.addCriteria(Criteria.where("appName").regex(Pattern.quote(dto.getAppName())));
		}
		Map<String, Object> map = null;
		if (!ObjectUtils.isEmpty(orders))
			try {
				map = JsonUtils.createObjectMapper().readValue(orders, new TypeReference<Map<String, Object>>() {
				});
			} catch (IOException e) {
				throw new BusinessException(I18nError.FIELD_PARSING_FAILED.getMessage("orders"), e);
			}

		PageData<AppSetting> pageData = appSettingRepository.findByPage(new Page(query, pageNum, pageSize, map));
		return ResponseEntity.ok(StdData.ok(pageData));
	}


	/**
	 * Same filters, paging and sort handling as /apps; only the repository query differs, through
	 * findByPageExcludeDataPolicy.
	 */
	@GetMapping("/apps/exclude")
	public ResponseEntity<?> getAppSettingsExcludeDataPolicy(
			@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
			@RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
			@RequestParam(name = "orders", defaultValue = "{\"createDate\":-1}") String orders,
			@RequestParam(name = "params", required = false) String params) {

		AppSettingDTO dto = AppSettingDTO.getSelf(params);

		//构建查询
		Query query = new Query();
		if (!ObjectUtils.isEmpty(dto.getAppId())) {
			query.addCriteria(Criteria.where("appId").is(dto.getAppId()));
		}
		if (!ObjectUtils.isEmpty(dto.getAppName())) {
			query.addCriteria(Criteria.where("appName").regex(Pattern.quote(dto.getAppName())));
		}
		Map<String, Object> map = null;
		if (!ObjectUtils.isEmpty(orders))
			try {
				map = JsonUtils.createObjectMapper().readValue(orders, new TypeReference<Map<String, Object>>() {
				});
			} catch (IOException e) {
				throw new BusinessException(I18nError.FIELD_PARSING_FAILED.getMessage("orders"), e);
			}

		// Page carries the built query, the paging numbers and the parsed sort map, which is null
		// when orders is empty.
		PageData<AppSetting> pageData = appSettingRepository.findByPageExcludeDataPolicy(new Page(query, pageNum, pageSize, map));
		return ResponseEntity.ok(StdData.ok(pageData));
	}

}
