package com.drarenor.dap.middleware.gmc.domain.recommendactivity;

import com.drarenor.dap.middleware.gmc.entity.RecommendUser;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A referral activity with its coupon rule name and referral users.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class RecommendActivityResultVO extends RecommendActivityVO {
    /**
     * equals and hashCode use only these three fields and ignore every inherited activity field.
     */
    private String couponRuleName;
    private LocalDateTime createDate;
    private List<RecommendUser> recommendUsers;
}
