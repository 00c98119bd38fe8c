/*
 * InvitedUserLink repository that declares nothing beyond the inherited methods.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.InvitedUserLink;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

public interface InviteUserLinkRepository extends BaseEntityRepository<InvitedUserLink,Long> {
}
