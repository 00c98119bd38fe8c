package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.DevAppToken;
import com.drarenor.dap.middleware.iam.entity.DevSys;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantMetadata;
import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;
import com.drarenor.dap.middleware.iam.mapper.TenantMetadataMapper;
import com.drarenor.dap.middleware.iam.repository.ActionRepository;
import com.drarenor.dap.middleware.iam.repository.DataPolicyRepository;
import com.drarenor.dap.middleware.iam.repository.DevAppTokenRepository;
import com.drarenor.dap.middleware.iam.repository.DevSysRepository;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 将期初数据升级至 4.22.0.0 的版本
 *  ● 删除无效的devAppToken
 *  ● 建立租户预设语系
 *  ● 创建代理管理员角色
 */
@Service
@Order(42200)
public class UpgradeDatabaseV421ToV422Service extends AbstractUpdateDatabaseService {

    private static final Logger log = LoggerFactory.getLogger(UpgradeDatabaseV421ToV422Service.class);

    @Autowired
    private TenantMetadataMapper tenantMetadataMapper;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private TenantMetadataColumnCrudService tenantMetadataColumnCrudService;

    // 角色按钮授权
    @Autowired
    ActionRepository actionRepository;

    // 数据权限
    @Autowired
    DataPolicyRepository dataPolicyRepository;

    @Autowired
    private DevAppTokenRepository devAppTokenRepository;

    @Autowired
    private DevSysRepository devSysRepository;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private RoleCrudService roleCrudService;

    @Override
    public String version() {
        return "4.22.0.0";
    }


    /**
     * Any exception, checked or not, rolls back all three steps together. An early return inside
     * one step does not stop the later steps.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void update() {
        deleteDevAppToken(); // 删除无效的devAppToken
        upgradeTenantDefaultLanguage(); // 租户预设语系
        createDefaultRoleForEnableTW(); // 租户启用繁体
    }


    /**
     * 为缺少预设语系的租户绑定 defaultLanguage
     */
    private void upgradeTenantDefaultLanguage() {
        long start = System.currentTimeMillis();
        log.info("upgradeTenantDefaultLanguage start now!");
        // 查询缺少预设语系 defaultLanguage 的租户
        List<Long> tenantSids = tenantMetadataMapper.findTenantSidMissingLanguage();
        // There is nothing to do when no tenant lacks the value, and the column lookup below is
        // then skipped too.
        if(CollectionUtils.isEmpty(tenantSids)){
            return;
        }
        log.info("upgradeTenantDefaultLanguage tenant count " + tenantSids.size());
        TenantMetadataColumn column = tenantMetadataColumnCrudService.findByUnionKey("basic", "defaultLanguage");
        // columnSid ties every new metadata row to the basic/defaultLanguage column definition.
        long columnSid = column.getSid();
        String language = "zh_CN";
        String country = envProperties.getCountry();
        // The country is compared ignoring case, so "TW" or "tw" gives zh_TW and any other value
        // keeps zh_CN.
        if(country.equalsIgnoreCase("tw"))
            language = "zh_TW";
        log.info("upgradeTenantDefaultLanguage language " + language);
        List<TenantMetadata> tenantMetadatas = new ArrayList<>();
        for (Long tenantSid: tenantSids) {
            TenantMetadata tenantMetadata = new TenantMetadata();
            // Each row is given its own SnowFlake sid here, before the batch is handed to the
            // mapper.
            tenantMetadata.setSid(SnowFlake.getInstance().newId());
            tenantMetadata.setTenantSid(tenantSid);
            tenantMetadata.setColumnSid(columnSid);
            tenantMetadata.setValue(language);
            tenantMetadata.setCreateDate(LocalDateTime.now());
            tenantMetadata.setModifyDate(LocalDateTime.now());
            tenantMetadatas.add(tenantMetadata);
        }
        // All rows are passed to the mapper in a single call, one row per tenant sid counted in
        // the log above.
        tenantMetadataMapper.insertMetadataOnDupUpdate(tenantMetadatas);
        log.info("upgradeTenantDefaultLanguage finished ! consume time:" + (System.currentTimeMillis() - start));
    }


    // 删除无效的devAppToken
    private void deleteDevAppToken() {
        List<DevAppToken> devAppTokenList = devAppTokenRepository.findAll();
        List<DevSys> devSysList = devSysRepository.findAll();
        log.info("devAppTokenList.size()={}, devSysList.size()={}", devAppTokenList.size(), devSysList.size());
        // idList is a plain List, so each contains check scans it from the start. With N tokens
        // and M systems, the filter below does up to N×M comparisons. When there are no DevSys
        // rows, every token is deleted.
        List<String> idList = devSysList.stream().map(BaseEntityWithId::getId).collect(Collectors.toList());
        List<DevAppToken> deleteDevAppTokenList = devAppTokenList.stream().filter(x -> !idList.contains(x.getId())).collect(Collectors.toList());
        // The full list of tokens to delete is logged as JSON before they are removed.
        log.info("deleteDevAppTokenList = " + JsonUtils.writeValue(deleteDevAppTokenList));
        devAppTokenRepository.deleteAll(deleteDevAppTokenList);
        log.info("删除垃圾数据成功！");
    }

    /**
     * 为平台租户创建系统内置角色
     */
    private void createDefaultRoleForEnableTW() {
        // 平台租户缺少代理管理员角色时，参照超级管理员的角色分类创建
        Tenant tenant = tenantCrudService.findById("99990000");
        // A missing platform tenant or an existing chang_user_admin role makes this step a no-op,
        // so running the upgrade again creates no duplicate role.
        if(tenant != null){
            Role role = roleCrudService.findByTenantSidAndId(tenant.getSid(), "chang_user_admin");
            if(role == null){
                Role superRole = roleCrudService.findByTenantSidAndId(tenant.getSid(), "superadmin");
                role = new Role();
                role.setId("chang_user_admin");
                role.setName("代理管理员");
                role.setTenantSid(tenant.getSid());
                // The role is created read-only and visible.
                role.setReadonly(true);
                role.setVisible(true);
                // The new role reuses the catalog sid of the tenant's superadmin role, which
                // places it in the same role catalog.
                role.setRoleCatalogSid(superRole.getRoleCatalogSid());
                roleCrudService.create(role);
            }
        }
    }
}
