/*
 * Reads tenant metadata values, where each row links a tenant SID to a column SID and holds a
 * value. Column definitions are resolved through TenantMetadataColumnCrudService or its
 * repository. Single-value and per-tenant reads use the JPA repositories, while batch reads by
 * tenant ID use the MyBatis TenantMetadataMapper. Corp ID resolution also asks TenantCrudService
 * to turn matching rows into tenant IDs. When no column, row or input is found, lookups return
 * null, an empty list or the given corp ID.
 */
package com.drarenor.dap.middleware.iam.service.tenantmetadata.impl;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.domain.tenant.MetadataOfTenant;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantMetadata;
import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;
import com.drarenor.dap.middleware.iam.mapper.TenantMetadataMapper;
import com.drarenor.dap.middleware.iam.repository.TenantMetadataColumnRepository;
import com.drarenor.dap.middleware.iam.repository.TenantMetadataRepository;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TenantMetadataCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<TenantMetadata> implements TenantMetadataCrudService {

    private static final Logger logger = LoggerFactory.getLogger(TenantMetadataCrudServiceImpl.class);

    @Autowired
    private TenantMetadataRepository tenantMetadataRepository;

    @Autowired
    private TenantMetadataColumnRepository tenantMetadataColumnRepository;

    @Autowired
    private TenantMetadataColumnCrudService tenantMetadataColumnCrudService;

    @Autowired
    private TenantMetadataMapper tenantMetadataMapper;

    @Autowired
    private TenantCrudService tenantCrudService;

    /**
     * A metadata row is identified by its tenant SID together with its column SID.
     */
    protected UnionKey createUnionKey() {
        return UnionKey.create()
                .apply(TenantMetadata.class)
                .add("tenantSid")
                .add("columnSid");
    }

    @Override
    protected BaseEntityRepository getRepository() {
        return tenantMetadataRepository;
    }

    @Override
    public List<TenantMetadataVO> getTenantMetadata(long tenantSid) {
        List<TenantMetadataVO> result = new ArrayList<>();
        List<TenantMetadata> tenantMetadataList = tenantMetadataRepository.findByTenantSid(tenantSid);
        tenantMetadataList.forEach(metadata -> {
            // Each metadata row triggers its own column lookup. Rows whose column can no longer be
            // found are dropped instead of producing a view object without a column.
            TenantMetadataColumn column = tenantMetadataColumnRepository.findById(metadata.getColumnSid()).orElse(null);
            if (column != null) {
                result.add(new TenantMetadataVO(metadata, column));
            }
        });

        return result;
    }

    @Override
    public String getTenantMetadataValue(long tenantSid, String catalogId, String key) {
        // The column is resolved by catalog ID and key first. Null comes back when the column is
        // missing, when this tenant has no row for it, or when the stored value itself is null.
        TenantMetadataColumn columns = tenantMetadataColumnCrudService.findByUnionKey(catalogId, key);
        if (columns != null) {
            TenantMetadata tenantMetadata = tenantMetadataRepository.findByTenantSidAndColumnSid(tenantSid, columns.getSid());
            if (tenantMetadata != null) {
                return tenantMetadata.getValue();
            }
        }

        return null;
    }

    @Override
    public List<MetadataOfTenant> batchGetTenantMetadataValueWithTenantId(List<String> tenantIds, String catalogId, String key) {
        // Returns a new empty list, not null, when the column is unknown, when tenantIds is null
        // or empty, or when the mapper finds nothing. An empty ID list returns without querying.
        TenantMetadataColumn columns = tenantMetadataColumnCrudService.findByUnionKey(catalogId, key);
        if (columns != null && !CollectionUtils.isEmpty(tenantIds)) {
            List<MetadataOfTenant> tenantMetadata = tenantMetadataMapper.findByTenantIdsAndColumnSid(tenantIds, columns.getSid());
            if (!CollectionUtils.isEmpty(tenantMetadata)) {
                return tenantMetadata;
            }
        }
        return new ArrayList<>();
    }

    @Override
    public List<MetadataOfTenant> batchGetAllTenantMetadataValueWithTenantId(List<String> tenantIds) {
        // Unlike the single-column variant, this returns every metadata row of the given tenants
        // across all columns.
        if (!CollectionUtils.isEmpty(tenantIds)) {
            return tenantMetadataMapper.findByTenantIds(tenantIds);
        }
        return new ArrayList<>();
    }

    @Override
    public List<TenantMetadataVO> getTenantMetadataValue(long tenantSid, String catalogId, List<String> keys) {
        // One query fetches the columns for all keys at once. Keys that have no column are simply
        // absent from the result.
        final List<TenantMetadataColumn> columnList = tenantMetadataColumnRepository.findByCatalogIdAndKeyIn(catalogId, keys);
        if (columnList.isEmpty()) {
            return Collections.emptyList();
        }
        // The merge function keeps the first column when two share a SID, so toMap does not throw
        // on a duplicate key.
        final Map<Long, TenantMetadataColumn> columnMap = columnList.stream()
                .collect(Collectors.toMap(BaseEntity::getSid, x -> x, (k1, k2) -> k1));
        List<Long> sids = columnList.stream()
                .map(BaseEntity::getSid)
                .collect(Collectors.toList());
        // Only rows this tenant actually has are returned. For keys a and b, where only a has a
        // row for the tenant, the result holds one element.
        List<TenantMetadata> metadataList = tenantMetadataRepository.findByTenantSidAndColumnSidIn(tenantSid, sids);
        return metadataList.stream()
                .map(x -> new TenantMetadataVO(x, columnMap.get(x.getColumnSid())))
                .collect(Collectors.toList());
    }

    @Override
    public String getTenantIdFromCorpId(String corpId, String comeFrom) {
        // Corp ID columns sit in the corpId catalog with the source system as key, so each
        // comeFrom value has its own column.
        TenantMetadataColumn columns = tenantMetadataColumnCrudService.findByUnionKey("corpId", comeFrom);
        if (columns != null) {
            // Several tenants can be bound to the same corp ID, so every row holding it as its
            // value is collected.
            List<TenantMetadata> tenantMetadata = tenantMetadataRepository.findByColumnSidAndValue(columns.getSid(), corpId);
            if (!tenantMetadata.isEmpty()) {
                List<String> tenantIds = tenantMetadata.stream()
                        .map(a -> {
                            // Rows whose tenant can no longer be found map to null and are removed
                            // by the filter that follows.
                            Tenant tenant = tenantCrudService.findBySid(a.getTenantSid());
                            if (tenant != null) {
                                return tenant.getId();
                            }
                            return null;
                        })
                        .filter(Objects::nonNull)
                        // ids not starting with "ding" come first
                        .sorted((id1,id2)->{
                            boolean startsWithDing1 = id1.startsWith("ding");
                            boolean startsWithDing2 = id2.startsWith("ding");
                            // Boolean.compare orders false before true: ding01 and t100 sort to
                            // t100 then ding01. The stream sort is stable, so IDs in the same
                            // group keep repository order.
                            return Boolean.compare(startsWithDing1,startsWithDing2);
                        })
                        .collect(Collectors.toList());
                // Logs the corp ID with every tenant ID bound to it, in sorted order, before one
                // is chosen.
                logger.info("【钉钉老客】corpId：{},绑定的tenantId：{}",corpId,tenantIds);
                // If every bound tenant was missing, the list is empty and the corpId is
                // returned below.
                if (!tenantIds.isEmpty()) {
                    // The first ID after sorting wins, which is an ID not starting with ding
                    // whenever one is bound.
                    return tenantIds.get(0);
                }
            }
        }
        // Also reached when the comeFrom column does not exist or no row holds this corp ID, so
        // the input comes back unchanged.
        return corpId;
    }


}
