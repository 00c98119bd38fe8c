package com.drarenor.dap.middleware.iam.domain.token;

import lombok.Data;

/**
 * The answer to a one-time token log-in: 200 with the token's parameters, else the error.
 */
@Data
public class OtaResultVO {
    private int code;
    private String errorMsg;
    /**
     * OtaParameter is referenced without an import, so it belongs to this package.
     */
    private OtaParameter parameter;
}
