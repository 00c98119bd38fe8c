package com.drarenor.dap.middleware.iam.support.remote.domain.cbm;

import com.drarenor.dap.middleware.iam.domain.dev.DevSysVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;

import java.util.List;

import lombok.Data;

/**
 * Bundles one tenant's CAC authorizations, DevSysVO and Sys lists, and TenantApplication list.
 */
@Data
public class TenantAppIamVO {
    private List<AuthorizationResultVO> cacAuthorization;
    private List<DevSysVO> devSys;
    private List<Sys> sys;
    private Tenant tenant;
    private List<TenantApplication> tenantApplications;
    private String tenantId;
}
