package com.drarenor.dap.middleware.cac.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A goods a seat setting applies to.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class AffectedVO {
    /**
     * This is the only field, so new AffectedVO(id) builds a complete entry.
     */
    private String id;
}
