package com.drarenor.dap.middleware.iam.support.remote.domain.cac;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A seated user with the date-time the seat was created.
 */
@Data
public class AuthedUserInfoVO {
    private LocalDateTime createDate;
    private String userId;
}
