package com.drarenor.dap.middleware.iam.domain;

import com.drarenor.dap.middleware.iam.entity.SourceType;

import lombok.Data;

@Data
public class SourceTypeVO {
    private String id;
    private String name;
    private String nameTW;
    private String nameUS;
    private long sid;

    public SourceType createEntity() {
        SourceType sourceType = new SourceType();
        sourceType.setSid(sid);
        sourceType.setId(id);
        sourceType.setName(name);
        return sourceType;
    }
}
