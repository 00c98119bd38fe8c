package com.drarenor.dap.middleware.gmc.domain.recommendactivity;

import lombok.Data;

/**
 * Search of referral activities: content matches name or referral code.
 */
@Data
public class RecommendActivitySearchParamVO {
    private String content;
    private String goodsCode;
    /**
     * status is nullable here, unlike the primitive in RecommendActivityVO.
     */
    private Boolean status;
}
