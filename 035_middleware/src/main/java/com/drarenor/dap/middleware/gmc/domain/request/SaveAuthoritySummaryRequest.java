package com.drarenor.dap.middleware.gmc.domain.request;

import com.drarenor.dap.middleware.util.AssertUtils;
import lombok.Data;

import java.util.List;

/**
 * The child goods whose authorities are summed up under a main goods.
 */
@Data
public class SaveAuthoritySummaryRequest {
    private String goodsCode;
    private List<String> childGoodsCodeList;

    /**
     * Only goodsCode is checked; a null or empty child list passes.
     */
    public void valid() {
        AssertUtils.paramHasText(goodsCode, "goodsCode");
    }
}
