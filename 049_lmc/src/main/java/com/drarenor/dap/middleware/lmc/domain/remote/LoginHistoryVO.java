package com.drarenor.dap.middleware.lmc.domain.remote;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A login history row as IAM returns it.
 */
@Data
public class LoginHistoryVO {

    /**
     * Field names must match IAM's JSON keys to bind. historyTime carries no zone.
     */
    private Long sid;
    private String status;
    private String appId;
    private String appName;
    private String userId;
    private String userName;
    private String tenantId;
    private String tenantName;
    private LocalDateTime historyTime;
}
