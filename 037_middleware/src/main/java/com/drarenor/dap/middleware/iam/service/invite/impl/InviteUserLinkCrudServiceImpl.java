package com.drarenor.dap.middleware.iam.service.invite.impl;

import com.drarenor.dap.middleware.iam.entity.InvitedUserLink;
import com.drarenor.dap.middleware.iam.repository.InviteUserLinkRepository;
import com.drarenor.dap.middleware.iam.service.invite.InviteUserLinkCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InviteUserLinkCrudServiceImpl extends BaseEntityManagerService<InvitedUserLink> implements InviteUserLinkCrudService {

    @Autowired
    private InviteUserLinkRepository inviteUserLinkRepository;

    @Override
    protected InviteUserLinkRepository getRepository() {
        return inviteUserLinkRepository;
    }
}
