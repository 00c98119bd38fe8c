package com.drarenor.dap.middleware.gmc.domain.calculate;

import java.math.BigDecimal;
import lombok.Data;

/**
 * One line item of a priced order, with its unit, total, discount, pay and tax amounts.
 */
@Data
public class OrderDetailItemsVO {

    private BigDecimal totalPrice;
    private String itemCode;
    private BigDecimal unitPrice;
    private Integer taxRate;
    private BigDecimal discountPrice;
    private String apportionType;
    private String itemName;
    private Long itemSid;
    private Integer quantity;
    private String unit;
    private BigDecimal payPrice;
    private BigDecimal noTaxPrice;
    private BigDecimal taxPrice;
    private BigDecimal containTaxPrice;
}
