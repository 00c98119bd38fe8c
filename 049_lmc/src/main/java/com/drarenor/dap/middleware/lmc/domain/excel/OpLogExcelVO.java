package com.drarenor.dap.middleware.lmc.domain.excel;

import com.drarenor.dap.middleware.lmc.entity.oplog.OpLog;

import lombok.Data;

/**
 * One row of the operation log export, in the column order of its template.
 */
@Data
public class OpLogExcelVO {

    /**
     * Field order is the export column order, so moving a field moves its column.
     */
    private String editTime;
    private String editUserId;
    private String editUserName;
    private String tenantId;
    private String tenantName;
    private String primaryKey;
    private String primaryName;
    private String actionId;
    private String operationObject;
    private String editPlace;

    public OpLogExcelVO(OpLog opLog) {
        // editTime is already text on OpLog, so it is copied without the date formatting
        // LoginLogExcelVO applies. A null opLog throws NullPointerException.
        this.editTime = opLog.getEditTime();
        this.editUserId = opLog.getEditUserId();
        this.editUserName = opLog.getEditUserName();
        this.tenantId = opLog.getTenantId();
        this.tenantName = opLog.getTenantName();
        this.primaryKey = opLog.getPrimaryKey();
        this.primaryName = opLog.getPrimaryName();
        this.actionId = opLog.getActionId();
        this.operationObject = opLog.getOperationObject();
        this.editPlace = opLog.getEditPlace();
    }
}
