package com.drarenor.dap.middleware.iam.service.sys.impl;

import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ModuleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.SysCascade;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.mapper.ActionMapper;
import com.drarenor.dap.middleware.iam.mapper.ModuleMapper;
import com.drarenor.dap.middleware.iam.mapper.SysMapper;
import com.drarenor.dap.middleware.iam.service.sys.SysQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysQueryServiceImpl implements SysQueryService {

    @Autowired
    private SysMapper sysMapper;

    @Autowired
    private ModuleMapper moduleMapper;

    @Autowired
    private ActionMapper actionMapper;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private CacService cacService;

    @Override
    public SysCascade getSysCascadeBySid(long tenantSid, String tenantId, long sysSid, String sysId, boolean dealer, boolean eoc) {
        return cascade(tenantSid, sysMapper.findSysVOBySid(sysSid, sysId), null);
    }

    @Override
    public List<SysCascade> getPlatFormSysCascadeBySid(long tenantSid, String tenantId, long sysSid, String sysId, boolean dealer, boolean eoc) {
        SysQueryResultVO platform = sysMapper.findSysVOBySid(sysSid, sysId);
        if (platform == null) {
            return new ArrayList<>();
        }
        return cascades(tenantSid, sysMapper.getSysByPlatformId(platform.getId()));
    }

    @Override
    public List<SysCascade> getBundleSysCascadeBySid(long tenantSid, String tenantId, long sysSid, String sysId, boolean dealer, boolean eoc) {
        SysQueryResultVO bundle = sysMapper.findSysVOBySid(sysSid, sysId);
        if (bundle == null) {
            return new ArrayList<>();
        }
        // The children are the codes of the tenant's authorizations whose bundle code equals the
        // bundle app's id. Duplicates are removed so each app gets one tree.
        List<String> children = cacService.queryAllAuthorization(tenantId).stream()
                .filter(a -> bundle.getId().equals(a.getBundleCode()))
                .map(a -> a.getCode()).distinct().collect(Collectors.toList());
        return cascades(tenantSid, children);
    }

    @Override
    public SysCascade getSysCascadeById(String sysId) {
        // With sid 0 the app is found by id, and its actions are read with tenant sid 0.
        return cascade(0L, sysMapper.findSysVOBySid(0L, sysId), null);
    }

    @Override
    public SysCascade getSysCascade(long tenantSid, long sysSid, List<Long> allowActions) {
        // A null id means the app can only be found by its sid.
        return cascade(tenantSid, sysMapper.findSysVOBySid(sysSid, null), allowActions);
    }

    @Override
    public SysQueryResultVO findByTenantIdAndId(String tenantId, String sysId) {
        return sysMapper.findSysVOByTenantSidAndId(tenantCrudService.getSidById(tenantId), sysId);
    }

    private List<SysCascade> cascades(long tenantSid, List<String> sysIds) {
        // Each app is looked up by id (sid 0). Ids with no app are dropped, so the list never
        // holds nulls.
        return sysIds.stream().map(id -> cascade(tenantSid, sysMapper.findSysVOBySid(0L, id), null))
                .filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Builds one tree; a null app gives null. When allowActions is not null, an action is kept
     * only if its sid is in the list, so an empty list keeps no actions.
     */
    private SysCascade cascade(long tenantSid, SysQueryResultVO app, List<Long> allowActions) {
        if (app == null) {
            return null;
        }
        List<ModuleQueryResultVO> modules = moduleMapper.findModuleBySysSid(app.getSid());
        List<ActionQueryResultVO> actions = actionMapper.findActionBySys(tenantSid, app.getSid()).stream()
                .filter(a -> allowActions == null || allowActions.contains(a.getSid())).collect(Collectors.toList());
        // Actions with a null module sid stay in the flat action list but are attached to no
        // module.
        Map<Long, List<ActionQueryResultVO>> byModule = actions.stream()
                .filter(a -> a.getModuleSid() != null).collect(Collectors.groupingBy(ActionQueryResultVO::getModuleSid));
        // Every module gets a list, an empty one when it has no actions, so readers need not check
        // for null.
        modules.forEach(m -> m.setActions(byModule.getOrDefault(m.getSid(), new ArrayList<>())));
        return new SysCascade(app, modules, actions);
    }
}
