package com.drarenor.dap.middleware.gmc.domain.bundle;

import lombok.Data;

import java.util.List;

/**
 * The child strategies of a bundle strategy; saving replaces the former ones.
 */
@Data
public class BundleGoodsSaveVO {
    private Long strategySid;
    /**
     * An empty list leaves the strategy with no child strategies.
     */
    private List<Long> childStrategySids;
}
