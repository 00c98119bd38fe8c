package com.drarenor.dap.middleware.gmc.domain.recommendactivity;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import java.time.LocalDateTime;

/**
 * A referral activity of a goods with its referral code; sid 0 is a new one.
 */
@Data
public class RecommendActivityVO {
    /**
     * Primitive flags and couponRuleSid read false or 0 when absent from input.
     */
    private long sid;
    @NotBlank(message = "推荐活动名称不能为空")
    private String name;
    private String responsiblePerson;
    private LocalDateTime beginDate;
    private LocalDateTime endDate;
    private boolean useCouponRule;
    private boolean shareAchievement;
    private String goodsCategory;
    private String goodsName;
    private String goodsCode;
    private long couponRuleSid;
    @NotBlank(message = "推荐码不能为空")
    private String referralCode;
    private String remark;
    private boolean status;
}
