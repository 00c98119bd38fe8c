package com.drarenor.dap.middleware.gmc.domain.coupon;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * A coupon type: its category and amounts, its status, and who created it.
 */
@Data
public class CouponTypeVO {
    private Long sid;
    private String name;
    private String category;
    private Integer parValue;
    private Integer availableCondition;
    private Integer discountRate;
    private Integer limitDiscount;
    private Boolean status;
    private String remark;
    private LocalDateTime createDate;
    private String createById;
}
