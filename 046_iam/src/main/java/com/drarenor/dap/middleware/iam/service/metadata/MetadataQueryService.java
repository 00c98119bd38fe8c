/*
 * Contract for reading user metadata values: per user, per tenant and user, one value addressed by
 * catalogId and key, batches over user sids or ids, a reverse lookup from a value, and an
 * integration id query that takes and returns its own request and response objects.
 */
package com.drarenor.dap.middleware.iam.service.metadata;

import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.IntegrationQueryRequestVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.IntegrationQueryResponseVO;

import java.util.List;

public interface MetadataQueryService {

    List<UserMetadataVO> queryUserMetadataByUserSid(Long userSid);

    List<UserMetadataVO> queryUserMetadataByTenantSidAndUserSid(Long tenantSid, Long userSid);

    UserMetadataVO getUserMetadataValue(long tenantSid, long userSid, String catalogId, String key);

    List<UserMetadataVO> batchGetUserMetadataValue(long tenantSid, List<Long> userSids, List<String> userIds,
                                                   String catalogId, String key);

    List<IntegrationQueryResponseVO> getIntegrationUserId(IntegrationQueryRequestVO requestVO);

    List<UserMetadataVO> queryUserMetadata(long tenantSid, List<String> userIdList, String catalogId, String key);

    List<UserMetadataVO> queryUserMetadataByValue(long tenantSid, String value, String catalogId, String key);
}
