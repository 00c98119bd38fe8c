package com.drarenor.dap.middleware.lmc.domain.esplog;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * State of one step line of the ESP visual inspection.
 */
@Data
@AllArgsConstructor
public class EspVisualInspectionLineInfo {

    /**
     * The generated constructor takes stepNumber, state and stateCode in field order, so
     * reordering the fields changes its arguments.
     */
    private String stepNumber;
    private String state;
    private String stateCode;
}
