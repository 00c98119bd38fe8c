package com.drarenor.dap.middleware.dict.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

/**
 * One entry of a dictionary, row of table dict_data; dictId and dictKey are unique together.
 */
public class DictData extends BaseEntity {

    /**
     * Refers to Dict.id, not to its sid; deleting a dictionary removes its entries by this value.
     */
    private String dictId;

    private String dictKey;

    private String dictValue;

    /**
     * May be null; nothing here gives it a default.
     */
    private Integer dictSort;

    private String remark;

    public String getDictId() {
        return dictId;
    }

    public void setDictId(String dictId) {
        this.dictId = dictId;
    }

    public String getDictKey() {
        return dictKey;
    }

    public void setDictKey(String dictKey) {
        this.dictKey = dictKey;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public Integer getDictSort() {
        return dictSort;
    }

    public void setDictSort(Integer dictSort) {
        this.dictSort = dictSort;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
