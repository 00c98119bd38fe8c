/*
 * Manages tenant metadata column definitions, identified by the pair of catalog ID and key, and
 * seeds default columns from a JSON template on the classpath. Seeding reads the template and
 * keeps only entries whose catalogId and key are not yet stored. It fills their names for the
 * configured locale and saves them in one batch, so running it again adds only columns that are
 * still missing.
 */
package com.drarenor.dap.middleware.iam.service.tenantmetadata.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataColumnDTO;
import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;
import com.drarenor.dap.middleware.iam.repository.TenantMetadataColumnRepository;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TenantMetadataColumnCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<TenantMetadataColumn> implements TenantMetadataColumnCrudService {

    /**
     * Classpath location of the JSON array of TenantMetadataColumnDTO entries used as the default
     * column set.
     */
    public static final String PATH_TENANT_METADATA_COLUMN_JSON = "/static/templates/tenant_metadata_column.json";

    @Autowired
    private TenantMetadataColumnRepository tenantMetadataColumnRepository;

    @Autowired
    private EnvProperties envProperties;

    /**
     * The union key is catalogId followed by key, the same order in which saveDefaultAll passes
     * values to findByUnionKey.
     */
    protected UnionKey createUnionKey() {
        return UnionKey.create()
                .apply(TenantMetadataColumn.class)
                .add("catalogId")
                .add("key");
    }

    @Override
    protected BaseEntityRepository getRepository() {
        return tenantMetadataColumnRepository;
    }

    @Override
    public void saveDefaultAll() {
        InputStream stream = this.getClass().getResourceAsStream(PATH_TENANT_METADATA_COLUMN_JSON);
        List<TenantMetadataColumnDTO> baseList;
        try {
            baseList = JsonUtils.createObjectMapper()
                    .readValue(stream, new TypeReference<List<TenantMetadataColumnDTO>>() {
                    });
        } catch (IOException e) {
            // A parse failure is rethrown as a BusinessException before any column is saved, so an
            // unreadable template leaves the table unchanged.
            throw new BusinessException("初始租户元数据转化资料失败", e);
        }

        List<TenantMetadataColumn> list = new ArrayList<>();
        for (TenantMetadataColumnDTO dto : baseList) {
            // Existing columns are left untouched; only catalog and key pairs that are not yet
            // stored are turned into new entities.
            TenantMetadataColumn column = findByUnionKey(dto.getCatalogId(), dto.getKey());
            if (column == null) {
                // Names are filled for the locale taken from EnvProperties before the DTO is
                // converted into the entity that gets saved.
                list.add(dto.fillName(envProperties.getLocale()).get());
            }
        }

        // The save call is skipped entirely when every default column already exists.
        if (!list.isEmpty()) {
            saveAll(list);
        }

    }
}
