package com.drarenor.dap.middleware.iam.service.tenantmetadata;

import com.drarenor.dap.middleware.iam.domain.tenant.MetadataOfTenant;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.entity.TenantMetadata;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

/**
 * Reads tenant metadata values, joining each value to its column definition through the catalog id
 * and key.
 */
public interface TenantMetadataCrudService extends EntityWithUnionKeyManagerService<TenantMetadata> {

    /**
     * 取得指定租户的指定租户元数据
     *
     * @param tenantSid 租户SID
     * @return 租户元数据列表
     */
    List<TenantMetadataVO> getTenantMetadata(long tenantSid);

    /**
     * 取得指定租户的指定租户元数据值
     *
     * @param tenantSid 租户SID
     * @param key       租户元数据标识
     * @param catalogId 目录值
     * @return 租户元数据值
     */
    String getTenantMetadataValue(long tenantSid, String catalogId, String key);

    /**
     * Returns the value of one catalog/key column for several tenants, looked up by tenant id
     * rather than by SID.
     */
    List<MetadataOfTenant> batchGetTenantMetadataValueWithTenantId(List<String> tenantIds, String catalogId, String key);

    List<MetadataOfTenant> batchGetAllTenantMetadataValueWithTenantId(List<String> tenantIds);
    /**
     * 取得指定租户的指定租户元数据值
     *
     * @param tenantSid 租户SID
     * @param keys      租户元数据标识集合
     * @param catalogId 目录值
     * @return 租户元数据集合
     */
    List<TenantMetadataVO> getTenantMetadataValue(long tenantSid, String catalogId, List<String> keys);

    /**
     * 根据 corpId 获取 租户Id
     *
     * @param corpId
     * @param comeFrom 来源
     * @return
     */
    String getTenantIdFromCorpId(String corpId, String comeFrom);
}
