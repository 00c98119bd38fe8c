package com.drarenor.dap.middleware.iam.service.tenantmetadata;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Writes tenant metadata values, including corpId bindings and tenant settings such as language,
 * password span and login attempts.
 */
public interface TenantMetadataUpdateService {
    /**
     * 批量更新租户元数据值
     *
     * @param metadataList 租户元数据集合
     */
    void update(Tenant tenant, List<TenantMetadataVO> metadataList);

    /**
     * 更新指定租户的租户元数据值
     *
     * @param tenantSid 租户SID
     * @param keyName   租户元数据标识
     * @param value     租户元数据值
     */
    void updateTenantMetadataValue(long tenantSid, String catalogId, String keyName, String value);

    /**
     * Behaves like the four-argument overload, with an extra force flag.
     */
    void updateTenantMetadataValue(long tenantSid, String catalogId, String keyName, String value, boolean isForce);

    /**
     * 删除指定租户的租户元数据值
     *
     * @param tenantSid 租户SID
     * @param keyName   租户元数据标识
     * @param catalogId 目录值
     */
    void deleteTenantMetadataValue(long tenantSid, String catalogId, String keyName);

    /**
     * 更新指定租户的corpId租户元数据值
     *
     * @param tenantSid
     * @param keyName
     * @param catalogId
     * @param value
     */
    void updateTenantMetadataCorpId(long tenantSid, String catalogId, String keyName, String value);

    /**
     * 更新指定租户的corpId租户元数据值(CBM)
     *
     * @param tenantSid
     * @param keyName
     * @param catalogId
     * @param value
     */
    @Transactional
    void updateTenantMetadataCorpId4CBM(long tenantSid, String catalogId, String keyName, String value);

    /**
     * 保存默认的租户默认语系，如果有则不新增
     *
     * @param tenantSid 租户SID
     */
    void saveTenantDefaultLanguage(long tenantSid);

    void updateTenantPasswordSpan(long tenantSid, String value);

    void updateTenantAttempts(long tenantSid, String value);

    /**
     * 更新访问自动流是否重定向到EOC
     * @param tenantSid
     * @param value
     */
    void updateTenantEocEntrance(long tenantSid, String value);
    
    /**
     * 设置是否自动登录EOC
     * @param tenantSid
     * @param value
     */
	void updateTenantAutoEOC(long tenantSid, String value);

    /**
     * 更新租户元数据集合
     * @param tenantSid
     * @param metadataList
     */
    void updateTenantMetadataValueList(long tenantSid, List<TenantMetadataVO> metadataList);
}
