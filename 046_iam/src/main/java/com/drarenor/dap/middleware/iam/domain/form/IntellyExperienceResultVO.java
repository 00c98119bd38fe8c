package com.drarenor.dap.middleware.iam.domain.form;

import com.drarenor.dap.middleware.iam.entity.IntellyExperienceApplication;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSimpleVO;
import lombok.Data;

/**
 * A product-trial application with the applicant's identity and individual tenant.
 */
@Data
public class IntellyExperienceResultVO extends IntellyExperienceApplication {
    /**
     * Both fields stay null until filled; the application's own fields come from the superclass.
     */
    private IntellyIdentityVO identity;
    private TenantSimpleVO individualTenant;
}
