package com.drarenor.dap.middleware.gmc.domain.recommenduser;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * A referrer asking for an exclusive referral code of an activity; url is the page the code opens.
 */
@Data
public class BuildExclusiveReferralCodeVO {
    /**
     * Constraints act only when the request is validated; name, email and url carry none.
     */
    @NotNull(message = "推荐活动不能为空")
    private Long recommendActivitySid;
    @NotBlank(message = "业务员不能为空")
    private String businessCode;
    @NotBlank(message = "部门不能为空")
    private String departCode;
    private String name;
    private String email;
    private String url;
}
