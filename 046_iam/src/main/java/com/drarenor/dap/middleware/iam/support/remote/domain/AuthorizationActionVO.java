package com.drarenor.dap.middleware.iam.support.remote.domain;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * An action can hold nested actions of the same shape.
 */
@Data
public class AuthorizationActionVO {
    private List<AuthorizationActionVO> actions;
    private List<AuthorizationConditionVO> condition;
    private LocalDateTime expiredTime;
    private String id;
}
