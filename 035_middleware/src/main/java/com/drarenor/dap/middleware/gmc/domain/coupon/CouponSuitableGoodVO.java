package com.drarenor.dap.middleware.gmc.domain.coupon;

import lombok.Data;

/**
 * It has no fields, so Lombok's equals makes every instance equal to any other.
 */
@Data
public class CouponSuitableGoodVO {
}
