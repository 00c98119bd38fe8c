/*
 * Brings the local tenant table in line with the test tenant list from
 * IamService.getTestTenantInfos. Listed tenants whose sid is not stored yet are inserted with
 * testTenant set to true and their create fields filled. Stored tenants whose sid is not in the
 * list are deleted. Both sets come from one findAll snapshot taken before any write, and both
 * writes go through TenantMapper in slices of at most 1000.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.omc.dao.TenantCrudService;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.entity.Tenant;
import com.drarenor.dap.middleware.omc.mapper.TenantMapper;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Order(43706)
@Service
public class UpgradeDatabaseV43705ToV43706Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43705ToV43706Service.class);

    @Autowired
    private IamService iamService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private TenantMapper tenantMapper;

    @Override
    public String version() {
        return "4.37.6.0";
    }

    @Override
    public void update() {
        logger.info("数据升级开始...");
        syncTestTenantInfo();
        logger.info("数据升级完成...");
    }

    private void syncTestTenantInfo() {
        List<CommonVO> testTenantInfos = iamService.getTestTenantInfos();
        // This return also guards the delete phase: without it, an empty or null IAM response
        // would make every stored tenant a deletion target.
        if (CollectionUtils.isEmpty(testTenantInfos)) {
            return;
        }
        // These IAM sids are the membership test used by the delete phase.
        Set<Long> testTenantSids = testTenantInfos.stream().map(CommonVO::getSid).collect(Collectors.toSet());

        List<Tenant> existsTenants = tenantCrudService.findAll();
        // The sids of the stored tenants let each insert candidate be checked with a set lookup.
        Set<Long> existsTenantSids = existsTenants.stream().map(BaseEntity::getSid).collect(Collectors.toSet());

        // 插入新增的内部测试租户
        List<Tenant> needInsertTenants = testTenantInfos.stream()
                .filter(testTenantInfo -> !existsTenantSids.contains(testTenantInfo.getSid()))
                .map(testTenantInfo -> {
                    Tenant tenant = new Tenant();
                    tenant.setSid(testTenantInfo.getSid());
                    tenant.setId(testTenantInfo.getId());
                    tenant.setName(testTenantInfo.getName());
                    tenant.setTestTenant(true);
                    EntityUtils.setCreateFields(tenant);
                    return tenant;
                }).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(needInsertTenants)) {
            // 分批次插入
            for(int i = 0; i < needInsertTenants.size(); i+=1000) {
                tenantMapper.batchInsert(needInsertTenants.subList(i, Math.min(i + 1000, needInsertTenants.size())));
            }

        }

        // 删除不为内部测试租户
        List<Long> needDeleteTenants = existsTenants.stream()
                .map(BaseEntity::getSid)
                .filter(sid -> !testTenantSids.contains(sid))
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(needDeleteTenants)) {
            // Uses the same 1000-sid slicing as the insert loop and passes subList views straight
            // to batchDelete.
            for(int i = 0; i < needDeleteTenants.size(); i+=1000) {
                tenantMapper.batchDelete(needDeleteTenants.subList(i, Math.min(i + 1000, needDeleteTenants.size())));
            }

        }

    }
}
