package com.drarenor.dap.middleware.iam.service.invite;

import com.drarenor.dap.middleware.iam.domain.invite.InviteUserLinkPageVO;
import com.drarenor.dap.middleware.iam.domain.invite.InviteUserPageRspVO;

import com.github.pagehelper.PageInfo;

/**
 * Invitation links of a tenant: a user who opens a valid link joins the tenant with the link's
 * orgs, roles and apps.
 */
public interface InviteUserLinkService {

    PageInfo<InviteUserPageRspVO> search(InviteUserLinkPageVO pageVO);

    void disable(InviteUserLinkPageVO pageVO);

    void agree(InviteUserLinkPageVO pageVO);
}
