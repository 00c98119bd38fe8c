package com.drarenor.dap.middleware.iam.domain.ram;

import lombok.Data;

@Data
public class RamAccessCheckInfoVO {
    private String method;
    private String path;
    private String targetId;
    private String targetType;
}
