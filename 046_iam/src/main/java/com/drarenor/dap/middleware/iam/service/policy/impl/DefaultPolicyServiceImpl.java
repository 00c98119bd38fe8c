/*
 * Sets up permissions when roles and users are created. The role methods hand a template name and
 * a role id to PolicyCopyService, and have no other logic. updateUserDataPolicy keeps a per-user
 * row filter on the console sys "DrarenorCloud". It resolves that sys, the requested sys and a
 * fixed console action, then finds or creates the user's DataPolicy and its DataStatement for that
 * action, and finally links the user to the policy once. createDataStatement builds the JSON
 * filter that the update branch later edits, so both must agree on its layout.
 */
package com.drarenor.dap.middleware.iam.service.policy.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataPolicyVO;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.iam.entity.DataPolicyOnUser;
import com.drarenor.dap.middleware.iam.entity.DataStatement;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.mapper.ActionMapper;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyCrudService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyOnUserCrudService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataStatementCrudService;
import com.drarenor.dap.middleware.iam.service.policy.DefaultPolicyService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCopyService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Copies policy templates onto roles and grants users a row filter on the "DrarenorCloud" action so
 * they see a given app.
 */
@Service
public class DefaultPolicyServiceImpl implements DefaultPolicyService {

    @Autowired
    private ActionMapper actionMapper;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private DataPolicyService dataPolicyService;

    @Autowired
    private PolicyCopyService policyCopyService;

    @Autowired
    private DataPolicyCrudService dataPolicyCrudService;

    @Autowired
    private DataStatementCrudService dataStatementCrudService;

    @Autowired
    private DataPolicyOnUserCrudService dataPolicyOnUserCrudService;

    /**
     * A null role is ignored silently, and neither template is copied.
     */
    @Override
    public void updateRolePolicy(Role role) {
        if(role != null) {
            // Both "ServiceCloud" and "DrarenorCloud" policies are copied, so a role also gets
            // console permissions.
            policyCopyService.copyPolicy(role.getTenantSid(), "ServiceCloud", role.getId());
            // 创建角色同时将管控台的权限也修改了
            policyCopyService.copyPolicy(role.getTenantSid(), "DrarenorCloud", role.getId());
        }
    }

    /**
     * Copies only the "DrarenorCloud" template onto roleId; the "ServiceCloud" template is not
     * copied here.
     */
    @Override
    public void updateUserPolicy(long tenantSid, String roleId) {
        policyCopyService.copyPolicy(tenantSid, "DrarenorCloud", roleId);
    }

    /**
     * appId names the template to copy. role must be non-null because its getters are called
     * without a check.
     */
    @Override
    public void updateRolePolicy4Srobot(Role role,String appId) {
        policyCopyService.copyPolicy(role.getTenantSid(), appId, role.getId());
    }

    /**
     * Adds sysId to the user's "filterValue" list on the "DrarenorCloud" policy, creating the
     * policy, statement and user link as needed. Every failure is rethrown wrapped in a
     * BusinessException.
     */
    @Override
    public void updateUserDataPolicy(long tenantSid, long userSid, String sysId) {
        try {
        // 取出管控台sys
        long drarenorCloudSysSid = sysCrudService.getSidById("DrarenorCloud");

        //取出sys
        Sys sys = sysCrudService.findById(sysId);
        // All lookups and checks run before any record is written, so an unknown sysId or a
        // missing action leaves the database unchanged.
        if(null == sys){
            throw new BusinessException(I18nError.SYS_NOT_EXISTED, sysId);
        }

        DataPolicyVO dataPolicyVO = new DataPolicyVO();
        dataPolicyVO.setType("user");
        dataPolicyVO.setSysSid(drarenorCloudSysSid);
        dataPolicyVO.setTargetSid(userSid);

        // The data statement is keyed by this fixed module/action of "DrarenorCloud", whatever
        // sysId is passed.
        Long actionSid = actionMapper.findActionById(drarenorCloudSysSid, "djc-cloud-management", "djc-mang-service");
        if (null == actionSid) {
            throw new BusinessException(String.format("应用%s模组%s下的行为%s不存在", "DrarenorCloud", "djc-cloud-management", "djc-mang-service"));
        }

        dataPolicyVO.setActionSid(actionSid);

        // 获取用户的数据策略表
        DataPolicy dataPolicy = dataPolicyService.getDataPolicy(tenantSid, "user", userSid, drarenorCloudSysSid);

        // The lookup is by tenant, target type "user", user sid and the console sys sid, so each
        // user has at most one such policy per tenant. The sys passed in only adds values to that
        // policy's filter.
        if(dataPolicy != null){
            // 取出数据权限表
            DataStatement dataStatement = dataStatementCrudService.findByUnionKey(dataPolicy.getSid(), actionSid);
            // data statement为null时，创建data statement
            if(dataStatement == null) {
                // The policy exists but has no statement for this action, so a fresh filter is
                // written that lists only this sysId.
                createDataStatement(sys, actionSid, dataPolicy.getSid());
            }else{
                // createDataStatement nests its fields under "default", so these keys are looked
                // up inside that entry.
                Map<String, Map<String, List>> statementMap = JsonUtils.createObjectMapper().readValue(dataStatement.getFilter(), Map.class);
                // For example, a stored filter
                // {"default":{"filterValue":["a"],"filterValueName":["A"],...}} with sysId "b"
                // named "B" becomes ["a","b"] and ["A","B"]. No check is made for entries already
                // present, so repeating a sysId lists it again.
                Map<String, List> filterMap = statementMap.get("default");

                List<String> appIds = filterMap.get("filterValue");
                // When the key is missing, nothing is added and the entry is written back as null.
                if (appIds != null) {
                    appIds.add(sysId);
                }
                filterMap.put("filterValue", appIds);


                List<String> appNames = filterMap.get("filterValueName");
                if (appNames != null) {
                    appNames.add(sys.getName());
                }
                filterMap.put("filterValueName", appNames);

                // The whole parsed map is written back, so the other fields in "default"
                // (filterType, filterField and so on) are kept as they were.
                dataStatement.setFilter(JsonUtils.createObjectMapper().writeValueAsString(statementMap));
                dataStatementCrudService.update(dataStatement);
            }


        }else {
            // A random UUID serves as both the id and the name of the new policy.
            String policyId = UUID.randomUUID().toString();
            dataPolicy = new DataPolicy();
            dataPolicy.setId(policyId);
            dataPolicy.setName(policyId);
            dataPolicy.setTenantSid(tenantSid);
            dataPolicy.setSysSid(drarenorCloudSysSid);
            dataPolicy.setTargetSid(userSid);
            dataPolicy.setType(TargetType.user.name());
            // The next call reads dataPolicy.getSid(), which needs the sid that create sets on
            // this object.
            dataPolicyCrudService.create(dataPolicy);

            // 创建数据权限表
            createDataStatement(sys, actionSid, dataPolicy.getSid());
        }

        // 判断用户与数据策略的关联是否已存在
        if(!dataPolicyOnUserCrudService.existsByUnionKey(userSid, dataPolicy.getSid())) {
            // The link is created only when it is missing, so repeated calls for the same user
            // never add a second link.
            DataPolicyOnUser dataPolicyOnUser = new DataPolicyOnUser();
            dataPolicyOnUser.setUserSid(userSid);
            dataPolicyOnUser.setPolicySid(dataPolicy.getSid());
            dataPolicyOnUserCrudService.create(dataPolicyOnUser);

        }
        } catch (Exception ex) {
            throw new BusinessException(ex);
        }
    }

    /**
     * Builds one row filter, "appId in [sys id]" on table "app", stores it under the key
     * "default", and saves it with effect "allow" for the given policy and action. Any failure,
     * including a JSON error, is rethrown as a BusinessException.
     */
    private DataStatement createDataStatement(Sys sys, Long actionSid, Long policySid){
        try {
            HashMap<String, Object> rowPermission = new HashMap<>();
            // This sid is the creation time in milliseconds and is part of the JSON only, not the
            // statement's database key.
            rowPermission.put("sid", System.currentTimeMillis());
            rowPermission.put("filterField", "appId");
            rowPermission.put("filterTable", "app");
            rowPermission.put("filterTableName", "应用管理");
            rowPermission.put("filterType", "in");
            List<String> filterValues = new ArrayList<>();
            filterValues.add(sys.getId());
            rowPermission.put("filterValue", filterValues);
            rowPermission.put("filterTypeName", "属于");
            List<String> filterValueNames = new ArrayList<>();
            filterValueNames.add(sys.getName());
            rowPermission.put("filterValueName", filterValueNames);
            rowPermission.put("dataType", "string");
            rowPermission.put("fieldName", "应用id");
            rowPermission.put("dataSource", 2);
            HashMap<String, Map<String, Object>> defaultMap = new HashMap<>();
            defaultMap.put("default", rowPermission);

            String rowPermissionStr = JsonUtils.createObjectMapper().writeValueAsString(defaultMap);

            DataStatement dataStatement = new DataStatement();
            dataStatement.setPolicySid(policySid);
            dataStatement.setActionSid(actionSid);
            dataStatement.setFilter(rowPermissionStr);
            dataStatement.setEffect("allow");
            dataStatementCrudService.create(dataStatement);
            return dataStatement;
        } catch (Exception ex) {
            throw new BusinessException(ex);
        }
    }

}
