package com.drarenor.dap.middleware.iam.domain.form;

import com.drarenor.dap.middleware.iam.entity.IntellyExperienceApplication;
import com.drarenor.dap.middleware.domain.AbstractConverter;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * Form for a product-trial application. userSid and goodsSid are boxed, so an unset value stays
 * null, while sid is primitive and reads 0 when unset.
 */
@Data
public class IntellyExperienceVO extends AbstractConverter<IntellyExperienceApplication> {
    private Integer authStatus;
    private LocalDateTime effectiveDate;
    private String email;
    private LocalDateTime expireDate;
    private String extensionRemark;
    private String extensionReviewRemark;
    private Long goodsSid;
    private String goodsCode;
    private String goodsName;
    private String experience;
    private String occupation;
    private String industry;
    private String applyRemark;
    private String realName;
    private String remark;
    private long sid;
    private String sourceCode;
    private String url;
    private Long userSid;
}
