/*
 * Keeps action-to-tenant binding rows for a system, and after each write calls the cache delete
 * service for that system sid. saveTenantAction creates a binding only when the VO names a
 * separate tenant above 0 and no row exists yet for that action and tenant. The two delete methods
 * remove rows by system and action sids, or by system alone.
 */
package com.drarenor.dap.middleware.iam.service.app.impl;

import com.drarenor.dap.middleware.iam.domain.app.ActionVO;
import com.drarenor.dap.middleware.iam.entity.ActionTenant;
import com.drarenor.dap.middleware.iam.repository.ActionTenantRepository;
import com.drarenor.dap.middleware.iam.service.app.ActionTenantCrudService;
import com.drarenor.dap.middleware.iam.support.clean.ActionTenantCacheDeleteService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActionTenantCrudServiceImpl extends BaseEntityManagerService<ActionTenant> implements ActionTenantCrudService {

    @Autowired
    private ActionTenantRepository actionTenantRepository;

    @Autowired
    private ActionTenantCacheDeleteService actionTenantCacheDeleteService;

    /**
     * Hands the base service the repository its inherited create method works on.
     */
    @Override
    protected ActionTenantRepository getRepository() {
        return actionTenantRepository;
    }

    @Override
    public void saveTenantAction(ActionVO actionVO) {
        // A separate tenant sid of 0 or less records no binding. An existing pair is left as is,
        // and the cache is not touched.
        if (actionVO.getSeparateTenantSid() > 0) {
            ActionTenant exist = actionTenantRepository.findByActionSidAndTenantSid(actionVO.getSid(), actionVO.getSeparateTenantSid());
            if (null == exist) {
                ActionTenant actionTenant = new ActionTenant();
                actionTenant.setSysSid(actionVO.getAppSid());
                actionTenant.setActionSid(actionVO.getSid());
                actionTenant.setTenantSid(actionVO.getSeparateTenantSid());
                this.create(actionTenant);

                actionTenantCacheDeleteService.deleteBySysSid(actionVO.getAppSid());
            }
        }
    }

    @Override
    public void deleteByActionSidIn(long sysSid, List<Long> actionSids) {
        actionTenantRepository.deleteBySysSidAndActionSidIn(sysSid, actionSids);

        actionTenantCacheDeleteService.deleteBySysSid(sysSid);
    }

    @Override
    public void deleteBySysSid(long sysSid) {
        actionTenantRepository.deleteBySysSid(sysSid);

        actionTenantCacheDeleteService.deleteBySysSid(sysSid);
    }
}
