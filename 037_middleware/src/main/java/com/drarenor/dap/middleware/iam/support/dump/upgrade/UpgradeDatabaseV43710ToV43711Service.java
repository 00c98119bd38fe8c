package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.Dealer;
import com.drarenor.dap.middleware.iam.entity.MetadataColumn;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.DealerRepository;
import com.drarenor.dap.middleware.iam.service.dealer.DealerCrudService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Order(43711)
@Service
public class UpgradeDatabaseV43710ToV43711Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV43710ToV43711Service.class);

    @Autowired
    private DealerCrudService dealerCrudService;
    @Autowired
    private DealerRepository dealerRepository;
    @Autowired
    private TenantMapper tenantMapper;
    @Autowired
    private MetadataColumnCrudService metadataColumnCrudService;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private TenantMetadataColumnCrudService tenantMetadataColumnCrudService;

    @Override
    public String version()
    {
        return "4.37.11.0";
    }

    @Override
    public void update() {
        upgradeMetadataColumn();
        updateTenantMeta();
        initDealerInfo();
    }

    private void upgradeMetadataColumn(){
        // A column is identified by the pair (catalog "integrationUserId", key = FEISHU source
        // id); if one exists it is left untouched, name included.
        MetadataColumn column = metadataColumnCrudService.findByUnionKey("integrationUserId", ComeFromEnum.FEISHU.getId());
        if(column == null){

            MetadataColumn metadataColumn = new MetadataColumn();
            metadataColumn.setCatalogId("integrationUserId");
            metadataColumn.setKey(ComeFromEnum.FEISHU.getId());
            // Locale.equals needs an exact match with TRADITIONAL_CHINESE (zh_TW), so any other
            // locale, zh_HK for example, gets the simplified-character name.
            metadataColumn.setName(envProperties.getLocale().equals(Locale.TRADITIONAL_CHINESE) ? "飛書用戶Id" : "飞书用户Id");
            metadataColumn.setType("string");
            // A string-typed column with an empty parameter list "[]".
            metadataColumn.setTypeParameter("[]");
            metadataColumnCrudService.create(metadataColumn);
        }
    }


    /**
     * @Desc: 添加租户表字段
     */
    private void updateTenantMeta() {
        tenantMetadataColumnCrudService.saveDefaultAll();
    }

    /**
     * @Desc: 初始化dealer_info数据
     */
    private void initDealerInfo() {
        // Tenant sids come from the mapper's dealer query called with true; an empty list means
        // nothing is written.
        List<Long> sidList = tenantMapper.getSidByDealer(true);
        List<Dealer> dealerList = new ArrayList<>();
        for (Long sid : sidList) {
            // Tenants that already have a Dealer row are skipped, so their existing status is
            // kept.
            Dealer dealer = dealerRepository.findByTenantSid(sid);
            if (!Objects.isNull(dealer)) {
                continue;
            }
            dealer = new Dealer();
            dealer.setTenantSid(sid);
            // New dealer rows start at status 1.
            dealer.setStatus(1);
            dealerList.add(dealer);
        }
        // Saved in one batch, and only when at least one tenant was missing a row.
        if (!CollectionUtils.isEmpty(dealerList)) {
            dealerCrudService.saveAll(dealerList);
        }
    }

}
