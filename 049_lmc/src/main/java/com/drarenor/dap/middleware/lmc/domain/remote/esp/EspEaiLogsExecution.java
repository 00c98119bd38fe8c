package com.drarenor.dap.middleware.lmc.domain.remote.esp;

import lombok.Data;

/**
 * Execution result of an ESP EAI log query.
 */
@Data
public class EspEaiLogsExecution {

    /**
     * Both values are kept as ESP sends them. Nothing here interprets the code.
     */
    private String code;
    private String description;
}
