/*
 * Persists data-plus permissions for one tenant's target under a given type, along three paths.
 * saveAction records allowed action sids in the target's Policy statement, per-action condition
 * values and a PolicyResource row per action. saveCondition upserts one DataPlusPolicy per
 * resourceId holding JSON conditions, and saveDataPlus rebuilds statements and operation units
 * keyed by each resource's DataPlusPolicy sid. delete undoes saveAction for one action and removes
 * the resource's data-plus policies once no other action uses that resource. Each public method is
 * one Spring transaction, so under default rules a runtime exception from a later write rolls back
 * the call's earlier writes.
 */
package com.drarenor.dap.middleware.iam.service.dataplus.impl;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.domain.dataplus.ActionPlusPermission;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusPermission;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusTypeEnum;
import com.drarenor.dap.middleware.iam.domain.dataplus.OperationUnitTargetEnum;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceCondition;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourcePermission;
import com.drarenor.dap.middleware.iam.domain.permission.v2.StatementInfo;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetPolicy;
import com.drarenor.dap.middleware.iam.entity.DataPlusOperationUnit;
import com.drarenor.dap.middleware.iam.entity.DataPlusPolicy;
import com.drarenor.dap.middleware.iam.entity.DataPlusStatement;
import com.drarenor.dap.middleware.iam.entity.Policy;
import com.drarenor.dap.middleware.iam.entity.PolicyResource;
import com.drarenor.dap.middleware.iam.repository.DataPlusPolicyRepository;
import com.drarenor.dap.middleware.iam.service.dataplus.DataPlusOperationUnitCrudService;
import com.drarenor.dap.middleware.iam.service.dataplus.DataPlusPolicyCrudService;
import com.drarenor.dap.middleware.iam.service.dataplus.DataPlusPolicyService;
import com.drarenor.dap.middleware.iam.service.dataplus.DataPlusStatementCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyConditionValueCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyHandleService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyResourceCrudService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class DataPlusPolicyServiceImpl implements DataPlusPolicyService {
    @Autowired
    private PolicyCrudService policyCrudService;

    @Autowired
    private PolicyHandleService policyHandleService;

    @Autowired
    private DataPlusPolicyCrudService dataPlusPolicyCrudService;

    @Autowired
    private DataPlusStatementCrudService dataPlusStatementCrudService;

    @Autowired
    private DataPlusOperationUnitCrudService dataPlusOperationUnitCrudService;

    @Autowired
    private PolicyConditionValueCrudService policyConditionValueCrudService;

    @Autowired
    private PolicyResourceCrudService policyResourceCrudService;

    /**
     * Queried directly in saveCondition and saveDataPlus to load the stored policies for a whole
     * batch of resource ids in one call.
     */
    @Autowired
    private DataPlusPolicyRepository dataPlusPolicyRepository;

    /**
     * A null list is a no-op, but an empty list still runs savePolicy and a statement update with
     * no action sids. The Policy is saved first because its sid keys the statement update, the
     * condition values and the resource rows.
     */
    @Override
    @Transactional
    public void saveAction(long tenantSid, long sysSid, String type, long targetSid, List<ActionPlusPermission> actionPermission) {
        if (actionPermission == null) {
            return;
        }

        // The returned policy's sid and tenant sid, not the arguments, are used for the writes
        // that follow.
        Policy policy = policyHandleService.savePolicy(tenantSid, sysSid, targetSid, type);
        List<Long> actionSids = actionPermission.stream()
                .map(ActionPlusPermission::getActionSid)
                .collect(Collectors.toList());
        // All action sids go into the statement's allow list in one update, before any condition
        // value is written.
        policyCrudService.updatePolicy(policy.getSid(), policy.getTenantSid(), StatementInfo.addAllowActionSids(policy.getStatementValue(), actionSids));
        for (ActionPlusPermission item : actionPermission) {
            // Each TargetPolicy is stamped with this call's type, system and target and the
            // policy's tenant, so saveConditionValue files it under this policy.
            TargetPolicy targetPolicy = item.toTargetPolicy();
            targetPolicy.setTenantSid(policy.getTenantSid());
            targetPolicy.setType(type);
            targetPolicy.setSysSid(sysSid);
            targetPolicy.setTargetSid(targetSid);
            policyHandleService.saveConditionValue(policy.getSid(), targetPolicy);
        }

        // 保存资源
        List<PolicyResource> policyResources = new ArrayList<>();
        for (ActionPlusPermission item : actionPermission) {
            // 唯一性判断
            if (!policyResourceCrudService.existsByPolicySidAndActionSid(policy.getSid(), item.getActionSid())) {
                PolicyResource policyResource = new PolicyResource();
                policyResource.setPolicySid(policy.getSid());
                policyResource.setActionSid(item.getActionSid());
                policyResource.setResourceId(item.getResourceId());
                policyResource.setResourceType(item.getResourceType());
                policyResources.add(policyResource);
            }
        }
        // One batch insert; the list is empty when every action already has a resource row.
        policyResourceCrudService.insertAll(policyResources);
    }

    /**
     * Upsert keyed by resourceId within tenant, type and target: stored rows get new JSON
     * conditions and resource type, and unknown ids get a new snowflake sid. Example: inputs r1
     * and r2 with only r1 stored give one update (r1) and one insert (r2).
     */
    @Override
    @Transactional
    public void saveCondition(long tenantSid, String type, long targetSid,
                              List<ResourcePermission> resourcePermission) {
        if (resourcePermission == null) {
            return;
        }

        // 根据resourceId查询DataPlusPolicy
        List<String> resourceIds = resourcePermission.stream()
                .map(ResourcePermission::getResourceId)
                .collect(Collectors.toList());
        List<DataPlusPolicy> dbDataPlusPolicies = dataPlusPolicyRepository.findByTenantSidAndTypeAndTargetSidAndResourceIdIn(tenantSid, type, targetSid, resourceIds);
        // When stored rows share a resourceId, the first is kept in the map and the others are
        // left untouched.
        Map<String, DataPlusPolicy> dataPlusPolicyMap = dbDataPlusPolicies.stream().collect(Collectors.toMap(DataPlusPolicy::getResourceId, a -> a, (k1, k2) -> k1));
        List<DataPlusPolicy> inserts = new ArrayList<>();
        List<DataPlusPolicy> updates = new ArrayList<>();
        for (ResourcePermission item : resourcePermission) {
            // The map is never extended while rows are built. So two inputs with the same new
            // resourceId both become inserts, and two inputs with the same stored one change the
            // same object twice, keeping the later values and adding it to updates twice.
            DataPlusPolicy dbDataPlusPolicy = dataPlusPolicyMap.get(item.getResourceId());
            if (dataPlusPolicyMap.containsKey(item.getResourceId())) {
                dbDataPlusPolicy.setConditions(JsonUtils.objToJson(item.getConditionValue()));
                dbDataPlusPolicy.setResourceType(item.getResourceType());
                updates.add(dbDataPlusPolicy);
            } else {
                DataPlusPolicy dataPlusPolicy = new DataPlusPolicy();
                dataPlusPolicy.setSid(SnowFlake.getInstance().newId());
                dataPlusPolicy.setTenantSid(tenantSid);
                dataPlusPolicy.setType(type);
                dataPlusPolicy.setTargetSid(targetSid);
                dataPlusPolicy.setResourceId(item.getResourceId());
                dataPlusPolicy.setResourceType(item.getResourceType());
                dataPlusPolicy.setConditions(JsonUtils.objToJson(item.getConditionValue()));
                inserts.add(dataPlusPolicy);
            }
        }

        // Inserts run before updates; either list may be empty.
        dataPlusPolicyCrudService.insertAll(inserts);
        dataPlusPolicyCrudService.updateAll(updates);
    }

    /**
     * Rebuilds the data-plus content of each given resourceId: every DEPT_DATA, DATA_FILTER,
     * EDIT_LIMIT and FIELD_FILTER statement and every operation unit is built from the input and
     * pointed at the resource's policy sid, whether stored or newly made.
     */
    @Override
    @Transactional
    public void saveDataPlus(long tenantSid, String type, long targetSid, List<DataPlusPermission> dataPermission) {
        if (dataPermission == null) {
            return;
        }

        // 根据resourceId查询DataPlusPolicy
        List<String> resourceIds = dataPermission.stream()
                .map(DataPlusPermission::getResourceId)
                .collect(Collectors.toList());
        List<DataPlusPolicy> dbDataPlusPolicies = dataPlusPolicyRepository.findByTenantSidAndTypeAndTargetSidAndResourceIdIn(tenantSid, type, targetSid, resourceIds);
        // Sids of every stored policy matched; they are passed to batchDel before anything is
        // inserted.
        List<Long> dataPlusPolicySids = dbDataPlusPolicies.stream().map(BaseEntity::getSid).collect(Collectors.toList());
        // If two stored policies share a resourceId for this tenant, type and target, the first
        // one is kept, as in saveCondition.
        Map<String, Long> dataPlusPolicySidMap = dbDataPlusPolicies.stream()
                .collect(Collectors.toMap(DataPlusPolicy::getResourceId, BaseEntity::getSid, (k1, k2) -> k1));

        List<DataPlusPolicy> dataPlusPolicies = new ArrayList<>();
        List<DataPlusStatement> statements = new ArrayList<>();
        List<DataPlusOperationUnit> operationUnits = new ArrayList<>();
        for (DataPlusPermission item : dataPermission) {
            // getOrDefault evaluates its default eagerly, so a snowflake id is drawn on every
            // pass, but it is used only when the resourceId has no stored policy. Every statement
            // and unit of this item shares the resolved sid.
            Long dataPlusPolicySid = dataPlusPolicySidMap.getOrDefault(item.getResourceId(), SnowFlake.getInstance().newId());
            // Only resourceIds without a stored policy get a new DataPlusPolicy row. Two inputs
            // with the same new resourceId get different sids and two rows, because the map is
            // never extended.
            if (!dataPlusPolicySidMap.containsKey(item.getResourceId())) {
                DataPlusPolicy dataPlusPolicy = new DataPlusPolicy();
                dataPlusPolicy.setSid(dataPlusPolicySid);
                dataPlusPolicy.setTenantSid(tenantSid);
                dataPlusPolicy.setType(type);
                dataPlusPolicy.setTargetSid(targetSid);
                dataPlusPolicy.setResourceId(item.getResourceId());
                dataPlusPolicies.add(dataPlusPolicy);
            }
            // Department data becomes a single statement whose value is the ids joined by commas,
            // e.g. [d1, d2] gives "d1,d2".
            if (!CollectionUtils.isEmpty(item.getDeptData())) {
                DataPlusStatement statement = new DataPlusStatement();
                statement.setTenantSid(tenantSid);
                statement.setPolicySid(dataPlusPolicySid);
                statement.setType(DataPlusTypeEnum.DEPT_DATA.name());
                statement.setValue(String.join(",", item.getDeptData()));
                statements.add(statement);
            }
            if (!CollectionUtils.isEmpty(item.getDataFilters())) {
                // One statement per data filter, holding the filter as JSON and its options joined
                // by commas as the value.
                item.getDataFilters().forEach(it -> {
                    DataPlusStatement statement = new DataPlusStatement();
                    statement.setTenantSid(tenantSid);
                    statement.setPolicySid(dataPlusPolicySid);
                    statement.setType(DataPlusTypeEnum.DATA_FILTER.name());
                    statement.setFilter(JsonUtils.objToJson(it.getFilter()));
                    statement.setValue(String.join(",", it.getOptions()));
                    statement.setDescription(it.getDescription());
                    statement.setErrorDescription(it.getErrorDescription());
                    statements.add(statement);
                });
            }
            if (!CollectionUtils.isEmpty(item.getEditLimits())) {
                // One statement per edit limit, with the limited field name as the value.
                item.getEditLimits().forEach(it -> {
                    DataPlusStatement statement = new DataPlusStatement();
                    statement.setTenantSid(tenantSid);
                    statement.setPolicySid(dataPlusPolicySid);
                    statement.setType(DataPlusTypeEnum.EDIT_LIMIT.name());
                    statement.setFilter(JsonUtils.objToJson(it.getFilter()));
                    statement.setValue(it.getField());
                    statement.setDescription(it.getDescription());
                    statement.setErrorDescription(it.getErrorDescription());
                    statements.add(statement);
                });
            }
            // All field filters go into one statement, serialized together as a single JSON
            // filter.
            if (!CollectionUtils.isEmpty(item.getFieldFilters())) {
                DataPlusStatement statement = new DataPlusStatement();
                statement.setTenantSid(tenantSid);
                statement.setPolicySid(dataPlusPolicySid);
                statement.setType(DataPlusTypeEnum.FIELD_FILTER.name());
                statement.setFilter(JsonUtils.objToJson(item.getFieldFilters()));
                statements.add(statement);
            }
            if (!CollectionUtils.isEmpty(item.getOperationUnits())) {
                item.getOperationUnits().forEach(it -> {
                    DataPlusOperationUnit operationUnit = it.toEntity();
                    operationUnit.setTenantSid(tenantSid);
                    operationUnit.setPolicySid(dataPlusPolicySid);
                    // Type POLICY marks that policySid holds a data-plus policy sid.
                    operationUnit.setType(OperationUnitTargetEnum.POLICY.name());
                    operationUnits.add(operationUnit);
                });
            }
        }

        // batchDel with the stored sids runs first, then the new policies, statements and units
        // are inserted, all inside this method's transaction.
        dataPlusPolicyCrudService.batchDel(dataPlusPolicySids);
        dataPlusPolicyCrudService.insertAll(dataPlusPolicies);
        dataPlusStatementCrudService.insertAll(statements);
        dataPlusOperationUnitCrudService.insertAll(operationUnits);
    }

    /**
     * Takes one action out of the target's policy: drops it from the statement's allow list and
     * deletes its condition values and resource row. If no other action remains on that resource,
     * it also deletes the resource's data-plus policies.
     */
    @Override
    @Transactional
    public void delete(long tenantSid, long sysSid, String type, long targetSid, long actionSid) {
        // Looked up rather than created, unlike the savePolicy call in saveAction.
        Policy policy = policyCrudService.findPolicy(tenantSid, sysSid, targetSid, type);
        String statementValue = StatementInfo.delAllowActionSid(policy.getStatementValue(), actionSid);
        policyCrudService.updatePolicy(policy.getSid(), policy.getTenantSid(), statementValue);
        policyConditionValueCrudService.deleteByPolicySidAndActionSid(policy.getSid(), actionSid);
        // 删除资源
        PolicyResource policyResource = policyResourceCrudService.findByPolicySidAndActionSid(policy.getSid(), actionSid);
        // Without a resource row, the method ends after the statement and condition-value changes.
        if (policyResource != null) {
            policyResourceCrudService.deleteByPolicySidAndActionSid(policy.getSid(), actionSid);
            // 删除DataPlus相关策略前需要确定被删除的资源是否有其他操作
            List<ResourceCondition> actions = dataPlusPolicyCrudService.findActionByResourceId(tenantSid, type, targetSid, policyResource.getResourceId());
            // Deletes only when every listed action equals actionSid, an empty list included; e.g.
            // actions [5] with actionSid 5 deletes, while [5, 7] keeps the policies.
            if (actions.stream().noneMatch(p -> p.getActionSid() != actionSid)) {
                dataPlusPolicyCrudService.batchDel(tenantSid, type, targetSid, Collections.singletonList(policyResource.getResourceId()));
            }
        }
    }
}
