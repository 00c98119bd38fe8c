/*
 * Contract for updating a user's third-platform metadata within a tenant, given the ComeFromEnum
 * source and the User entity.
 */
package com.drarenor.dap.middleware.iam.service.metadata;

import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.User;

public interface MetadataService {
    void updateThirdPlatformUser(long tenantSid, String userId, ComeFromEnum comeFrom, UserMetadataVO thirdPlatformMetadata, User user);
}
