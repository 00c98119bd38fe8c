/*
 * Takes LDAP directory settings from a request, lets Bean Validation reject blank required ones,
 * and flattens them into generic metadata entries under catalog "ldap". Each of the fifteen
 * declared String fields becomes one TenantMetadataVO keyed by its field name, and
 * TenantMetadataLdapVO restores entries by those same names. The SSL and scheduled-sync enable
 * flags are plain Strings and are not checked here.
 */
package com.drarenor.dap.middleware.iam.domain.tenant.metadata;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;

public class TenantMetadataLdapDTO {
    @NotBlank(message = "AD地址不能为空，格式为：ldap://{host}:{port}")
    private String url;

    @NotBlank(message = "检索根目录不能为空")
    private String baseDn;

    @NotBlank(message = "管理员账号不能为空")
    private String adminAccount;

    /**
     * adminPassword is not validated, and its value goes into the metadata list as is, like every
     * other field.
     */
    private String adminPassword;

    private String userFilter;

    @NotBlank(message = "用户登录属性不能为空")
    private String userLoginAttr;

    private String userNameAttr;

    private String userEmailAttr;

    private String userPhoneAttr;

    private String ouFilter;

    private String ouNameAttr;

    private String ouUniqueIdAttr;

    private String sslEnabled;

    private String scheduledSyncUserEnabled;

    private String scheduledSyncOuEnabled;

    public String getBaseDn() {
        return baseDn;
    }

    public void setBaseDn(String baseDn) {
        this.baseDn = baseDn;
    }

    public String getAdminAccount() {
        return adminAccount;
    }

    public void setAdminAccount(String adminAccount) {
        this.adminAccount = adminAccount;
    }

    public String getAdminPassword() {
        return adminPassword;
    }

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public String getUserFilter() {
        return userFilter;
    }

    public void setUserFilter(String userFilter) {
        this.userFilter = userFilter;
    }

    public String getUserLoginAttr() {
        return userLoginAttr;
    }

    public void setUserLoginAttr(String userLoginAttr) {
        this.userLoginAttr = userLoginAttr;
    }

    public String getUserNameAttr() {
        return userNameAttr;
    }

    public void setUserNameAttr(String userNameAttr) {
        this.userNameAttr = userNameAttr;
    }

    public String getUserEmailAttr() {
        return userEmailAttr;
    }

    public void setUserEmailAttr(String userEmailAttr) {
        this.userEmailAttr = userEmailAttr;
    }

    public String getUserPhoneAttr() {
        return userPhoneAttr;
    }

    public void setUserPhoneAttr(String userPhoneAttr) {
        this.userPhoneAttr = userPhoneAttr;
    }

    public String getScheduledSyncUserEnabled() {
        return scheduledSyncUserEnabled;
    }

    public void setScheduledSyncUserEnabled(String scheduledSyncUserEnabled) {
        this.scheduledSyncUserEnabled = scheduledSyncUserEnabled;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOuFilter() {
        return ouFilter;
    }

    public void setOuFilter(String ouFilter) {
        this.ouFilter = ouFilter;
    }

    public String getOuNameAttr() {
        return ouNameAttr;
    }

    public void setOuNameAttr(String ouNameAttr) {
        this.ouNameAttr = ouNameAttr;
    }

    public String getOuUniqueIdAttr() {
        return ouUniqueIdAttr;
    }

    public void setOuUniqueIdAttr(String ouUniqueIdAttr) {
        this.ouUniqueIdAttr = ouUniqueIdAttr;
    }

    public String getScheduledSyncOuEnabled() {
        return scheduledSyncOuEnabled;
    }

    public void setScheduledSyncOuEnabled(String scheduledSyncOuEnabled) {
        this.scheduledSyncOuEnabled = scheduledSyncOuEnabled;
    }

    public String getSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(String sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public List<TenantMetadataVO> getTenantMetadataVOList() {
        List<TenantMetadataVO> list = new ArrayList<>();
        // 每个字段转为一条 ldap 元数据，字段名作为 key
        Field[] fields = this.getClass().getDeclaredFields();
        // The (String) cast relies on every declared field being a String, so a field of another
        // type would throw ClassCastException. Because getClass() is used, a subclass instance
        // would reflect only its own fields.
        for(Field field : fields) {
            field.setAccessible(true);
            String fieldValue;
            try {
                // IllegalAccessException is checked, so it is wrapped in an unchecked
                // RuntimeException to keep the method signature free of throws.
                fieldValue = (String)field.get(this);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            TenantMetadataVO vo = new TenantMetadataVO();
            // The catalog id groups these entries apart from the "cas" and "oidc" ones built by
            // the sibling DTOs.
            vo.setCatalogId("ldap");
            vo.setKey(field.getName());
            // A null field still yields an entry with a null value, so for this class the list
            // always has fifteen entries.
            vo.setValue(fieldValue);
            list.add(vo);
        }
        return list;
    }
}
