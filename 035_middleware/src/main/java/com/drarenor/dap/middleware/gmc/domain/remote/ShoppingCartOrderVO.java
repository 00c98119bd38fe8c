package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.Data;

import java.math.BigDecimal;

/**
 * An order line of an order or shopping cart in OMC, read for consultation mails.
 */
@Data
public class ShoppingCartOrderVO {
    private Integer shopping;
    private String cartCode;
    private String orderCode;
    private String goodsCode;
    private String goodsName;
    private String strategyName;
    private Integer orderNumber;
    /**
     * payPrice is BigDecimal, so amounts keep an exact decimal scale.
     */
    private BigDecimal payPrice;
}
