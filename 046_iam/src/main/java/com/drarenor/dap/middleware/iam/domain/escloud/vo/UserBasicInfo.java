/*
 * Import payload bundling a user with their mappings and roles. Each part is required and is
 * validated in cascade.
 */
package com.drarenor.dap.middleware.iam.domain.escloud.vo;

import com.drarenor.dap.middleware.iam.domain.role.RoleInfo;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class UserBasicInfo {
    @Valid
    @NotNull(message = "用户信息不能为空！")
    private UserImportInfo user;

    @Valid
    @NotNull(message = "映射信息不能为空！")
    private List<MappingInfo> mappingInfo;

    @Valid
    @NotNull(message = "角色信息不能为空！")
    private List<RoleInfo> roleInfo;


    public UserImportInfo getUser() {
        return user;
    }

    public void setUser(UserImportInfo user) {
        this.user = user;
    }

    public List<MappingInfo> getMappingInfo() {
        return mappingInfo;
    }

    public void setMappingInfo(List<MappingInfo> mappingInfo) {
        this.mappingInfo = mappingInfo;
    }

    public List<RoleInfo> getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(List<RoleInfo> roleInfo) {
        this.roleInfo = roleInfo;
    }
}
