package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.SysNoticeType;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeTypeCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Service
@Order(42900)
public class UpgradeDatabaseV428ToV429Service extends AbstractUpdateDatabaseService {

    private static final Logger log = LoggerFactory.getLogger(UpgradeDatabaseV428ToV429Service.class);

    @Autowired
    private SysNoticeTypeCrudService sysNoticeTypeCrudService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Override
    public String version() {
        return "4.29.0.0";
    }

    @Override
    public void update() {
        log.info("429数据升级开始 -->>>");
        try {
            addDisableNoticeType();
            updateAthExperience();
            log.info("429数据升级结束 <<<---");
        } catch (Exception e){
            throw new BusinessException("V429数据升级失败", e);
        }
    }

    /**
     * Loads every tenant. Ids starting with "ath00000" only get the experience flag. Ids starting
     * with "ath-" also get a name built from the creator id, and that id becomes the contacts
     * value. All other tenants are left alone. The collected tenants are saved in one call, which
     * may be an empty list.
     */
    private void updateAthExperience() {
        List<Tenant> all = this.tenantCrudService.findAll();
        List<Tenant> toUpdate = new ArrayList<>();
        for (Tenant tenant : all) {
            // The two prefixes differ at the fourth character, so a tenant can match at most one
            // branch.
            if(tenant.getId().startsWith("ath00000")){
                tenant.setExperience(true);
                toUpdate.add(tenant);
            }else if(tenant.getId().startsWith("ath-")){
                tenant.setExperience(true);
                // The country check here ignores case; for example, "tw" still selects the
                // traditional-character name. A tenant "ath-9" created by "u1" elsewhere is named
                // "体验租户-u1".
                if("TW".equalsIgnoreCase(envProperties.getCountry())){
                    tenant.setName("體驗租戶-" + tenant.getCreateById());
                }else{
                    tenant.setName("体验租户-" + tenant.getCreateById());
                }
                tenant.setContacts(tenant.getCreateById());
                toUpdate.add(tenant);
            }
        }
        log.info("toUpdate:{}", toUpdate.size());
        this.tenantCrudService.saveAll(toUpdate);
    }

    /**
     * The flag is true when no existing notice type has the id EMP_DISABLE, so the type is created
     * at most once and a rerun does nothing.
     */
    private void addDisableNoticeType() {
        String type = "EMP_DISABLE";
        List<SysNoticeType> all = sysNoticeTypeCrudService.findAll();
        boolean anyMatch = all.stream().noneMatch(a -> type.equals(a.getId()));
        if(anyMatch){
             SysNoticeType sysNoticeType = new SysNoticeType();
            sysNoticeType.setId(type);
            sysNoticeType.setPath("/api/app/tenant/emp/disabled");
            sysNoticeType.setDescription("员工停用通知");
            // Unlike the tenant step, this country comparison is case-sensitive: only an exact
            // "TW" gets the traditional-character description.
            if("TW".equals(envProperties.getCountry())){
                sysNoticeType.setDescription("員工停用通知");
            }
            sysNoticeTypeCrudService.create(sysNoticeType);
        }
    }

}
