package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.dict.domain.DictDataDTO;
import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.dict.service.DictDataService;
import com.drarenor.dap.middleware.iam.constant.enums.TeamEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantEnterpriseTypeEnum;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.persistence.criteria.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Order(43704)
@Service
public class UpgradeDatabaseV43703ToV43704Service extends AbstractUpdateDatabaseService {
	
    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV43703ToV43704Service.class);

	@Autowired
	private TenantRepository tenantRepository;

	@Autowired
	private DictDataService dictDataService;

	/**
	 * 返回升级的目标版本号
	 *
	 * @return 版本号
	 */
	@Override
	public String version() {
		return "4.37.4.0";
	}

	@Override
	public void update() {
		LOGGER.info("437400，升级开始 --->>>");
		updateTenantEnterpriseType();
		updateTenantTeam();
		updateDictData();
		LOGGER.info("437400，升级结束 <<<---");
	}

	/**
	 * Follows the same check-then-insert pattern as the other source_type entries: a row is added
	 * only if none exists for this dictId and key.
	 */
	private void updateDictData() {
		// DIXC 体验中心
		DictDataDTO condition = new DictDataDTO();
		String dictId = "source_type";
		String key = "DIXC";
		condition.setDictId(dictId);
		condition.setDictKey(key);
		DictData dictData = dictDataService.selectDictData(condition);
		if (dictData == null) {
			DictData data = new DictData();
			data.setDictId(dictId);
			data.setDictKey(key);
			data.setDictValue("体验中心");
			this.dictDataService.insertDictData(data);
		}
	}

	private void updateTenantEnterpriseType() {
		// cb.conjunction() starts as an AND that is always true. Adding the IN clause to its
		// expressions narrows it to tenants whose enterpriseType is 2, 3 or 4.
		Specification<Tenant> condition = (root, query, cb) -> {
			Predicate predicate = cb.conjunction();
			predicate.getExpressions().add(root.get("enterpriseType").in(Arrays.asList(2, 3 ,4)));
			return predicate;
		};
		List<Tenant> tenants = tenantRepository.findAll(condition);
		// When no tenants match there is nothing to save, so the method returns before logging or
		// writing.
		if(CollectionUtils.isEmpty(tenants)){
			// skip
			return;
		}
		LOGGER.info("更新租户类型的数量为: {}", tenants.size());
		Iterator<Tenant> iterator = tenants.iterator();
		while (iterator.hasNext()){
			Tenant tenant = iterator.next();
			// Type 2 maps to the individual-tenant value, and types 3 and 4 map to the
			// enterprise-tenant value; for example, a tenant of type 4 gets ENTERPRISE_TENANT's
			// value.
			if(Integer.valueOf(2).equals(tenant.getEnterpriseType())) {
				tenant.setEnterpriseType(TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue());
			}else if(Arrays.asList(3, 4).contains(tenant.getEnterpriseType())){
				tenant.setEnterpriseType(TenantEnterpriseTypeEnum.ENTERPRISE_TENANT.getValue());
			}else{
				// 其它的类型不更新
				iterator.remove();
			}
		}
		// Any row outside types 2 to 4 was removed through the iterator, so saveAll writes only
		// tenants whose type was changed.
		tenantRepository.saveAll(tenants);
	}

	private void updateTenantTeam() {
		// Selects tenants whose enterpriseType is 0 and who belong to the INTERNAL_ISV team; both
		// conditions must hold.
		Specification<Tenant> condition = (root, query, cb) -> {
			Predicate predicate = cb.conjunction();
			predicate.getExpressions().add(cb.equal(root.get("enterpriseType"), 0));
			predicate.getExpressions().add(cb.equal(root.get("teamId"), TeamEnum.INTERNAL_ISV.getId()));
			return predicate;
		};
		List<Tenant> tenants = tenantRepository.findAll(condition);
		if(CollectionUtils.isEmpty(tenants)){
			// skip
			return;
		}
		LOGGER.info("更新租户团队类型的数量为: {}", tenants.size());
		// Every selected tenant is moved to the SELF_DEV_ENTERPRISE_CUSTOMERS team, and the whole
		// list is saved in one call.
		tenants.forEach(tenant -> tenant.setTeamId(TeamEnum.SELF_DEV_ENTERPRISE_CUSTOMERS.getId()));
		tenantRepository.saveAll(tenants);
	}

}
