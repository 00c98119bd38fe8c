/*
 * Holds a user's data-level permission outcome: either a superadmin marker or row filters plus
 * column access settings. Two factories build the starting states, and callers then fill or
 * replace the parts through the setters.
 */
package com.drarenor.dap.middleware.iam.domain.permission;

import com.drarenor.dap.middleware.iam.domain.datapolicy.RowFilter;

import java.util.ArrayList;
import java.util.List;

public class DataPermission {

    /**
     * 是否为超级管理员
     */
    private Boolean superadmin;

    /**
     * 行权限
     */
    private RowFilter rowPermission;

    /**
     * 新版行权限（数组格式）
     */
    private List<RowFilter> rowPermissions;

    /**
     * 栏权限是否开启
     */
    private Boolean colEnabled;

    /**
     * 栏权限可访问字段
     */
    private List<ColPermission> colPermission;

    /**
     * Sets only the flag and turns column permissions off. The row filter, row filter list and
     * column list stay null, so readers must check superadmin before touching them.
     */
    public static DataPermission superadmin() {
        DataPermission result = new DataPermission();
        result.setSuperadmin(true);
        result.setColEnabled(false);

        return result;
    }

    /**
     * Starts with no restrictions: the shared NULL_ROW_FILTER, empty mutable lists and columns
     * disabled. Callers can therefore add to the lists without null checks.
     */
    public static DataPermission normal() {
        DataPermission result = new DataPermission();
        result.setSuperadmin(false);

        // 行权限
        result.setRowPermission(RowFilter.NULL_ROW_FILTER);
        // A fresh ArrayList per call keeps instances from sharing one list.
        result.setRowPermissions(new ArrayList<>());

        // 栏权限
        result.setColEnabled(false);
        result.setColPermission(new ArrayList<>());

        return result;
    }

    /**
     * Boxed Boolean, so an instance made with new rather than a factory reads null here, not
     * false.
     */
    public Boolean getSuperadmin() {
        return superadmin;
    }

    public void setSuperadmin(Boolean superadmin) {
        this.superadmin = superadmin;
    }

    public RowFilter getRowPermission() {
        return rowPermission;
    }

    public void setRowPermission(RowFilter rowPermission) {
        this.rowPermission = rowPermission;
    }

    public List<RowFilter> getRowPermissions() {
        return rowPermissions;
    }

    public void setRowPermissions(List<RowFilter> rowPermissions) {
        this.rowPermissions = rowPermissions;
    }

    public Boolean getColEnabled() {
        return colEnabled;
    }

    public void setColEnabled(Boolean colEnabled) {
        this.colEnabled = colEnabled;
    }

    public List<ColPermission> getColPermission() {
        return colPermission;
    }

    public void setColPermission(List<ColPermission> colPermission) {
        this.colPermission = colPermission;
    }
}
