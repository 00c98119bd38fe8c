/*
 * Upgrades data to version 4.36.2.0. It adds the open_wecom column to the contact metadata
 * catalog, then adds the refund_contact dictionary. Each item is created only when a lookup finds
 * none. Any exception is rethrown as a BusinessException.
 */
package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.dict.service.DictService;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.MetadataColumn;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataColumnCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Service
@Order(43602)
public class UpgradeDatabaseV43601ToV43602Service extends AbstractUpdateDatabaseService {
    private static final Logger log = LoggerFactory.getLogger(UpgradeDatabaseV43601ToV43602Service.class);

    @Autowired
    private DictService dictService;

    @Autowired
    private MetadataColumnCrudService metadataColumnCrudService;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "4.36.2.0";
    }

    @Override
    public void update() {
        log.info("4362数据升级开始 -->>>");
        try {
            // The column step runs first, so an exception there means the dictionary is not
            // inserted in that run.
            upgradeMetadataColumn();
            Dict refundContact = dictService.selectDictById("refund_contact");
            // Null means no dictionary has this id; the new one gets the same text as its name and
            // its remark.
            if (refundContact == null) {
                Dict dict = new Dict();
                dict.setId("refund_contact");
                dict.setName("退款联系咨询");
                dict.setRemark("退款联系咨询");
                dictService.insertDict(dict);
            }
            log.info("4362数据升级结束 <<<---");
        } catch (Exception e) {
            throw new BusinessException("V4362数据升级失败", e);
        }
    }

    /**
     * Looks up the column by its catalog and key pair and creates it only when none exists. The
     * name uses traditional characters only when the configured locale equals
     * Locale.TRADITIONAL_CHINESE (zh_TW); a zh_CN locale gets the simplified form.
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
}
