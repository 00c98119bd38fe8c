/*
 * Builds one spreadsheet row of a console permission export from a ConsolePolicyExportVO. The
 * constructor joins the scope and app names with their ids, and turns the computed and explicitly
 * set permissions into mark characters. The getters and setters then expose these strings through
 * the @ExcelProperty fields.
 */
package com.drarenor.dap.middleware.iam.domain.policy;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.annotation.ExcelProperty;

/**
 * 控制台权限导出vo
 *
 */
public class ConsolePolicyExportExcelVO {

    @ExcelProperty
    private String scope;
    @ExcelProperty
    private String app;
    @ExcelProperty
    private String moduleName;
    @ExcelProperty
    private String actionName;
    @ExcelProperty
    private String calculatedPermission;
    @ExcelProperty
    private String actuallySetPermission;

    public ConsolePolicyExportExcelVO(ConsolePolicyExportVO consolePolicyExportVO) {
        // Example: scope name "Sales" with id "S1" gives "Sales(S1)".
        this.scope = StrUtil.format("{}({})", consolePolicyExportVO.getScopeName(), consolePolicyExportVO.getScopeId());
        this.app = StrUtil.format("{}({})", consolePolicyExportVO.getAppName(), consolePolicyExportVO.getAppId());
        this.moduleName = consolePolicyExportVO.getModuleName();
        this.actionName = consolePolicyExportVO.getActionName();
        // The calculated column also reads the explicit setting, because an explicit allow or deny
        // overrides the computed result.
        this.calculatedPermission = getCalculatedIcon(consolePolicyExportVO.getCalculatedPermission(), consolePolicyExportVO.getActuallySetPermission());
        this.actuallySetPermission = getActualActionIcon(consolePolicyExportVO.getActuallySetPermission());
    }

    /**
     * The explicit setting wins. Computed true with explicit "deny" shows a blank, computed false
     * or null with explicit "allow" shows a check, and otherwise a check appears only when the
     * computed value is true. The comparison ignores case, and this column never shows a cross.
     */
    private String getCalculatedIcon(Boolean calculatedPermission, String actuallySetPermission) {
        if (Boolean.TRUE.equals(calculatedPermission)) {
            if ("deny".equalsIgnoreCase(actuallySetPermission)) {
                return "";
            } else {
                return "√";
            }
        } else {
            if ("allow".equalsIgnoreCase(actuallySetPermission)) {
                return "√";
            } else {
                return "";
            }
        }
    }

    /**
     * Case-insensitive: "ALLOW" gives a check, "Deny" a cross, and null, empty or any other text a
     * blank.
     */
    private String getActualActionIcon(String val) {
        if (StrUtil.isEmpty(val)) {
            return "";
        }

        switch (val.toLowerCase()) {
            case "allow":
                return "√";
            case "deny":
                return "×";
            default:
                return "";
        }
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getCalculatedPermission() {
        return calculatedPermission;
    }

    public void setCalculatedPermission(String calculatedPermission) {
        this.calculatedPermission = calculatedPermission;
    }

    public String getActuallySetPermission() {
        return actuallySetPermission;
    }

    public void setActuallySetPermission(String actuallySetPermission) {
        this.actuallySetPermission = actuallySetPermission;
    }
}
