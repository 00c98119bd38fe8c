package com.drarenor.dap.middleware.iam.domain.permission;

import java.util.List;

import lombok.Data;

/**
 * Whose permissions on which app (target "drn:iam:app:sysId") a permission query asks for.
 */
@Data
public class UserPermissionVO {
    private String userId;
    private List<String> userIds;
    private List<String> sysIds;
    private String target;
    private String effect;
    private QueryParameter queryParameter;

    /**
     * Puts a top-level effect into queryParameter, the form the permission check reads.
     */
    public UserPermissionVO puzzle() {
        // Created here so a caller may send only the top-level effect.
        if (queryParameter == null) {
            queryParameter = new QueryParameter();
        }
        // An effect already set in queryParameter wins over the top-level one. With neither set,
        // the check gets allow.
        if (queryParameter.getEffect() == null) {
            queryParameter.setEffect(effect == null ? "allow" : effect);
        }
        return this;
    }

    @Data
    public static class QueryParameter {
        private String effect;
    }
}
