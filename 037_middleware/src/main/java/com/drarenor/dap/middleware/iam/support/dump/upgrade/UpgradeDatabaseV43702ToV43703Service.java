package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43703)
@Service
public class UpgradeDatabaseV43702ToV43703Service extends AbstractUpdateDatabaseService {

	private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV43702ToV43703Service.class);

	@Autowired
	private DictDataService dictDataService;

	@Autowired
	private EnvProperties envProperties;

	@Autowired
	private WhiteListService whiteListService;

	@Autowired
	private SysRepository sysRepository;

	@Autowired
	private TenantMapper tenantMapper;

	@Autowired
	private SysInTenantCrudService sysInTenantCrudService;

	/**
	 * 返回升级的目标版本号
	 *
	 * @return 版本号
	 */
	@Override
	public String version() {
		// The @Order value 43703 uses the same digits as this target version.
		return "4.37.3.0";
	}

	@Override
	public void update() {
		LOGGER.info("437300，升级开始 --->>>");
		updateDict();
		updateDevSysInTenant();
		LOGGER.info("437300，升级结束 <<<---");
	}

	/**
	 * The entry is inserted only when selectDictData finds no row for this dictId and key, so
	 * repeating the upgrade adds no duplicate.
	 */
	private void updateDict() {
		// ServiceCloud-A1
		DictDataDTO condition = new DictDataDTO();
		String comeFrom = "source_type";
		String key = "ServiceCloud-A1";
		condition.setDictId(comeFrom);
		condition.setDictKey(key);
		DictData dictData = dictDataService.selectDictData(condition);
		if (dictData == null) {
			DictData data = new DictData();
			data.setDictId(comeFrom);
			data.setDictKey(key);
			data.setDictValue("服务云-A1");
			this.dictDataService.insertDictData(data);
		}
	}

	private void updateDevSysInTenant() {
		
		// The whitelist is written back only when "dev" is missing, so a list that already holds
		// it causes no write.
		List<String> appIdList = whiteListService.getWhiteList("WHITE_LIST_AUTO_AUTH_TENANT_APPS");
		if (!appIdList.contains("dev")) {
			appIdList.add("dev");

			WhiteList body = new WhiteList();
			body.setId("WHITE_LIST_AUTO_AUTH_TENANT_APPS");
			// The whole list is rejoined with ";" and saved as one string; for example, [a, b]
			// becomes "a;b;dev".
			body.setContent(String.join(";", appIdList));
			LOGGER.info("更新白名单：{}", body.getContent());
			whiteListService.insertOrUpdateWhiteList(body);
		}
		
		// Without the dev application there is nothing to link, so the method logs a warning and
		// returns. The whitelist change made above is kept.
		Sys sys = sysRepository.findById("dev");
		if (sys == null) {
			LOGGER.warn("dev 应用不存在，不进行更新...");
			return;
		}

		List<Long> sids = tenantMapper.getSidsByAppSidNotInSysInTenant(sys.getSid());
		LOGGER.info("需要更新的租户sids.size() = {}", sids.size());
		List<SysInTenant> sysInTenants = new ArrayList<>();
		// Every new link copies the application's sid and token expiry. The tenant sid is the only
		// value that differs per row.
		for (Long tenantSid : sids) {
			SysInTenant sysInTenant = new SysInTenant();
			sysInTenant.setSysSid(sys.getSid());
			sysInTenant.setTenantSid(tenantSid);
			sysInTenant.setTokenExpire(sys.getTokenExpire());
			sysInTenants.add(sysInTenant);
		}
		// saveAll is skipped when the mapper returns no tenant sids, so an empty list is never
		// written.
		if(!sysInTenants.isEmpty())
			sysInTenantCrudService.saveAll(sysInTenants);
	}
}
