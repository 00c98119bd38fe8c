/*
 * Spring Data repository for per-user metadata values. Values are read by user, by tenant and
 * user, or by tenant, user and column sid. The one removal deletes a single column's values for
 * many users of a tenant, inside a transaction.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.Metadata;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface MetadataRepository extends BaseEntityRepository<Metadata, Long> {

    List<Metadata> findByUserSid(Long userSid);

    List<Metadata> findByTenantSidAndUserSid(long tenantSid, long userSid);

    Metadata findByTenantSidAndUserSidAndColumnSid(long tenantSid, long userSid, long columnSid);

    /**
     * 根據tenantSid、userSid 和 columnSid移除元資料
     * @param tenantSid 租戶 sid
     * @param userSid 使用者 sid
     * @param columnSid 欄位 sid
     */
    @Transactional
    void removeByTenantSidAndUserSidInAndColumnSid(long tenantSid,List<Long> userSid, long columnSid);

}
