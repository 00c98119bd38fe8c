package com.drarenor.dap.middleware.iam.domain;

import lombok.Data;

@Data
public class SourceTypeVO {
    private String id;
    private String name;
    private String nameTW;
    private String nameUS;
    private long sid;
}
