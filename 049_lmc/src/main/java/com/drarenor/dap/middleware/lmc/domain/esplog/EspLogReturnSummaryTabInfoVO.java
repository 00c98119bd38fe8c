package com.drarenor.dap.middleware.lmc.domain.esplog;

import lombok.Getter;
import lombok.Setter;

/**
 * Return code and message of one ESP step.
 */
@Getter
@Setter
public class EspLogReturnSummaryTabInfoVO extends AbstractEspLogTabInfo {

    private String code;
    private String message;

    /**
     * The state code and step number go to the parent. Code and message are set afterwards.
     */
    public EspLogReturnSummaryTabInfoVO(String stateCode, String stepNumber) {
        super(stateCode, stepNumber);
    }
}
