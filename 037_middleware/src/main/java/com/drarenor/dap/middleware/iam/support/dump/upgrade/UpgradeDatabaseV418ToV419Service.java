package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.iam.constant.enums.DevPlatformEnum;
import com.drarenor.dap.middleware.iam.entity.DevCertificationDO;
import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.repository.CertificationRepository;
import com.drarenor.dap.middleware.iam.repository.DevSysRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Order(41900)
@Service
public class UpgradeDatabaseV418ToV419Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV418ToV419Service.class);

    @Autowired
    private DevSysRepository devSysRepository;

    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    private CertificationRepository certificationRepository;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public String version() {
        return "4.19.0.0";
    }

    @Override
    public void update() {
        LOGGER.info("419数据升级开始 {}", LocalDateTime.now());
        updateDevSys();
        deleteInvalidLinkedData();
        updateDevCertification();
        LOGGER.info("419数据升级结束 {}", LocalDateTime.now());
    }

    /**
     * 删除无效的角色关联
     * 角色所属租户不在该用户所属的租户中
     */
    private void deleteInvalidLinkedData() {
        // Multi-table DELETE with a join. An association row is removed when its role's tenant_sid
        // is not among the tenant_sids that userrelationwithtenant holds for that association's
        // user_sid. A user with no rows there loses every association whose role has a non-null
        // tenant_sid.
        String sql = "delete a from association a join `role` r on a.role_sid = r.sid where r.tenant_sid not in "
                   + "(select u.tenant_sid from userrelationwithtenant u where u.user_sid = a.user_sid)";
        // The returned count is the number of deleted association rows.
        int deleteRows = jdbcTemplate.update(sql);
        LOGGER.info("deleteRows={}", deleteRows);
    }

    private void updateDevCertification() {
        // Only tenants with confirm = 1 are checked. A tenant with no certification record gets a
        // new one with selfUploadImage true. An existing record is changed only when that flag is
        // null, so true or false values stay as they are.
        List<Tenant> tenants = tenantRepository.findByConfirm(1);
        LOGGER.info("confirm = 1. tenants.size()={}", tenants.size());
        List<DevCertificationDO> certificationDOList = new ArrayList<>();
        for (Tenant tenant : tenants) {
            DevCertificationDO oldDO = certificationRepository.findByTenantSid(tenant.getSid());
            if (oldDO == null) {
                DevCertificationDO newDO = new DevCertificationDO();
                newDO.setTenantSid(tenant.getSid());
                newDO.setSelfUploadImage(Boolean.TRUE);
                EntityUtils.setCreateFields(newDO);
                certificationDOList.add(newDO);
                continue;
            }
            if (oldDO.getSelfUploadImage() == null) {
                oldDO.setSelfUploadImage(Boolean.TRUE);
                certificationDOList.add(oldDO);
            }
        }
        LOGGER.info("update certification.size()={}", certificationDOList.size());
        // Sets team_id to '3' on every tenant where it is null or empty, whatever the tenant's
        // confirm value. This does not depend on the certification list built above.
        int update = jdbcTemplate.update("update tenant set team_id = '3' where team_id is null or team_id = ''");
        LOGGER.info("update tenant.size()={}", update);
        // The list can hold both new records and modified existing ones, and they are written
        // together.
        certificationRepository.saveAll(certificationDOList);
    }

    private void updateDevSys() {
        List<DevSys> list = devSysRepository.findAll();
        // Only rows whose devPlatform is null are changed, and rows that already have a platform
        // keep it. update receives the list even when it is empty.
        List<DevSys> devSysWithoutPlatform = list.stream().filter(x -> x.getDevPlatform() == null).collect(Collectors.toList());
        devSysWithoutPlatform.forEach(x -> x.setDevPlatform(DevPlatformEnum.DAP_PLATFORM.getValue()));
        LOGGER.info("update devSys.size()={}", devSysWithoutPlatform.size());
        devSysRepository.update(devSysWithoutPlatform);
    }
}
