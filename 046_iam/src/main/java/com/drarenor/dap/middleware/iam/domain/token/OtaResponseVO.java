package com.drarenor.dap.middleware.iam.domain.token;

import lombok.Data;

/**
 * A status code, its description and a boolean outcome.
 */
@Data
public class OtaResponseVO {
    private int code;
    private String description;
    private boolean result;
}
