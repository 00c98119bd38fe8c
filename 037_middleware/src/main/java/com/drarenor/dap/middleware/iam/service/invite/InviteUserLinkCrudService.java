package com.drarenor.dap.middleware.iam.service.invite;

import com.drarenor.dap.middleware.iam.entity.InvitedUserLink;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface InviteUserLinkCrudService extends EntityManagerService<InvitedUserLink> {
}
