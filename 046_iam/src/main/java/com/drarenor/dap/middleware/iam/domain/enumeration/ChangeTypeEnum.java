/*
 * Lists the kinds of change the IAM module records for users, tenants, roles, organisations, apps
 * and credentials. Each constant carries a dotted change code, a Chinese display label and the
 * name of the key field that identifies the changed record.
 */
package com.drarenor.dap.middleware.iam.domain.enumeration;

public enum ChangeTypeEnum {
    USERMAPPING_CREATE("usermapping.create", "创建归户信息", "sid"),
    USERMAPPING_UPDATE("usermapping.update", "更新归户信息", "sid"),
    USER_CREATE("user.create", "创建用户", "sid"),
    USER_UPDATE("user.update", "更新用户", "sid"),
    USER_DISABLE_UPDATE("user.disable.update","更新用户状态","sid"),
    USER_ENABLE_UPDATE("user.enable.update","启用用户状态","sid"),
    USER_TENANT_UPDATE("user.tenant.update","更新用户在租户下的信息","sid"),
    USER_PASSWORD_UPDATE("user.password.update", "修改用户密码", "sid"),
    USER_JOIN_TENANT("user.join.tenant","用户加入租户","sid"),
    TENANT_UPDATE("tenant.update", "租户更新", "sid"),
    TENANT_POTENTIAL_CUSTOMER_ID_UPDATE("tenant.potentialCustomerId.update", "更新租户的潜客代号", "sid"),
    USER_COLUMN_CREATE("user.column.create", "创建用户扩展属性", "sid"),
    USER_COLUMN_UPDATE("user.column.update", "更新用户扩展属性", "sid"),
    USER_ROLE_UPDATE("user.role.update","更新用户角色","sid"),
    ROLE_DEL("role.delete","删除角色","sid"),
    ORG_DEL("org.delete","删除组织","sid"),
    DEV_APP_DEL("dev.app.delete","删除开发商应用","sid"),
    DEV_ACTION_DEL("dev.action.delete","删除应用作业","sid"),
    DEV_MODULE_DEL("dev.module.delete","删除应用模组","sid"),
    DEV_APP_ADD("dev.app.add","新增dev应用","sid"),
    DEV_SECRET_RESET("dev.secret.reset","重置appSecret","sid"),
    ISV_CREDENTIAL_DEL("isv.credential.delete","删除访问凭证","sid"),
    ISV_CREDENTIAL_UPDATE("isv.credential.update","更新访问凭证","sid"),
    SYS_DEL("sys.delete","删除应用","sid"),
    SYS_UPDATE("sys.update","更新应用","id");

    /**
     * 变更主键
     */
    private final String name;

    /**
     * 显示名称
     */
    private final String displayName;

    /**
     * Names the field that identifies the changed record: "sid" for every constant except
     * SYS_UPDATE, which uses "id".
     */
    private final String primaryKey;

    ChangeTypeEnum(String name, String displayName,String primaryKey) {
        this.name = name;
        this.displayName = displayName;
        this.primaryKey = primaryKey;
    }

    /**
     * Returns the dotted change code, for example "user.password.update" for USER_PASSWORD_UPDATE,
     * not the enum constant name.
     */
    public String getName() {
        return this.name;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }
}
