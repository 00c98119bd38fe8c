package com.drarenor.dap.middleware.iam.support.remote.domain.gmc;

import lombok.Data;

/**
 * A name and value, with the id of the module it belongs to.
 */
@Data
public class CustomAttributes {
    private String id;
    private String moduleId;
    private String name;
    private String value;
}
