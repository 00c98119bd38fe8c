package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.domain.app.SysCascadeVO;
import java.util.List;

import lombok.Data;

/**
 * Holds the cascade entries of one tenant, named by tenant id.
 */
@Data
public class TenantSysCascadeVO {
    private List<SysCascadeVO> sysVOs;
    private String tenantId;
    private int type;
}
