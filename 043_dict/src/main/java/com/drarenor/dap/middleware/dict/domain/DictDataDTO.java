package com.drarenor.dap.middleware.dict.domain;

import com.drarenor.dap.middleware.dict.entity.DictData;
import com.drarenor.dap.middleware.domain.Page;

/**
 * Request body and query condition of dictionary entries; null fields do not filter.
 */
public class DictDataDTO extends Page {

    private Long sid;

    private String dictId;

    private String dictKey;

    private String dictValue;

    private Integer dictSort;

    private String remark;

    public DictDataDTO() {
    }

    /**
     * For a lookup by the row key alone.
     */
    public DictDataDTO(Long sid) {
        this.sid = sid;
    }

    /**
     * For a lookup by the pair that is unique within dict_data.
     */
    public DictDataDTO(String dictId, String dictKey) {
        this.dictId = dictId;
        this.dictKey = dictKey;
    }

    /**
     * A null sid leaves the entity's sid untouched; every other field is copied as is, nulls
     * included.
     */
    public DictData doForward() {
        DictData data = new DictData();
        if (sid != null) {
            data.setSid(sid);
        }
        data.setDictId(dictId);
        data.setDictKey(dictKey);
        data.setDictValue(dictValue);
        data.setDictSort(dictSort);
        data.setRemark(remark);
        return data;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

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
