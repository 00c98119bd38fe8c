package com.drarenor.dap.middleware.gmc.domain.request;

import java.util.List;
import lombok.Data;

/**
 * Links one goods code to a list of resource codes.
 */
@Data
public class GoodsResourceSaveRequest {

    private List<String> resourceCodes;
    private String goodsCode;
}
