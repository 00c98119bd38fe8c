package com.drarenor.dap.middleware.iam.domain.service.permission;

/**
 * An API related to an app element: type 0 app, 1 module, 2 action, 3 condition; dataSid is the
 * element's sid.
 */
public class MetadataApiRelationVO extends MetadataApiVO {
    private Long dataSid;
    private Integer type;

    public Long getDataSid() {
        return dataSid;
    }

    public void setDataSid(Long dataSid) {
        this.dataSid = dataSid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
