package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.entity.ItemTaxRate;
import java.util.List;

public interface ItemTaxRateService {
    /**
     * Picks the rate for the item code out of the given rates.
     */
    Integer getItemTaxRate(String itemCode, List<ItemTaxRate> itemTaxRates);
}
