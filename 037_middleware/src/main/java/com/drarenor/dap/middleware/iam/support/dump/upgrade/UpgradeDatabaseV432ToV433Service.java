/*
 * Makes sure the "integrationUserId" metadata catalog has a column for every ComeFromEnum value. A
 * column counts as present when its key equals the enum's id. Each missing value gets a new
 * string-typed column with tenant sid 0, type parameter "[]" and creation fields stamped. All new
 * columns are saved in one batch, and failures become a BusinessException.
 */
package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.entity.MetadataColumn;
import com.drarenor.dap.middleware.iam.repository.MetadataColumnRepository;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 更新渠道字段
 */
@Service
@Order(43300)
public class UpgradeDatabaseV432ToV433Service extends AbstractUpdateDatabaseService {

    private static final Logger log = LoggerFactory.getLogger(UpgradeDatabaseV432ToV433Service.class);

    @Autowired
    private MetadataColumnRepository metadataColumnRepository;

    @Override
    public String version() {
        return "4.33.0.0";
    }

    @Override
    public void update() {
        log.info("433数据升级开始 -->>>");

        try {

            // The existing columns are read once before the loop, so every enum value is checked
            // against the same snapshot.
            List<MetadataColumn> columns = metadataColumnRepository.findByCatalogId("integrationUserId");
            List<MetadataColumn> newColumns = new ArrayList<>();
            for (ComeFromEnum comeFrom : ComeFromEnum.values()) {
                // A match is by key only; an existing column with the same key but a different
                // name is kept as it is.
                boolean anyMatch = columns.stream().anyMatch(c -> c.getKey().equals(comeFrom.getId()));
                if (anyMatch) {
                    continue;
                }
                MetadataColumn metadataColumn = new MetadataColumn();
                metadataColumn.setCatalogId("integrationUserId");
                metadataColumn.setKey(comeFrom.getId());
                metadataColumn.setName(comeFrom.getName());
                metadataColumn.setTenantSid(0L);
                metadataColumn.setType("string");
                metadataColumn.setTypeParameter("[]");
                EntityUtils.setCreateFields(metadataColumn);

                newColumns.add(metadataColumn);
            }
            // The save is skipped when every enum value already has a column, so a rerun writes
            // nothing.
            if(!newColumns.isEmpty()){
                metadataColumnRepository.saveAll(newColumns);
            }

            log.info("433数据升级结束 <<<---");
        } catch (Exception e) {
            throw new BusinessException("V433数据升级失败", e);
        }
    }
}
