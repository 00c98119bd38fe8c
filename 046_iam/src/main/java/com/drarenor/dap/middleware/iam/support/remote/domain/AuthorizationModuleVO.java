package com.drarenor.dap.middleware.iam.support.remote.domain;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A module of an app authorization as CAC reports it, with the module's sid in IAM.
 */
@Data
@NoArgsConstructor
public class AuthorizationModuleVO {
    private Long sid;
    private String id;
    private String name;
    /**
     * Primitive ints, so usage counts missing from the answer read as 0.
     */
    private int totalUsage;
    private int remainingUsage;
    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;
    private List<AuthorizationActionVO> actions;
    private List<AuthorizationApiVO> apis;

    /**
     * Used for a module the authorization did not list. Usage counts, times, actions and apis stay
     * unset.
     */
    public AuthorizationModuleVO(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
