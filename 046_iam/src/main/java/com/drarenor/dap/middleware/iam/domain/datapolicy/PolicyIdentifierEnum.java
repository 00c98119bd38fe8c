/*
 * Pairs each placeholder code, always beginning with "@", with a Chinese label. Going by the
 * labels, the codes stand for values tied to the current user, such as their employee, departments
 * and subordinates.
 */
package com.drarenor.dap.middleware.iam.domain.datapolicy;

public enum PolicyIdentifierEnum {
    CURRENT_USER_ID("@currentUserId", "当前用户"),
    CURRENT_EMP_ID("@currentEmpId", "当前用户绑定的员工id"),
    CURRENT_DEPT_IDS("@currentDeptIds", "当前用户绑定员工所属部门id"),
    CURRENT_DEPT_SUB_IDS("@currentDeptSubIds", "当前用户绑定员工所属部门及其子部门"),
    SUBORDINATE_USER_ID("@subordinateUserId", "当前用户绑定员工的下属用户id"),
    SUBORDINATE_EMP_ID("@subordinateEmpId", "当前用户绑定员工的下属员工id"),
    SUBORDINATE_SUB_USER_ID("@subordinateSubUserId", "当前用户绑定员工的所有下属用户id"),
    SUBORDINATE_SUB_EMP_ID("@subordinateSubEmpId", "当前用户绑定员工的所有下属员工id"),;

    private String code;
    private String name;

    PolicyIdentifierEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so these setters change the code or label for
     * every user of the constant in the JVM.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
