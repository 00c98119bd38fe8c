package com.drarenor.dap.middleware.gmc.domain.recommenduser;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * A referral code entered for a goods (appId).
 */
@Data
public class ReferralCodeVO {
    @NotBlank(message = "推荐码不能为空")
    private String code;
    /**
     * appId carries no constraint, unlike code, so it may arrive null.
     */
    private String appId;
}
