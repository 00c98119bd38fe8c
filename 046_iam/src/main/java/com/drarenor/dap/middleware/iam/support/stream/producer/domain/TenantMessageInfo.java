package com.drarenor.dap.middleware.iam.support.stream.producer.domain;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class TenantMessageInfo {
    private List<String> appIds;
    private String applyDate;
    private Map<String,String> contact;
    private String content;
    private LocalDateTime createDate;
    private String description;
    private String email;
    private Integer enterpriseType;
    private String inviteDate;
    private String inviteUserName;
    private Long invitedSid;
    /**
     * Primitive, unlike invitedSid and userSid: an unset sid reads 0, never null.
     */
    private long sid;
    private String tenantId;
    private String tenantName;
    private List<String> types;
    private String userId;
    private String userName;
    private Long userSid;
}
