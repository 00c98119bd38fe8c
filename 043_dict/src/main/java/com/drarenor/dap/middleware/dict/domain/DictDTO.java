package com.drarenor.dap.middleware.dict.domain;

import com.drarenor.dap.middleware.dict.entity.Dict;
import com.drarenor.dap.middleware.domain.Page;

/**
 * Request body and query condition of the dictionary; null fields do not filter.
 */
public class DictDTO extends Page {

    private Long sid;

    private String id;

    private String name;

    private String remark;

    /**
     * A null sid leaves the entity's sid untouched; the other fields are copied even when null.
     */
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

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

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
