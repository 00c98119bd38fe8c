package com.drarenor.dap.middleware.iam.domain.invite;

import com.drarenor.dap.middleware.iam.entity.InvitedUserLink;
import com.drarenor.dap.middleware.domain.AbstractConverter;
import lombok.Data;

@Data
public class InviteUserLinkVO extends AbstractConverter<InvitedUserLink> {
    private long tenantSid;
}
