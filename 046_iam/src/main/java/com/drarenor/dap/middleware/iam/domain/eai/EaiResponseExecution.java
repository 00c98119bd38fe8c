package com.drarenor.dap.middleware.iam.domain.eai;

import lombok.Data;

/**
 * A code and description from an EAI response.
 */
@Data
public class EaiResponseExecution {
    private String code;
    private String description;
}
