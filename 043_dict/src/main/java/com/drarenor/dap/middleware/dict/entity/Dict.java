package com.drarenor.dap.middleware.dict.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

/**
 * A dictionary header, row of table dict (see dict/schema.sql); id is unique.
 */
public class Dict extends BaseEntity {

    /**
     * The business key that DictData.dictId refers to; the row key is the sid.
     */
    private String id;

    private String name;

    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
