package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantMetadata;
import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;
import com.drarenor.dap.middleware.iam.mapper.SysInTenantMapper;
import com.drarenor.dap.middleware.iam.repository.TenantMetadataRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 更新数据
 * <pre>
 *     ➀、钉钉兼容处理
 * </pre>
 */
@Order(43611)
@Service
public class UpgradeDatabaseV43610ToV43611Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV43610ToV43611Service.class);
    @Autowired
    private TenantMetadataColumnCrudService tenantMetadataColumnCrudService;
    @Autowired
    private TenantRepository tenantRepository;
    @Autowired
    private TenantMetadataRepository tenantMetadataRepository;
    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;
    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private SysInTenantMapper sysInTenantMapper;

    @Override
    public String version() {
        return "4.36.11.0";
    }

    @Override
    public void update() {
        LOGGER.info("4361100，升级开始 --->>>");
        // Exceptions propagate as thrown, so if the DINGDING backfill fails the expiry step never
        // runs.
        this.updateDingding();
        this.updateAppTokenExpireInfo();
        LOGGER.info("4361100，升级结束 <<<---");
    }

    /**
     * 维护应用的token过期时间
     */
    private void updateAppTokenExpireInfo() {
        // 此处允许租户自定义时间的应用
        Map<String, Long> allowTenantAdjustSysTokenExpireInfo = this.getAllowTenantAdjustSysTokenExpireInfo();
        // Ids with no matching Sys record are skipped silently, so the map may list apps that do
        // not exist in this database.
        for (Map.Entry<String, Long> stringLongEntry : allowTenantAdjustSysTokenExpireInfo.entrySet()) {
            String sysId = stringLongEntry.getKey();
            Long expireTime = stringLongEntry.getValue();

            Sys sys = sysCrudService.findById(sysId);
            if (Objects.nonNull(sys)) {
                // All three fields are set together before a single update call; only
                // allowTenantAdjustTime differs from the second loop.
                sys.setTokenExpire(expireTime);
                sys.setCustomizeTokenExpired(true);
                sys.setAllowTenantAdjustTime(true);
                sysCrudService.update(sys);
                // The expiry value is also passed with the app's sid to sysInTenantMapper after
                // sysCrudService.update, so a failure here leaves the Sys row changed but this
                // write not done.
                sysInTenantMapper.updateTokenExpire(sys.getSid(), expireTime);
            }
        }
        // 此处不允许租户自定义时间的应用
        Map<String, Long> notAllowTenantAdjustSysTokenExpireInfo = this.getNotAllowTenantAdjustSysTokenExpireInfo();
        // Same sequence as the loop above except allowTenantAdjustTime is false; e.g. "ops" gets
        // tokenExpire 240 with tenant adjustment off.
        for (Map.Entry<String, Long> stringLongEntry : notAllowTenantAdjustSysTokenExpireInfo.entrySet()) {
            String sysId = stringLongEntry.getKey();
            Long expireTime = stringLongEntry.getValue();

            Sys sys = sysCrudService.findById(sysId);
            if (Objects.nonNull(sys)) {
                sys.setTokenExpire(expireTime);
                sys.setCustomizeTokenExpired(true);
                sys.setAllowTenantAdjustTime(false);
                sysCrudService.update(sys);
                sysInTenantMapper.updateTokenExpire(sys.getSid(), expireTime);
            }
        }
    }

    /**
     * 此处的应用时间允许客户自己调整
     */
    private Map<String, Long> getAllowTenantAdjustSysTokenExpireInfo() {
        // A new map is built on each call, and its values are passed to setTokenExpire unchanged,
        // with no unit conversion in this class.
        Map<String, Long> appTokenExpireMap = new HashMap<>();
        appTokenExpireMap.put("digiwincloud", 1_440L);
        appTokenExpireMap.put("boss", 1_440L);
        appTokenExpireMap.put("devAPI", 1_440L);
        appTokenExpireMap.put("devOM", 1_440L);
        appTokenExpireMap.put("ISV", 1_440L);
        appTokenExpireMap.put("athena", 480L);
        appTokenExpireMap.put("athena-lcdp", 1_200L);
        appTokenExpireMap.put("KMO", 1_440L);
        appTokenExpireMap.put("KBS", 1_440L);
        appTokenExpireMap.put("KCP", 1_440L);
        appTokenExpireMap.put("KSE", 1_440L);
        appTokenExpireMap.put("KSD", 1_440L);
        appTokenExpireMap.put("TipBiuBI", 1_440L);
        appTokenExpireMap.put("DCC", 360L);
        return appTokenExpireMap;
    }

    /**
     * 此处的应用时间不允许客户自己调整
     */
    private Map<String, Long> getNotAllowTenantAdjustSysTokenExpireInfo() {
        // The two maps share no key, so no app is written by both loops; if one did appear in
        // both, the second loop would run last and its settings would remain.
        Map<String, Long> appTokenExpireMap = new HashMap<>();
        appTokenExpireMap.put("ops", 240L);
        appTokenExpireMap.put("KCF", 1_440L);
        appTokenExpireMap.put("KAI-WIS", 1_440L);
        appTokenExpireMap.put("KAI-SKC", 1_440L);
        appTokenExpireMap.put("dmp", 1_440L);
        appTokenExpireMap.put("ASSC-BSP", 120L);
        appTokenExpireMap.put("ASSC-CRS", 120L);
        appTokenExpireMap.put("ASSC-CSS", 120L);
        appTokenExpireMap.put("ASSC-DSA", 120L);
        appTokenExpireMap.put("ASSC-ISA", 120L);
        appTokenExpireMap.put("ASSC-KBS", 120L);
        appTokenExpireMap.put("ASSC-PCT", 120L);
        appTokenExpireMap.put("ASSC-PPU", 120L);
        appTokenExpireMap.put("ASSC-SLS", 120L);
        appTokenExpireMap.put("ASSC-SSM", 120L);
        appTokenExpireMap.put("DEC", 1_440L);
        appTokenExpireMap.put("ServiceCloud", 1_440L);
        appTokenExpireMap.put("AIEOM", 1_440L);
        appTokenExpireMap.put("DCDP", 1_440L);
        appTokenExpireMap.put("WHA", 120L);
        appTokenExpireMap.put("SCC", 1_440L);
        return appTokenExpireMap;
    }

    /**
     * -1 配置钉钉元数据字段
     * -2 给每个钉钉对接的租户生成corpId元数据
     */
    private void updateDingding() {
        // This must run before findByUnionKey, which otherwise may find no corpId column for the
        // DINGDING source and end the step early.
        tenantMetadataColumnCrudService.saveDefaultAll();
        TenantMetadataColumn column = tenantMetadataColumnCrudService.findByUnionKey("corpId", ComeFromEnum.DINGDING.getId());
        // Without the corpId column there is nothing to attach values to, so the backfill is
        // skipped instead of failing.
        if (column == null) {
            return;
        }

        //租户来源为钉钉, id以ding开头的租户 corpId元数据补充完整
        List<Tenant> ding = tenantRepository.findByComeFromIn(Collections.singletonList(ComeFromEnum.DINGDING.getId()))
                .stream().filter(a -> a.getId().startsWith("ding")).collect(Collectors.toList());

        // Only tenants with the DINGDING source whose id starts with "ding" reach this loop. Each
        // gets a corpId row only if none exists, holding the tenant id itself, e.g. tenant id
        // "ding123" gets corpId value "ding123".
        for (Tenant tenant : ding) {
            TenantMetadata tenantMetadata = tenantMetadataRepository.findByTenantSidAndColumnSid(tenant.getSid(), column.getSid());
            if (tenantMetadata == null) {
                TenantMetadata metadata = new TenantMetadata();
                metadata.setColumnSid(column.getSid());
                metadata.setTenantSid(tenant.getSid());
                metadata.setValue(tenant.getId());
                tenantMetadataCrudService.create(metadata);
            }
        }
    }
}
