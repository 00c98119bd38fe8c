/*
 * Groups five kinds of data-plus settings for one sid and resource id, each kept as its own list;
 * the object only carries them and applies no rules between them.
 */
package com.drarenor.dap.middleware.iam.domain.dataplus;

import java.util.List;

public class DataPlusPermission {

    private Long sid;
    private String resourceId;
    /**
     * Unlike the other four lists, department data is plain strings rather than value objects.
     */
    private List<String> deptData;
    /**
     * No list is initialised here, so each getter returns null until its setter runs; check for
     * null before iterating. Setters store the given reference without copying.
     */
    private List<DataPlusDataFilterVO> dataFilters;
    private List<DataPlusEditLimitVO> editLimits;
    /**
     * Field filters have the element type that DataPlusFieldFilterVO.get returns, so a parsed JSON
     * condition string can be set here directly.
     */
    private List<DataPlusFieldFilterVO> fieldFilters;
    private List<DataPlusOperationUnitVO> operationUnits;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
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
