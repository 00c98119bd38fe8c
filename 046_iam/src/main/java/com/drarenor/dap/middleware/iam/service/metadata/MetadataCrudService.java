/*
 * Contract for per-user metadata values keyed by tenant, user and column sids. It offers lookups
 * by those sids, removals addressed by catalogId and key, and batch reads over user sids or user
 * ids.
 */
package com.drarenor.dap.middleware.iam.service.metadata;

import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Metadata;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

public interface MetadataCrudService extends EntityWithUnionKeyManagerService<Metadata> {

    List<Metadata> findByUserSid(long userSid);

    List<Metadata> findByTenantSidAndUserSid(long tenantSid, long userSid);

    Metadata findByTenantSidAndUserSidAndColumnSid(long tenantSid, long userSid, long columnSid);

    void removeMetadata(long tenantSid, long userSid, String catalogId, String key);

    /**
     * This batch variant removes the value for every listed user sid in one call.
     */
    void removeMetadata(long tenantSid, List<Long> userSid, String catalogId, String key);

    List<UserMetadataVO> findByTenantSidAndUserSidsOrUserIdsAndColumnSid(long tenantSid, List<Long> userSids, List<String> userIds, long columnSid);

    List<UserMetadataVO> findByTenantSidAndUserList(long tenantSid, List<Long> userSids, List<String> userIds, String catalogId, String key);
}
