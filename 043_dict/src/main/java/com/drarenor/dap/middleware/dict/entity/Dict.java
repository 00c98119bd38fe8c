package com.drarenor.dap.middleware.dict.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * A dictionary header, row of table dict (see dict/schema.sql); id is unique.
 */
@Getter
@Setter
public class Dict extends BaseEntity {

    private String id;

    private String name;

    private String remark;
}
