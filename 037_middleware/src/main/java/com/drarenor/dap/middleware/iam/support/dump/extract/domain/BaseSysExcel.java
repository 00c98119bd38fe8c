package com.drarenor.dap.middleware.iam.support.dump.extract.domain;

import lombok.Data;

/**
 * One flat row of action data, all columns plain text.
 */
@Data
public class BaseSysExcel {
    private String actionId;
    private String actionName;
    private String id;
    private String moduleName;
    private String name;
}
