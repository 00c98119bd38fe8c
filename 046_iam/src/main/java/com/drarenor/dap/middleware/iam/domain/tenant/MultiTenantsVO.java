package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.List;

import lombok.Data;

@Data
public class MultiTenantsVO {
    /**
     * Holds several app ids, though the field name is singular.
     */
    private List<String> appId;
    private Boolean createSubTenant;
    private List<TenantApplicationVO> goodsVO;
    private long sid;
    private String sourceCode;
    private List<SubTenantVO> subTenant;
    private int type;
}
