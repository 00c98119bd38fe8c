package com.drarenor.dap.middleware.iam.domain.ground.dto;

import lombok.Data;

/**
 * A named attribute value that belongs to the module given by moduleId.
 */
@Data
public class CustomAttributeDTO {
    private String id;
    private String moduleId;
    private String name;
    private String value;
}
