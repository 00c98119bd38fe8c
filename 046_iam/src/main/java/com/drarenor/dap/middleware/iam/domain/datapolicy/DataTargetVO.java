package com.drarenor.dap.middleware.iam.domain.datapolicy;

import lombok.Data;

@Data
public class DataTargetVO {
    /**
     * The sids are primitives, so an absent sid reads 0; the id fields stay null.
     */
    private long actionSid;
    private String devAppId;
    private long sysSid;
    /** The app, module and action by id, as the other applications name them (when the sids are not given). */
    private String sysId;
    private String moduleId;
    private String actionId;
    private String tableName;
    private String tenantId;
    private long tenantSid;
    private long userSid;
}
