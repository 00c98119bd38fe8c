package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * Expiry mail to the admins of a goods: the purchases expiring in the same number of days.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class GoodsExpireEmailVO {
    /**
     * All-args constructor order: code, expired, goodsExpires.
     */
    private String code;
    private Long expired;
    private List<GoodsExpireVO> goodsExpires;
}
