/*
 * Reads and deletes data-plus policies. Each policy is keyed by tenant sid, target type, target
 * sid and resource id, and owns statements grouped by type plus operation units stored under the
 * POLICY owner type with the policy's sid. Deletes therefore remove statements and units
 * explicitly by policy sid, while reads combine the policy row, its statements and its units into
 * response objects, parsing stored condition text through TargetCondition. Policy lookups go
 * through the repository; action and operation-unit queries go through the mapper.
 */
package com.drarenor.dap.middleware.iam.service.dataplus.impl;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusDataFilterVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusEditLimitVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusFieldFilterVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusOperationUnitVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusPermission;
import com.drarenor.dap.middleware.iam.domain.dataplus.DataPlusTypeEnum;
import com.drarenor.dap.middleware.iam.domain.dataplus.OperationUnitTargetEnum;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceActionConditionVO;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceCondition;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceConditionPermission;
import com.drarenor.dap.middleware.iam.domain.dataplus.ResourceConditionVO;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;
import com.drarenor.dap.middleware.iam.entity.DataPlusPolicy;
import com.drarenor.dap.middleware.iam.entity.DataPlusStatement;
import com.drarenor.dap.middleware.iam.mapper.DataPlusOperationUnitMapper;
import com.drarenor.dap.middleware.iam.repository.DataPlusOperationUnitRepository;
import com.drarenor.dap.middleware.iam.repository.DataPlusPolicyRepository;
import com.drarenor.dap.middleware.iam.repository.DataPlusStatementRepository;
import com.drarenor.dap.middleware.iam.service.dataplus.DataPlusPolicyCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class DataPlusPolicyCrudServiceImpl extends BaseEntityManagerService<DataPlusPolicy>
        implements DataPlusPolicyCrudService {

    @Autowired
    private DataPlusPolicyRepository dataPlusPolicyRepository;

    @Autowired
    private DataPlusOperationUnitMapper dataPlusOperationUnitMapper;

    @Autowired
    private DataPlusStatementRepository dataPlusStatementRepository;

    @Autowired
    private DataPlusOperationUnitRepository dataPlusOperationUnitRepository;


    @Override
    protected DataPlusPolicyRepository getRepository() {
        return this.dataPlusPolicyRepository;
    }

    @Override
    @Transactional
    public void batchDel(long tenantSid, String type, long targetSid, List<String> resourceIds) {
        // Only policies of this tenant, type and target whose resource id is listed are selected.
        List<DataPlusPolicy> dataPlusPolicies = dataPlusPolicyRepository.findByTenantSidAndTypeAndTargetSidAndResourceIdIn(tenantSid, type, targetSid, resourceIds);
        // Policy sids are collected first because the statements and operation units below are
        // deleted by policy sid.
        List<Long> dataPlusPolicySids = dataPlusPolicies.stream().map(BaseEntity::getSid).collect(Collectors.toList());
        dataPlusPolicyRepository.deleteBySidIn(dataPlusPolicySids);
        // Flushing sends the policy deletes to the database before the dependent statements and
        // units are deleted in the same transaction.
        dataPlusPolicyRepository.flush();
        dataPlusStatementRepository.deleteByPolicySidIn(dataPlusPolicySids);
        // Only units stored under the POLICY owner type are removed; units of other owner types
        // that share a sid are kept.
        dataPlusOperationUnitRepository.deleteByTypeAndPolicySidIn(OperationUnitTargetEnum.POLICY.name(), dataPlusPolicySids);
    }

    @Override
    @Transactional
    public void batchDel(List<Long> dataPlusPolicySids) {
        // Unlike the overload above, this leaves the policy rows in place and removes only their
        // statements and POLICY-type operation units.
        dataPlusStatementRepository.deleteByPolicySidIn(dataPlusPolicySids);
        dataPlusOperationUnitRepository.deleteByTypeAndPolicySidIn(OperationUnitTargetEnum.POLICY.name(), dataPlusPolicySids);
    }

    @Override
    public List<ResourceConditionVO> findResourceCondition(long tenantSid, String type, long targetSid, List<String> resourceIds) {
        // A null or empty resource list returns every policy of the target rather than none;
        // otherwise only the listed resources are returned.
        List<DataPlusPolicy> dataPlusPolicies = CollectionUtils.isEmpty(resourceIds)
                ? dataPlusPolicyRepository.findByTenantSidAndTypeAndTargetSid(tenantSid, type, targetSid)
                : dataPlusPolicyRepository.findByTenantSidAndTypeAndTargetSidAndResourceIdIn(tenantSid, type, targetSid, resourceIds);

        List<ResourceConditionVO> resourceConditions = new ArrayList<>();
        dataPlusPolicies.forEach(it -> {
            ResourceConditionVO condition = new ResourceConditionVO();
            condition.setResourceId(it.getResourceId());
            condition.setResourceType(it.getResourceType());
            // Each policy's stored condition text is parsed into condition objects, while the
            // resource id and type are copied as stored.
            condition.setConditions(TargetCondition.parse(it.getConditions()));
            resourceConditions.add(condition);
        });
        return resourceConditions;
    }

    @Override
    public List<ResourceActionConditionVO> findActionCondition(long tenantSid, String type, long targetSid, List<String> resourceIds) {
        List<ResourceActionConditionVO> resourceActionConditions = new ArrayList<>();
        // The mapper returns one row per system, action and resource with its raw condition value,
        // which is parsed the same way as policy conditions.
        List<ResourceCondition> conditions = dataPlusOperationUnitMapper.findConditionByResource(tenantSid, type, targetSid, resourceIds);
        conditions.forEach(it -> {
            ResourceActionConditionVO condition = new ResourceActionConditionVO();
            condition.setSysSid(it.getSysSid());
            condition.setActionSid(it.getActionSid());
            condition.setResourceId(it.getResourceId());
            condition.setConditions(TargetCondition.parse(it.getConditionValue()));
            resourceActionConditions.add(condition);
        });
        return resourceActionConditions;
    }

    @Override
    public DataPlusPermission findDetail(long tenantSid, String type, long targetSid, String resourceId, boolean onlyValid) {
        DataPlusPolicy dataPlusPolicy = dataPlusPolicyRepository.findByTenantSidAndTypeAndTargetSidAndResourceId(tenantSid, type, targetSid, resourceId);
        // No policy for this tenant, target and resource yields null, not an empty permission.
        if (dataPlusPolicy == null) return null;

        // Grouping by statement type lets each section below pick its own statements; a type with
        // no statements is absent from the map.
        Map<String, List<DataPlusStatement>> dataPlusStatementMap = dataPlusStatementRepository.findByPolicySid(dataPlusPolicy.getSid()).stream()
                .collect(Collectors.groupingBy(DataPlusStatement::getType));

        DataPlusPermission dataPlusPermission = new DataPlusPermission();
        dataPlusPermission.setSid(dataPlusPolicy.getSid());
        dataPlusPermission.setResourceId(resourceId);

        List<DataPlusStatement> statements = dataPlusStatementMap.get(DataPlusTypeEnum.DEPT_DATA.name());
        if(statements != null) {
            // Only the first DEPT_DATA statement is read and its value is split on commas, e.g.
            // "12,40" gives ["12","40"]; without one, deptData stays unset.
            dataPlusPermission.setDeptData(Arrays.stream(statements.get(0).getValue().split(",")).collect(Collectors.toList()));
        }

        // Data filters and edit limits become one view per statement and end up as empty lists,
        // not null, when there are none.
        List<DataPlusStatement> dataFilters = dataPlusStatementMap.getOrDefault(DataPlusTypeEnum.DATA_FILTER.name(), new ArrayList<>());
        dataPlusPermission.setDataFilters(dataFilters.stream().map(DataPlusDataFilterVO::new).collect(Collectors.toList()));

        List<DataPlusStatement> editLimits = dataPlusStatementMap.getOrDefault(DataPlusTypeEnum.EDIT_LIMIT.name(), new ArrayList<>());
        dataPlusPermission.setEditLimits(editLimits.stream().map(DataPlusEditLimitVO::new).collect(Collectors.toList()));

        List<DataPlusStatement> fieldFilters = dataPlusStatementMap.get(DataPlusTypeEnum.FIELD_FILTER.name());
        if(fieldFilters != null) {
            // As with departments, only the first FIELD_FILTER statement counts, and fieldFilters
            // stays unset when there is none.
            dataPlusPermission.setFieldFilters(DataPlusFieldFilterVO.get(fieldFilters.get(0).getFilter()));
        }

        // Operation units are looked up by the policy sid under the POLICY owner type, with
        // onlyValid passed through; the result may be null.
        dataPlusPermission.setOperationUnits(findOperationUnits(OperationUnitTargetEnum.POLICY, dataPlusPermission.getSid(), onlyValid));
        return dataPlusPermission;
    }

    @Override
    public List<DataPlusOperationUnitVO> findOperationUnits(OperationUnitTargetEnum type, long target, boolean onlyValid) {
        // onlyValid is handed to the mapper unchanged, so any filtering it implies happens in the
        // mapper's query.
        List<DataPlusOperationUnitVO> operationUnits = dataPlusOperationUnitMapper.findByTypeAndPolicySid(type.name(), target, onlyValid);
        // An empty result is turned into null, so callers such as findDetail get null for a policy
        // with no units.
        if(operationUnits.isEmpty()) return null;

        return operationUnits;
    }

    @Override
    public ResourceConditionPermission findCondition(long tenantSid, TargetType targetType, long targetSid, String resourceId) {
        // The target type's enum name is used as the policy type, so this reads the same rows a
        // string-typed lookup with that name would.
        DataPlusPolicy dataPlusPolicy = dataPlusPolicyRepository.findByTenantSidAndTypeAndTargetSidAndResourceId(tenantSid, targetType.name(), targetSid, resourceId);
        // Returns null when the target has no policy for the resource.
        if(dataPlusPolicy == null) return null;
        ResourceConditionPermission condition = new ResourceConditionPermission();
        condition.setType(targetType.name());
        condition.setConditions(TargetCondition.parse(dataPlusPolicy.getConditions()));
        return condition;
    }

    @Override
    public List<ResourceCondition> findActionByResourceId(long tenantSid, String type, long userSid, String resourceId) {
        // Delegates to the mapper, passing the tenant, type, user sid and resource id unchanged.
        return dataPlusOperationUnitMapper.findActionByResourceId(tenantSid, type, userSid, resourceId);
    }


}
