/*
 * Resolves the data-policy statements (TargetAction entries) that apply to an org, role or user
 * for one system and action, falling back along relations when the target itself has none. A user
 * with no direct statements takes them from its orgs and roles, a role with none takes them from
 * its org, and an org with none takes them from its nearest ancestor that has some. getDataPolicy
 * dispatches by type, and the user and role paths both end in getOrgTargetActions, which loads the
 * tenant's org tree on each call and walks it upward.
 */
package com.drarenor.dap.middleware.iam.service.permission.impl;

import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserOrg;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserRole;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.mapper.DataPolicyMapper;
import com.drarenor.dap.middleware.iam.mapper.OrgMapper;
import com.drarenor.dap.middleware.iam.mapper.PermissionMapper;
import com.drarenor.dap.middleware.iam.service.permission.DataPolicyCalcService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class DataPolicyCalcServiceImpl implements DataPolicyCalcService {

    @Resource
    private DataPolicyMapper dataPolicyMapper;

    @Resource
    private OrgMapper orgMapper;

    @Resource
    private RoleCrudService roleCrudService;

    @Resource
    private PermissionMapper permissionMapper;


    @Override
    public List<TargetAction> getDataPolicy(long tenantSid, String type, long targetSid, long sysSid, long actionSid) {
        // The type string must match a TargetType constant name exactly; any other value, null
        // included, falls through to an empty list.
        if (TargetType.org.name().equals(type))
            return getOrgTargetActions(tenantSid, Collections.singletonList(targetSid), sysSid, actionSid);
        else if (TargetType.role.name().equals(type))
            return getRoleTargetActions(tenantSid, targetSid, sysSid, actionSid);
        else if (TargetType.user.name().equals(type))
            return getUserTargetActions(tenantSid, targetSid, sysSid, actionSid);

        return new ArrayList<>();

    }

    /**
     * get data policy on user with sysSid, actionSid, if cannot get data policy on user itself,
     * get data policy by their organizations and roles
     *
     * @param tenantSid
     * @param targetSid
     * @param sysSid
     * @param actionSid
     * @return
     */
    private List<TargetAction> getUserTargetActions(long tenantSid, long targetSid, long sysSid, long actionSid) {

        // Statements attached directly to the user win outright; the org and role fallback runs
        // only when this lookup yields nothing.
        List<TargetAction> dataPolicy = dataPolicyMapper.findDataPolicyStatementOnUser(tenantSid, sysSid, actionSid, targetSid);

        if (CollectionUtils.isEmpty(dataPolicy)) {

            // 1. get role array of userSid
            List<PermissionUserRole> roleInfos = permissionMapper.findUserRoles(tenantSid, targetSid);

            // 2. get org array of userSid
            List<PermissionUserOrg> orgInfos = permissionMapper.findUserOrgs(tenantSid, targetSid);

            // 3. call getOrgTargetActions(), get result
            List<TargetAction> result = new ArrayList<>(getOrgTargetActions(tenantSid, orgInfos.stream().map(PermissionUserOrg::getSid).collect(Collectors.toList()), sysSid, actionSid));

            // 4. call getRoleTargetActions(), get result
            for (PermissionUserRole roleInfo : roleInfos) {
                // Each role lookup may itself fall back to the role's org chain, so a statement
                // can arrive both here and from step 3.
                result.addAll(getRoleTargetActions(tenantSid, roleInfo.getSid(), sysSid, actionSid));
            }

            // 5. return data policy that merges the results of step 3 and step 4, the first one is kept on duplicate keys
            return new ArrayList<>(result.stream()
                    .collect(Collectors.toMap(TargetAction::getSid, a -> a, (a1, a2) -> a1)).values());
        }
        return dataPolicy;

    }

    private List<TargetAction> getRoleTargetActions(long tenantSid, long targetSid, long sysSid, long actionSid) {

        List<TargetAction> dataPolicy = dataPolicyMapper.findDataPolicyStatementOnRole(tenantSid, sysSid, actionSid, targetSid);

        // With no statements of its own, a role with a positive org sid inherits through that
        // org's ancestor walk; otherwise the mapper result is returned as is.
        if (CollectionUtils.isEmpty(dataPolicy)) {
            Role role = roleCrudService.findByTenantSidAndSid(tenantSid, targetSid);

            // role's org exists and org.sid > 0
            if (role != null && role.getOrgSid() > 0L) {
                return getOrgTargetActions(tenantSid, Collections.singletonList(role.getOrgSid()), sysSid, actionSid);
            }
        }

        return dataPolicy;
    }

    private List<TargetAction> getOrgTargetActions(long tenantSid, List<Long> targetSids, long sysSid, long actionSid) {

        if (CollectionUtils.isEmpty(targetSids)) {
            return new ArrayList<>();
        }

        List<Org> tenantOrgList = orgMapper.getOrgsByTenantSid(tenantSid);

        // Maps each child org sid to its parent; orgs with parentSid 0 or below are left out, so a
        // lookup on a root returns null, which ends both the walk below and the recursion in
        // filterFromBottom.
        HashMap<Long, Long> orgRelations = new HashMap<>();
        for (Org org : tenantOrgList) {
            if (org.getParentSid() > 0L) {
                orgRelations.put(org.getSid(), org.getParentSid());
            }
        }

        List<Long> orgSids = new ArrayList<>();
        // Collects each target and all its ancestors; with 7→3, 3→1 and 1 a root, target 7 adds 7,
        // 3, 1. Targets sharing ancestors add them more than once.
        for (Long targetSid : targetSids) {
            Long parentSid = targetSid;
            while (parentSid != null) {
                orgSids.add(parentSid);
                parentSid = orgRelations.get(parentSid);
            }
        }
        // Reached only when every entry in targetSids is null, since each non-null entry adds at
        // least itself.
        if (orgSids.isEmpty()) {
            return new ArrayList<>();
        }

        // One query fetches statements for all collected orgs; choosing the level per target
        // happens in memory afterward.
        List<TargetAction> dataPolicy = dataPolicyMapper.findDataPolicyStatementOnOrg(tenantSid, sysSid, actionSid, orgSids);

        // Results are concatenated in target order, so two targets resolving to the same ancestor
        // contribute its statements twice.
        return targetSids.stream().map(a -> filterFromBottom(dataPolicy, a, orgRelations))
                .flatMap(Collection::stream).collect(Collectors.toList());
    }

    /**
     * filter data policy from bottom to top
     *
     * @param dataPolicy
     * @param targetSid
     * @param orgRelations
     * @return
     */
    private List<TargetAction> filterFromBottom(List<TargetAction> dataPolicy, Long targetSid, HashMap<Long, Long> orgRelations) {
        if (targetSid == null) {
            return new ArrayList<>();
        }
        List<TargetAction> targetActions = dataPolicy.stream().filter(a -> targetSid.equals(a.getTargetSid()))
                .collect(Collectors.toList());
        // Keeps only statements targeting exactly this org, else recurses to the parent; in the
        // 7→3→1 example, with none on 7 and two on 3, those two are returned and any on 1 are
        // ignored.
        if (CollectionUtils.isEmpty(targetActions)) {
            return filterFromBottom(dataPolicy, orgRelations.get(targetSid), orgRelations);
        }
        return targetActions;
    }

}
