package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.MetadataColumn;
import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;
import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.repository.WhiteListRepository;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(43603)
@Service
public class UpgradeDatabaseV43602ToV43603Service extends AbstractUpdateDatabaseService {
    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private WhiteListRepository whiteListRepository;

    @Autowired
    private TenantMetadataColumnCrudService tenantMetadataColumnCrudService;

    @Autowired
    private MetadataColumnCrudService metadataColumnCrudService;


    @Override
    public String version() {
        return "4.36.3.0";
    }

    @Override
    public void update() {
        // The whiteip column is created before saveDefaultAll runs, and the whitelist row is also
        // written before it.
        upgradeTenantMetadataColumn();
        loginIpCheckAppWhite();
        tenantMetadataColumnCrudService.saveDefaultAll();
        upgradeMetadataColumn();
    }

    /**
     * Repeats the 4.36.2 column check, so it creates open_wecom only when that earlier step did
     * not already do so.
     */
    private void upgradeMetadataColumn() {
        // 创建加密企微成员微信字段 (contact)
        MetadataColumn column = metadataColumnCrudService.findByUnionKey("contact",
                "open_wecom");
        if (column == null) {
            MetadataColumn metadataColumn = new MetadataColumn();
            metadataColumn.setCatalogId("contact");
            metadataColumn.setKey("open_wecom");
            metadataColumn.setName(envProperties.getLocale().equals(Locale.TRADITIONAL_CHINESE) ?
                    "加密企微成員微信" : "加密企微成员微信");
            metadataColumn.setType("string");
            metadataColumn.setTypeParameter("[]");
            metadataColumnCrudService.create(metadataColumn);
        }
    }

    /**
     * Adds the tenant metadata column whiteip to the basic catalog. Its name is in traditional
     * characters when the locale equals Locale.TRADITIONAL_CHINESE, and in simplified characters
     * otherwise.
     */
    private void upgradeTenantMetadataColumn() {
        TenantMetadataColumn column = tenantMetadataColumnCrudService.findByUnionKey("basic",
                "whiteip");
        if (column == null) {
            TenantMetadataColumn column1 = new TenantMetadataColumn();
            column1.setCatalogId("basic");
            column1.setKey("whiteip");
            column1.setName(envProperties.getLocale().equals(Locale.TRADITIONAL_CHINESE) ?
                    "IP白名單" : "IP白名单");
            column1.setType("string");
            column1.setTypeParameter("[]");
            tenantMetadataColumnCrudService.create(column1);
        }
    }

    /**
     * Seeds the list of apps that have the login IP whitelist check turned on, with a single fixed
     * app name as content; an existing row keeps its current content.
     */
    private void loginIpCheckAppWhite() {
        // 创建开启校验IP白名单的应用
        List<WhiteList> whiteLists = whiteListRepository.findById("LOGIN_IP_CHECK_APP");
        if (whiteLists.isEmpty()) {
            WhiteList whiteList = new WhiteList();
            whiteList.setId("LOGIN_IP_CHECK_APP");
            whiteList.setName("开启校验IP白名单的应用");
            whiteList.setContent("Athena");
            EntityUtils.setCreateFields(whiteList);
            whiteListRepository.save(whiteList);
        }
    }
}
