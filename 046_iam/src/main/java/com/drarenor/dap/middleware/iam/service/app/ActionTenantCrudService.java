package com.drarenor.dap.middleware.iam.service.app;

import com.drarenor.dap.middleware.iam.domain.app.ActionVO;
import com.drarenor.dap.middleware.iam.entity.ActionTenant;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface ActionTenantCrudService extends EntityManagerService<ActionTenant> {

    void saveTenantAction(ActionVO actionVO);

    /**
     * Both deletes are bounded by sysSid; deleteBySysSid clears every row of that sysSid.
     */
    void deleteByActionSidIn(long sysSid, List<Long> actionSids);

    void deleteBySysSid(long sysSid);
}
