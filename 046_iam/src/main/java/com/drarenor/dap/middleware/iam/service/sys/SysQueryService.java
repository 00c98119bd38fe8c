package com.drarenor.dap.middleware.iam.service.sys;

import com.drarenor.dap.middleware.iam.domain.app.SysCascade;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;

import java.util.List;

/**
 * App trees: the app with its modules, each module holding its actions.
 */
public interface SysQueryService {

    /**
     * The app is looked up by sid, or by id when the sid is 0; null when it does not exist.
     */
    SysCascade getSysCascadeBySid(long tenantSid, String tenantId, long sysSid, String sysId, boolean dealer, boolean eoc);

    /**
     * The trees of the apps that run on the given platform app.
     */
    List<SysCascade> getPlatFormSysCascadeBySid(long tenantSid, String tenantId, long sysSid, String sysId, boolean dealer, boolean eoc);

    /**
     * The trees of the apps the tenant bought as part of the given bundle app.
     */
    List<SysCascade> getBundleSysCascadeBySid(long tenantSid, String tenantId, long sysSid, String sysId, boolean dealer, boolean eoc);

    /**
     * The tree of the app with this id, found by id alone. Actions are read with tenant sid 0.
     * Null when no such app exists.
     */
    SysCascade getSysCascadeById(String sysId);

    /**
     * The tree holding only the given actions; a null list keeps all.
     */
    SysCascade getSysCascade(long tenantSid, long sysSid, List<Long> allowActions);

    /**
     * The tenant id is first turned into its sid, and the app is then looked up by id for that
     * tenant.
     */
    SysQueryResultVO findByTenantIdAndId(String tenantId, String sysId);
}
