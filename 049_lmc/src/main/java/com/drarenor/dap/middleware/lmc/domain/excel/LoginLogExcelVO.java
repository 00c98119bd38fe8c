package com.drarenor.dap.middleware.lmc.domain.excel;

import com.drarenor.dap.middleware.lmc.constant.DateConstant;
import com.drarenor.dap.middleware.lmc.entity.event.EventLog;

import java.util.Optional;

import lombok.Data;

/**
 * One row of the login log export, in the column order of its template.
 */
@Data
public class LoginLogExcelVO {

    /**
     * Field order is the export column order, so moving a field moves its column.
     */
    private String createDate;
    private String eventName;
    private String userId;
    private String userName;
    private String tenantId;
    private String tenantName;
    private String sysId;
    private String ip;

    public LoginLogExcelVO(EventLog eventLog) {
        // A missing create date gives an empty cell instead of null. Otherwise the date is
        // formatted with DateConstant.DATE_TIME_FORMATTER.
        this.createDate = Optional.ofNullable(eventLog.getCreateDate()).map(DateConstant.DATE_TIME_FORMATTER::format).orElse("");
        this.eventName = eventLog.getEventName();
        this.userId = eventLog.getUserId();
        this.userName = eventLog.getUserName();
        this.tenantId = eventLog.getTenantId();
        this.tenantName = eventLog.getTenantName();
        this.sysId = eventLog.getSysId();
        this.ip = eventLog.getIp();
    }
}
