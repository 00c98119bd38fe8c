package com.drarenor.dap.middleware.cac.domain.remote;

import lombok.Data;

/**
 * A selling strategy of a goods (GMC).
 */
@Data
public class GoodsStrategy {
    private Long id;
    private String code;
    private String name;
    /**
     * These are boxed, so a figure that is not set reads null, not 0.
     */
    private Integer tenancyPeriod;
    private Integer usersNumber;
    private Integer useCount;
}
