package com.drarenor.dap.middleware.gmc.domain.goods;

import lombok.Data;

/**
 * Has no fields, so Lombok's equals treats any two instances as equal.
 */
@Data
public class GoodsVersionCondition {
}
