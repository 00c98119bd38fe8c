package com.drarenor.dap.middleware.dict.domain;

import com.drarenor.dap.middleware.dict.entity.DictData;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Request body and query condition of dictionary entries; null fields do not filter.
 */
@Getter
@Setter
@NoArgsConstructor
public class DictDataDTO {

    private Long sid;

    private String dictId;

    private String dictKey;

    private String dictValue;

    private Integer dictSort;

    private String remark;

    private Integer pageNum;

    private Integer pageSize;

    private String orderBy;

    public DictDataDTO(Long sid) {
        this.sid = sid;
    }

    public DictDataDTO(String dictId, String dictKey) {
        this.dictId = dictId;
        this.dictKey = dictKey;
    }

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
}
