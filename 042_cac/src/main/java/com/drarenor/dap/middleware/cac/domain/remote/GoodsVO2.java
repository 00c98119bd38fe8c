package com.drarenor.dap.middleware.cac.domain.remote;

import lombok.Data;

/**
 * A goods in short (GMC simple info).
 */
@Data
public class GoodsVO2 {
    /**
     * Holds only id, code and name; GoodsVO carries the full description.
     */
    private Long id;
    private String code;
    private String displayName;
}
