package com.drarenor.dap.middleware.iam.support.remote.domain.gmc;

import lombok.Data;

/**
 * A goods item (main or resource goods) of an app authorization.
 */
@Data
public class ResourceGoods {
    /**
     * Holds only the goods code and its display name.
     */
    private String code;
    private String name;
}
