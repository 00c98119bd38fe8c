package com.drarenor.dap.middleware.iam.domain.invite;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class InviteUserPageRspVO {
    private long sid;
    private long tenantSid;
    private String org;
    private String role;
    private String app;
    /**
     * Both dates use the same second-precision pattern without a zone; disabled reads false unless
     * set.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime dueDate;
    private Boolean userType;
    private boolean disabled;
    private String createById;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createDate;
}
