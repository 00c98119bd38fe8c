package com.drarenor.dap.middleware.iam.domain;

import lombok.Data;

@Data
public class BaseVO {
    private String id;
    private String name;
    private long sid;
}
