package com.drarenor.dap.middleware.iam.domain.permission;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An org a data permission applies to.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PermissionDataPolicy {
    /**
     * The all-args constructor takes sid, id, name and uri in this order.
     */
    private long sid;
    private String id;
    private String name;
    private String uri;
}
