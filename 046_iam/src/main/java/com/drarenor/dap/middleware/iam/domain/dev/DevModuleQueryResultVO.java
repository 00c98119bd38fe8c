package com.drarenor.dap.middleware.iam.domain.dev;

import com.drarenor.dap.middleware.iam.entity.DevAction;

import java.util.List;

import lombok.Data;

/**
 * A developer app's module with its actions.
 */
@Data
public class DevModuleQueryResultVO {
    private long sid;
    private String id;
    private String nameCN;
    private String nameTW;
    private String nameUS;
    private String nameVN;
    private long devAppSid;
    private String remarks;
    /**
     * Holds the module's actions as entities; the field stays null until set.
     */
    private List<DevAction> actions;
}
