package com.drarenor.dap.middleware.iam.domain.dataplus;

import lombok.Data;

@Data
public class ActionModelVO {
    /**
     * sid is a boxed Long and stays null when not set.
     */
    private Long sid;
    private String id;
    private String name;
    private String modelId;
    private String path;
}
