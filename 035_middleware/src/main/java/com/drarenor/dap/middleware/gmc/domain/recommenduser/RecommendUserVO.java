package com.drarenor.dap.middleware.gmc.domain.recommenduser;

import lombok.Data;

/**
 * A referrer of an activity with an exclusive referral code; sid 0 is a new one.
 */
@Data
public class RecommendUserVO {
    private long sid;
    /**
     * Primitive longs: an absent sid or activity sid reads as 0.
     */
    private long recommendActivitySid;
    private String businessCode;
    private String departCode;
    private String name;
    private String email;
    private String exclusiveReferralCode;
    private String exclusiveReferralUrl;
    private String twoDimensionalCode;
}
