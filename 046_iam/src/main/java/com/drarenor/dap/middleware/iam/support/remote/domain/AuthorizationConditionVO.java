package com.drarenor.dap.middleware.iam.support.remote.domain;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A condition of an authorized action.
 */
@Data
public class AuthorizationConditionVO {
    /**
     * Each condition carries its own expiry, apart from its action's.
     */
    private String key;
    private LocalDateTime expiredTime;
}
