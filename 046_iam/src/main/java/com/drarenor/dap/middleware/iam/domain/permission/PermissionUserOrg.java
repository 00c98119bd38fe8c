package com.drarenor.dap.middleware.iam.domain.permission;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * An org of the user with its priority and tags.
 */
@Data
public class PermissionUserOrg implements Serializable {
    private long sid;
    private String id;
    private String name;
    /**
     * Priority is kept as text; orgTag lists the tags held in this org.
     */
    private String priority;
    private List<PermissionUserTagInOrg> orgTag;
}
