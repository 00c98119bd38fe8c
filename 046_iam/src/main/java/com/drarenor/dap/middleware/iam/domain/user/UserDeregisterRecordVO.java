package com.drarenor.dap.middleware.iam.domain.user;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * One deregistered account: who it was, its data at the time, who removed it and when.
 */
@Data
public class UserDeregisterRecordVO {
    private long sid;
    private long userSid;
    private String userId;
    private String userData;
    private String operatorId;
    /**
     * Written and read as text with second precision and no zone or offset.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime operateDate;
    private String remark;
}
