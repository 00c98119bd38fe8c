package com.drarenor.dap.middleware.iam.service.datapolicy.impl;

import com.drarenor.dap.middleware.iam.domain.datapolicy.SchemaFieldVO;
import com.drarenor.dap.middleware.iam.domain.datapolicy.Table;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionDataDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.mapper.DataPolicySchemaMapper;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicySchemaService;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyService;
import com.drarenor.dap.middleware.iam.support.remote.domain.DataPermissionFilterable;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The data-policy schemas of actions: tables, fields and the values a field may take. Implemented by the
 * callers' argument order.
 */
@Service
public class DataPolicySchemaServiceImpl implements DataPolicySchemaService {

    @Autowired
    private DataPolicySchemaMapper dataPolicySchemaMapper;

    @Autowired
    private DataPolicyService dataPolicyService;

    @Override
    public List<Table> getSchemas(String actionId) {
        return dataPolicySchemaMapper.getSchemas(actionId);
    }

    /**
     * The values of the action's schema field (apps), narrowed to those the current user's data policy on the
     * action (in the given app and module) allows.
     */
    @Override
    public List<DataPermissionFilterable> getAppsByActionId(String actionId, String tableId, String fieldId, String sysId, String moduleId) {
        // The parsed values are copied into a new ArrayList, so the list handed to getActionData
        // is a mutable one created here.
        List<DataPermissionFilterable> apps = new ArrayList<>(GeneralParametersVO.parseList(
                dataPolicySchemaMapper.getAppsByActionId(actionId, tableId, fieldId)));
        // Tenant and user come from the current user context, not from arguments, so the result
        // differs per caller.
        return dataPolicyService.getActionData(UserUtils.getTenantSid(), UserUtils.getUserSid(), apps, sysId, moduleId, actionId);
    }

    @Override
    public SchemaFieldVO getSchemaField(String actionId, String tableId, String fieldId) {
        return dataPolicySchemaMapper.getSchemaField(actionId, tableId, fieldId);
    }

    @Override
    public void saveDatas(List<PermissionDataDTO> datas) {
        // One policy update per entry, each under the current tenant; a null list throws, an empty
        // list does nothing.
        datas.forEach(d -> dataPolicyService.updateDataPolicyForDev(UserUtils.getTenantSid(), d));
    }
}
