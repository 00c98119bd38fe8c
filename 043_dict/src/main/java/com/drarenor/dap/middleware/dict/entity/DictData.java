package com.drarenor.dap.middleware.dict.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * One entry of a dictionary, row of table dict_data; dictId and dictKey are unique together.
 */
@Getter
@Setter
public class DictData extends BaseEntity {

    private String dictId;

    private String dictKey;

    private String dictValue;

    private Integer dictSort;

    private String remark;
}
