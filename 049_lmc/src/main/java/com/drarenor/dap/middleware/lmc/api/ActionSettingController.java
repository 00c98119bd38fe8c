/*
 * REST endpoints under /api/lmc/v1/logsetting that create, update, delete, fetch and page
 * action-level log settings stored through ActionSettingRepository. A setting is identified by the
 * composite key appId, moduleId, actId and operationType. Create checks through
 * AppSettingRepository that the app exists and that the key is still free. Update keeps the stored
 * key. The list endpoint turns a JSON params string into optional equality filters and a JSON
 * orders string into a sort map, then hands both to Page.
 */
package com.drarenor.dap.middleware.lmc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.constant.enums.I18nError;
import com.drarenor.dap.middleware.lmc.domain.logsetting.action.ActionSettingDTO;
import com.drarenor.dap.middleware.lmc.domain.page.Page;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.entity.logsetting.ActionSetting;
import com.drarenor.dap.middleware.lmc.repository.ActionSettingRepository;
import com.drarenor.dap.middleware.lmc.repository.AppSettingRepository;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;
import org.springframework.validation.annotation.Validated;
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
@Description: 日志设置动作相关接口
*/
@RestController
@RequestMapping("/api/lmc/v1/logsetting")
public class ActionSettingController {

	@Autowired
	private ActionSettingRepository actionSettingRepository;

	@Autowired
	private AppSettingRepository appSettingRepository;


	/**
	 * The app check runs before the key check, so an unknown appId is reported as a missing app
	 * even when the key combination also exists.
	 */
	@PostMapping("/actionsetting")
	public ResponseEntity<?> saveAppSetting(@Validated @RequestBody ActionSettingDTO dto) {
		//应用存在检测
		if (!appSettingRepository.existByAppId(dto.getAppId()))
			throw new BusinessException(I18nError.APP_SETTING_APP_NOT_EXISTED, dto.getAppId());
		//联合主键检测
		if (actionSettingRepository.existByUnionKey(dto))
			throw new BusinessException(I18nError.APP_SETTING_OPERATION_TYPE_EXISTED, dto.getAppId(), dto.getModuleId(), dto.getActId(), dto.getOperationType());
		// doForward converts the validated DTO into the entity, and whatever insert returns is
		// sent back inside StdData.
		return ResponseEntity.ok(StdData.ok(actionSettingRepository.insert(dto.doForward())));
	}

	/**
	 * Takes the stored record as the source of the composite key. A missing id fails with the
	 * app-not-existed error and carries the id, not an appId.
	 */
	@PutMapping("/actionsetting")
	public StdData<?> updateActionSetting(@Validated @RequestBody ActionSettingDTO dto) {
		//联合主键不允许修改
		Assert.hasText(dto.getId(), "id不允许为空");
		ActionSetting old = actionSettingRepository.findById(dto.getId());
		if (null == old)
			throw new BusinessException(I18nError.APP_SETTING_APP_NOT_EXISTED, dto.getId());
		// Copying the four key fields from the stored record discards any key values sent in the
		// body. The update therefore cannot move a setting onto another key combination.
		dto.setAppId(old.getAppId());
		dto.setModuleId(old.getModuleId());
		dto.setActId(old.getActId());
		dto.setOperationType(old.getOperationType());

		//更新动作设置
		ActionSetting actionSetting = dto.doForward();
		// The entity id is a UUID, so the path string is parsed here; text that is not in UUID
		// form throws IllegalArgumentException.
		actionSetting.setId(UUID.fromString(dto.getId()));
		actionSettingRepository.update(actionSetting);

		return StdData.ok().build();
	}

	@DeleteMapping("/actionsetting/{id}")
	public ResponseEntity<?> deleteActionSetting(@PathVariable String id) {
		// No existence check comes first; the count returned by deleteById is passed back as the
		// response data.
		long delete = actionSettingRepository.deleteById(id);
		return ResponseEntity.ok(StdData.ok(delete));
	}

	@GetMapping("/actionsetting/{id}")
	public ResponseEntity<?> findActionSetting(@PathVariable String id) {
		// There is no not-found check here; whatever findById returns for the id is wrapped as
		// data.
		return ResponseEntity.ok(StdData.ok(actionSettingRepository.findById(id)));
	}


	@GetMapping("/actionsettings")
	public ResponseEntity<?> findActionSettings(
			@RequestParam(name = "pageNum", defaultValue = "1") Integer pageNum,
			@RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
			@RequestParam(name = "orders", defaultValue = "{\"createDate\":-1}") String orders,
			@RequestParam(name = "params", required = false) String params) {

		// params is optional, and getSelf builds the filter DTO from that JSON string.
		ActionSettingDTO dto = ActionSettingDTO.getSelf(params);

		//构建查询
		Query query = new Query();
		// Each non-empty field adds an exact-match criterion, and all of them must hold together.
		// With params {"appId":"a1","actId":"x"}, only settings whose appId is a1 and actId is x
		// are returned.
		if (!ObjectUtils.isEmpty(dto.getAppId())) {
			query.addCriteria(Criteria.where("appId").is(dto.getAppId()));
		}
		if (!ObjectUtils.isEmpty(dto.getModuleId())) {
			query.addCriteria(Criteria.where("moduleId").is(dto.getModuleId()));
		}
		if (!ObjectUtils.isEmpty(dto.getActId())) {
			query.addCriteria(Criteria.where("actId").is(dto.getActId()));
		}

		if (!ObjectUtils.isEmpty(dto.getOperationType())) {
			query.addCriteria(Criteria.where("operationType").is(dto.getOperationType()));
		}
		Map<String, Object> map = null;
		// The default {"createDate":-1} sorts newest first. An empty orders string leaves map
		// null, so Page gets no sort. JSON that cannot be parsed becomes a BusinessException
		// naming the orders field.
		if (!ObjectUtils.isEmpty(orders))
			try {
				map = JsonUtils.createObjectMapper().readValue(orders, new TypeReference<Map<String, Object>>() {
				});
			} catch (IOException e) {
				throw new BusinessException(I18nError.FIELD_PARSING_FAILED.getMessage("orders"), e);
			}

		// pageNum starts at 1 by default, so pageNum=2 with pageSize=10 asks for the second block
		// of ten.
		PageData<ActionSetting> pageData = actionSettingRepository.findByPage(new Page(query, pageNum, pageSize, map));
		return ResponseEntity.ok(StdData.ok(pageData));
	}

}
