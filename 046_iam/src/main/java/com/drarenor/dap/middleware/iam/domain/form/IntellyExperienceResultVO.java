package com.drarenor.dap.middleware.iam.domain.form;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantSimpleVO;
import lombok.Data;

@Data
public class IntellyExperienceResultVO {
    private IntellyIdentityVO identity;
    private TenantSimpleVO individualTenant;
    private long sid;
    private long userSid;
}
