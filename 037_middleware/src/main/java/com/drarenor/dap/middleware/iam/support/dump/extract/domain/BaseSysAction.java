package com.drarenor.dap.middleware.iam.support.dump.extract.domain;

import java.util.Map;

import lombok.Data;

/**
 * sysSid is a primitive, so an unset value reads as 0.
 */
@Data
public class BaseSysAction {
    private Map<String,String> actions;
    private String strategyCode;
    private String sysId;
    private long sysSid;
}
