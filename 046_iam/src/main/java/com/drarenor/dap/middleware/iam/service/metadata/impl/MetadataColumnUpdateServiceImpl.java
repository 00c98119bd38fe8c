/*
 * Upserts one metadata column: it looks the column up by the view object's catalogId and key,
 * creates a new entity when none exists, and otherwise updates the stored one.
 */
package com.drarenor.dap.middleware.iam.service.metadata.impl;

import com.drarenor.dap.middleware.iam.domain.metadata.MetadataColumnVO;
import com.drarenor.dap.middleware.iam.entity.MetadataColumn;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataColumnUpdateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MetadataColumnUpdateServiceImpl implements MetadataColumnUpdateService {

    @Autowired
    private MetadataColumnCrudService metadataColumnCrudService;

    @Override
    public void updateMetadataColumn(MetadataColumnVO metadataColumnVO) {
        MetadataColumn metadataColumn = metadataColumnCrudService.getByCatalogIdAndKey(metadataColumnVO.getCatalogId(), metadataColumnVO.getKey());
        // Null means no column with this catalog and key exists yet.
        if(metadataColumn == null) {
            MetadataColumn insertMetadataColumn = new MetadataColumn();
            insertMetadataColumn.convertMetadataColumnVOToMetadataColumn(metadataColumnVO);
            metadataColumnCrudService.create(insertMetadataColumn);
        }
        else {
            // Builds a fresh entity from the view object instead of editing the loaded one; the
            // stored row contributes only its sid, which links this update to the existing record.
            MetadataColumn updateMetadataColumn = new MetadataColumn();
            updateMetadataColumn.convertMetadataColumnVOToMetadataColumn(metadataColumnVO);
            updateMetadataColumn.setSid(metadataColumn.getSid());
            metadataColumnCrudService.update(updateMetadataColumn);
        }

    }

}
