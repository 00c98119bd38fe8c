/*
 * Manages metadata column definitions on top of the union-key base service, which works through
 * the repository from getRepository and the catalogId-plus-key union key. The two list methods
 * read entities from the repository and copy each into a new MetadataColumnVO. The single lookup
 * returns the entity for one catalog and key.
 */
package com.drarenor.dap.middleware.iam.service.metadata.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.domain.metadata.MetadataColumnVO;
import com.drarenor.dap.middleware.iam.entity.MetadataColumn;
import com.drarenor.dap.middleware.iam.repository.MetadataColumnRepository;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataColumnCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MetadataColumnCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<MetadataColumn> implements MetadataColumnCrudService {

    @Autowired
    private MetadataColumnRepository metadataColumnRepository;

    /**
     * Fields are named here as string literals, so renaming catalogId or key on MetadataColumn
     * means changing these literals too.
     */
    protected UnionKey createUnionKey() {
        return UnionKey.create()
                .apply(MetadataColumn.class)
                .add("catalogId")
                .add("key");
    }

    @Override
    protected BaseEntityRepository getRepository() {
        return metadataColumnRepository;
    }

    @Override
    public List<MetadataColumnVO> getAllMetadataColumn() {
        // Loads every column with no filter; an empty table gives an empty list.
        List<MetadataColumn> metadataColumnList = metadataColumnRepository.findAll();
        List<MetadataColumnVO> metadataColumnVOList = new ArrayList<>();
        for(MetadataColumn metadataColumn : metadataColumnList) {
            MetadataColumnVO metadataColumnVO = new MetadataColumnVO();
            metadataColumnVO.convertMetadataColumnToMetadataColumnVO(metadataColumn);
            metadataColumnVOList.add(metadataColumnVO);
        }
        return metadataColumnVOList;
    }

    @Override
    public List<MetadataColumnVO> getMetadataColumnByCatalogId(String catalogId) {
        // Same conversion as above, limited to one catalog; the result keeps the repository's
        // order.
        List<MetadataColumn> metadataColumnList = metadataColumnRepository.findByCatalogId(catalogId);
        List<MetadataColumnVO> metadataColumnVOList = new ArrayList<>();
        for(MetadataColumn metadataColumn : metadataColumnList) {
            MetadataColumnVO metadataColumnVO = new MetadataColumnVO();
            metadataColumnVO.convertMetadataColumnToMetadataColumnVO(metadataColumn);
            metadataColumnVOList.add(metadataColumnVO);
        }
        return metadataColumnVOList;
    }

    @Override
    public MetadataColumn getByCatalogIdAndKey(String catalogId, String key) {
        // Returns the repository result directly, and the callers in this service layer treat null
        // as no such column.
        return metadataColumnRepository.findByCatalogIdAndKey(catalogId, key);
    }

}
