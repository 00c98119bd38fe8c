/*
 * Contract for writing metadata values: per tenant or per user within a catalog, optionally
 * narrowed to one key. It also covers single-record updates and a batch add that takes an
 * operation string and an isFull flag.
 */
package com.drarenor.dap.middleware.iam.service.metadata;

import com.drarenor.dap.middleware.iam.domain.metadata.MetadaVO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;

import java.util.List;

public interface MetadataUpdateService {

    void updateMetadataByTenant(long tenantSid, String catalogId, List<UserMetadataVO> userMetadataList);

    void updateMetadataByTenant(long tenantSid, String catalogId, String key, List<UserMetadataVO> userMetadataList);

    void updateMetadataByUser(long tenantSid, String catalogId, List<UserMetadataVO> userMetadataList);

    void updateMetadata(MetadaVO metadaVO);

    void updateMetadataValue(UserMetadataVO userMetadataVO);

    void batchAddMetadata(String operation, String catalogId, Boolean isFull, List<UserMetadataVO> dataList);
}
