/*
 * Decides whether a tenant's EOC setup and user bindings are forwarded to the remote EOC service,
 * using the tenant's eoc flag and two metadata values in the "basic" group. isConsole and
 * isAutoEOC each read one metadata value on every call, and both entry points combine them after a
 * tenant check. Each entry point returns early and calls nothing remote when the tenant is missing
 * or its eoc flag is explicitly false. The batch overload skips these checks and relies on the
 * console flag carried in its BO.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.service.tenant.AutoEOCService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.eoc.AutoEOCVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.EmpUserBO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.EmpUserVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class AutoEOCServiceImpl implements AutoEOCService {

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private UserCrudService userCrudService;

    @Override
    public boolean isConsole(Long tenantSid) {
        String autoEOC = tenantMetadataCrudService.getTenantMetadataValue(tenantSid, "basic", "eocEntrance");
        // A missing "eocEntrance" value counts as console, so a tenant with no such metadata goes
        // the console route, and any value other than "console" does not.
        return autoEOC == null || "console".equals(autoEOC);
    }

    @Override
    public boolean isAutoEOC(Long tenantSid) {
        String autoEOC = tenantMetadataCrudService.getTenantMetadataValue(tenantSid, "basic", "autoEOC");
        // Only the exact string "enable" turns this on; null or any other value gives false.
        return "enable".equals(autoEOC);
    }

    @Override
    public void autoEocInit(long tenantSid) {
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        // Boolean.FALSE.equals lets a null eoc flag through; only an explicit false stops here.
        if (tenant == null || Boolean.FALSE.equals(tenant.isEoc())) {
            return;
        }

        if (isConsole(tenantSid) && isAutoEOC(tenantSid)) {
            User owner = userCrudService.findBySid(tenant.getOwnerUserSid());
            // If the owner user cannot be found, initialisation is skipped silently.
            if (owner != null) {
                remoteEocService.autoEocInit(new AutoEOCVO(tenant.getSid(), owner));
            }
        }
    }

    @Override
    public void userJoinTenant(String empId, User user, Long tenantSid, boolean userType, Boolean enableEmp) {
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (tenant == null || Boolean.FALSE.equals(tenant.isEoc())) {
            return;
        }

        // A null or empty employee id means there is nothing to bind.
        if (ObjectUtils.isEmpty(empId)) {
            return;
        }

        // Both flags are read once and reused for the skip check and the VO, which avoids repeated
        // metadata lookups.
        boolean isConsole = isConsole(tenantSid);
        boolean isAutoEOC = isAutoEOC(tenantSid);
        //控制台自动开启且用户类型为租户用户无需补偿绑定
        if (isConsole && isAutoEOC && userType) {
            return;
        }

        // Example: console entrance, autoEOC disabled, userType true reaches here and sends a
        // binding with autoEOC false. When the entrance is not console, nothing is sent.
        if (isConsole) {
            EmpUserVO vo = new EmpUserVO(tenantSid, user, empId);
            vo.setAutoEOC(isAutoEOC);
            vo.setEnableEmp(enableEmp);
            remoteEocService.bindingUserConsole(vo);
        }
    }

    @Override
    public void userJoinTenant(EmpUserBO bo, String userToken) {
        // An empty or null list means no remote call; bo itself is dereferenced, so it must be
        // non-null.
        if (CollectionUtils.isEmpty(bo.getEmpUserVOList())) {
            return;
        }
        // A null console flag counts as false, so no batch binding is sent.
        if (Boolean.TRUE.equals(bo.getConsole())) {
            remoteEocService.bindingUserConsoleBatch(bo, userToken);
        }
    }
}
