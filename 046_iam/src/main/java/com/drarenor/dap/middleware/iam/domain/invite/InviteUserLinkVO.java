package com.drarenor.dap.middleware.iam.domain.invite;

import com.drarenor.dap.middleware.iam.entity.InvitedUserLink;
import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A new invitation link; org, role and app are JSON lists of {sid, id, name}.
 */
@Data
public class InviteUserLinkVO extends AbstractConverter<InvitedUserLink> {
    private long tenantSid;
    private String org;
    private String role;
    private String app;
    /**
     * Local date-time without a time zone, read and written only in this pattern; other formats
     * fail to parse. userType is boxed and may be null.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime dueDate;
    private Boolean userType;
}
