/*
 * Carries the same five data-plus setting lists as DataPlusPermission, but keyed by a type, a
 * target id and a resource id instead of a numeric sid.
 */
package com.drarenor.dap.middleware.iam.domain.dataplus;

import java.util.List;

public class ResourceDataPlusPermission {

    /**
     * Free text with no check; OperationUnitTargetEnum names POLICY and USER_ROLE, but nothing
     * here ties this field to it.
     */
    private String type;
    /**
     * A String here, whereas ResourceCondition keeps its target as a Long sid, so moving a value
     * between the two needs an explicit parse or toString.
     */
    private String targetId;
    private String resourceId;
    /**
     * All five lists start null; each getter returns null until set, and each setter stores the
     * given list reference without copying.
     */
    private List<String> deptData;
    private List<DataPlusDataFilterVO> dataFilters;
    private List<DataPlusEditLimitVO> editLimits;
    private List<DataPlusFieldFilterVO> fieldFilters;
    private List<DataPlusOperationUnitVO> operationUnits;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public List<String> getDeptData() {
        return deptData;
    }

    public void setDeptData(List<String> deptData) {
        this.deptData = deptData;
    }

    public List<DataPlusDataFilterVO> getDataFilters() {
        return dataFilters;
    }

    public void setDataFilters(List<DataPlusDataFilterVO> dataFilters) {
        this.dataFilters = dataFilters;
    }

    public List<DataPlusEditLimitVO> getEditLimits() {
        return editLimits;
    }

    public void setEditLimits(List<DataPlusEditLimitVO> editLimits) {
        this.editLimits = editLimits;
    }

    public List<DataPlusFieldFilterVO> getFieldFilters() {
        return fieldFilters;
    }

    public void setFieldFilters(List<DataPlusFieldFilterVO> fieldFilters) {
        this.fieldFilters = fieldFilters;
    }

    public List<DataPlusOperationUnitVO> getOperationUnits() {
        return operationUnits;
    }

    public void setOperationUnits(List<DataPlusOperationUnitVO> operationUnits) {
        this.operationUnits = operationUnits;
    }
}
