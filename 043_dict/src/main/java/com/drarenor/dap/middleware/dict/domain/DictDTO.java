package com.drarenor.dap.middleware.dict.domain;

import com.drarenor.dap.middleware.dict.entity.Dict;

import lombok.Getter;
import lombok.Setter;

/**
 * Request body and query condition of the dictionary; null fields do not filter.
 */
@Getter
@Setter
public class DictDTO {

    private Long sid;

    private String id;

    private String name;

    private String remark;

    private int pageNum;

    private int pageSize;

    private String orderBy;

    public Dict doForward() {
        Dict dict = new Dict();
        if (sid != null) {
            dict.setSid(sid);
        }
        dict.setId(id);
        dict.setName(name);
        dict.setRemark(remark);
        return dict;
    }
}
