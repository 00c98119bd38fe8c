/*
 * Manages per-user metadata values, each tied to a tenant, a user and a metadata column by sid.
 * Simple lookups go straight to the repository. Removals and the user-list query first resolve the
 * column through MetadataColumnCrudService by catalogId and key, and list queries over users go to
 * the mapper. Nothing is deleted or queried when that column does not exist.
 */
package com.drarenor.dap.middleware.iam.service.metadata.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Metadata;
import com.drarenor.dap.middleware.iam.entity.MetadataColumn;
import com.drarenor.dap.middleware.iam.mapper.MetadataMapper;
import com.drarenor.dap.middleware.iam.repository.MetadataRepository;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class MetadataCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<Metadata> implements MetadataCrudService {

    @Autowired
    private MetadataRepository metadataRepository;

    @Autowired
    private MetadataColumnCrudService metadataColumnCrudService;

    @Autowired
    private MetadataMapper metadataMapper;

    protected UnionKey createUnionKey() {
        // Declares tenantSid, columnSid and userSid, in that order, as the union key this service
        // supplies to its base class.
        return UnionKey.create()
                .apply(Metadata.class)
                .add("tenantSid")
                .add("columnSid")
                .add("userSid");
    }

    @Override
    protected MetadataRepository getRepository() {
        return metadataRepository;
    }

    @Override
    public List<Metadata> findByUserSid(long userSid) {
        return metadataRepository.findByUserSid(userSid);
    }

    @Override
    public List<Metadata> findByTenantSidAndUserSid(long tenantSid, long userSid) {
        return metadataRepository.findByTenantSidAndUserSid(tenantSid, userSid);
    }

    @Override
    public Metadata findByTenantSidAndUserSidAndColumnSid(long tenantSid, long userSid, long columnSid) {
        return metadataRepository.findByTenantSidAndUserSidAndColumnSid(tenantSid, userSid, columnSid);
    }

    @Override
    public void removeMetadata(long tenantSid, long userSid, String catalogId, String key) {
        MetadataColumn metadataColumn = metadataColumnCrudService.getByCatalogIdAndKey(catalogId, key);
        // An unknown catalog and key means there is nothing to remove, so the call returns quietly
        // rather than failing.
        if(metadataColumn == null) {
            return ;
        }
        Metadata metadata = metadataRepository.findByTenantSidAndUserSidAndColumnSid(tenantSid, userSid, metadataColumn.getSid());
        // A user with no stored value for this column is left as is.
        if(metadata != null) {
            metadataRepository.delete(metadata);
        }

    }

    @Override
    public void removeMetadata(long tenantSid, List<Long> userSids, String catalogId, String key) {
        MetadataColumn metadataColumn = metadataColumnCrudService.getByCatalogIdAndKey(catalogId, key);
        if(metadataColumn == null) {
            return ;
        }
        // Removes the rows for all listed user sids in one repository call, rather than doing a
        // lookup per user.
        metadataRepository.removeByTenantSidAndUserSidInAndColumnSid(tenantSid, userSids, metadataColumn.getSid());
    }

    @Override
	public List<UserMetadataVO> findByTenantSidAndUserSidsOrUserIdsAndColumnSid(long tenantSid, List<Long> userSids,
                                                                                List<String> userIds, long columnSid) {
		// With both lists empty or null, the mapper is not called and an empty list comes back; if
		// either list has entries, both are passed to the mapper unchanged.
		if (CollectionUtils.isEmpty(userSids) && CollectionUtils.isEmpty(userIds)) {
			return new ArrayList<>();
		}
		return metadataMapper.findByTenantSidAndUserSidsOrUserIdsAndColumnSid(tenantSid, userSids, userIds, columnSid);
	}

	@Override
	public List<UserMetadataVO> findByTenantSidAndUserList(long tenantSid, List<Long> userSids, List<String> userIds,
														   String catalogId, String key) {
		if (CollectionUtils.isEmpty(userSids) && CollectionUtils.isEmpty(userIds)) {
			return new ArrayList<>();
		}
		// Resolves catalogId and key to the column sid that the shared mapper query needs; an
		// unknown column yields an empty list.
		MetadataColumn column = metadataColumnCrudService.getByCatalogIdAndKey(catalogId, key);
		if (Objects.isNull(column)) {
			return new ArrayList<>();
		}
		return metadataMapper.findByTenantSidAndUserSidsOrUserIdsAndColumnSid(tenantSid, userSids, userIds, column.getSid());
	}
}
