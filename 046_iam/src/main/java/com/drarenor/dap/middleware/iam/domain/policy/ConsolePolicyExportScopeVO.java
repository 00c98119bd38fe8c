package com.drarenor.dap.middleware.iam.domain.policy;

import com.drarenor.dap.middleware.iam.domain.app.SysVO;

import java.util.List;

import lombok.Data;

/**
 * Scope of a console policy export; exportAll is a Boolean that may be null.
 */
@Data
public class ConsolePolicyExportScopeVO {
    private List<Long> actualSids;
    private List<String> appIds;
    private List<SysVO> apps;
    private Boolean exportAll;
    private String remark;
    private String scope;
    private Long tenantSid;
}
