package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.impl.TenantMetadataCrudServiceImpl;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.impl.TenantMetadataUpdateServiceImpl;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43604)
@Service
public class UpgradeDatabaseV43603ToV43604Service extends AbstractUpdateDatabaseService {
    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV43603ToV43604Service.class);

    @Autowired
    private TenantMetadataColumnCrudService tenantMetadataColumnCrudService;

    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    private TenantMetadataCrudServiceImpl tenantMetadataCrudService;

    @Autowired
    private TenantMetadataUpdateServiceImpl tenantMetadataUpdateService;

    @Autowired
    private DictService dictService;

    @Override
    public String version() {
        return "4.36.4.0";
    }

    @Override
    public void update() {
        LOGGER.info("436400，升级开始 --->>>");
        //1，保存默认租户元数据字段
        tenantMetadataColumnCrudService.saveDefaultAll();
        //2，更新租户ldap元数据中的url
        updateTenantLdapUrl();
        //3, 新增字典
        addDict();
        LOGGER.info("436400，升级结束 <<<---");
    }

    /**
     * 新增字典
     */
    private void addDict() {
        // The variable name is reused, but the lookup is for id_min_length; null means it is
        // absent.
        Dict refundContact = dictService.selectDictById("id_min_length");
        if (refundContact == null) {
            Dict dict = new Dict();
            dict.setId("id_min_length");
            dict.setName("id最短长度");
            dict.setRemark("id最短长度");
            dictService.insertDict(dict);
        }
    }

    /**
     * 根据host和port更新开启AdLogin租户的ldap url
     */
    private void updateTenantLdapUrl() {
        // Only tenants whose AD login flag is TRUE are selected for the url rewrite.
        List<Tenant> list = tenantRepository.findByAdLogin(Boolean.TRUE);
        if (list.isEmpty()) {
            // Returning here ends only this method; update still goes on to addDict.
            LOGGER.info("开启AdLogin的租户为空，升级退出 <<<---");
            return;
        }

        for (Tenant tenant : list) {
            // Fetches the tenant's ldap-catalog values, limited to the keys in
            // IamConstants.LDAP_KEY_LIST, by the tenant's sid.
            List<TenantMetadataVO> metadataVOList = tenantMetadataCrudService.getTenantMetadataValue(tenant.getSid(),
                    "ldap", IamConstants.LDAP_KEY_LIST);

            // A tenant with no ldap values is skipped and its url stays unchanged.
            if (metadataVOList.isEmpty()) continue;

            String host = null;
            String port = null;
            // If host or port appears more than once, the last value in the list wins.
            for (TenantMetadataVO x : metadataVOList) {
                if ("host".equals(x.getKey())) {
                    host = x.getValue();
                }
                if ("port".equals(x.getKey())) {
                    port = x.getValue();
                }
            }
            if (host != null && port != null) {
                String url = "ldap://" + host + ":" + port;
                LOGGER.info("ldap url = {}", url);

                // Writes the built string to the url key in the tenant's ldap catalog; a rerun
                // writes the same value again.
                tenantMetadataUpdateService.updateTenantMetadataValue(tenant.getSid(), "ldap",
                        "url", url);
            }
        }
    }

}
