package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.Data;

/**
 * An API of an app module (metadata).
 */
@Data
public class MetadataApiVO {
    /**
     * id and name only; nothing here ties it to its module.
     */
    private String id;
    private String name;
}
