package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.domain.calculate.OrderDetailItemsVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.PackGoodVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.PackPriceVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.PriceParamVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.ShoppingCartPriceVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.ShoppingCartVO;
import com.drarenor.dap.middleware.gmc.domain.calculate.TotalPriceVO;

/**
 * Price calculations for monthly totals, purchase users, order items, shopping carts and packs.
 */
public interface CalculateService {
    TotalPriceVO calculateMonthTotalPrice(PriceParamVO priceParamVO);

    TotalPriceVO calculatePurchaseUserPrice(PriceParamVO priceParamVO);

    OrderDetailItemsVO calculateOrderItemPrice(OrderDetailItemsVO orderDetailItemsVO);

    ShoppingCartPriceVO calculateShoppingCartPrice(ShoppingCartVO shoppingCartVO);

    PackPriceVO calculatePackPrice(PackGoodVO packGoodVO);

    /**
     * Shopping cart pricing for the dev side, with the same input and output as
     * calculateShoppingCartPrice.
     */
    ShoppingCartPriceVO calculateDevShoppingCartPrice(ShoppingCartVO shoppingCartVO);
}
