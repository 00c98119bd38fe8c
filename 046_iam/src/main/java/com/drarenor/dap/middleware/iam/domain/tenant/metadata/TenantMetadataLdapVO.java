/*
 * Rebuilds LDAP settings for display from the generic metadata entries that TenantMetadataLdapDTO
 * produces, matching entry keys to the same fifteen field names. The list constructor fills fields
 * by reflection, while the no-argument constructor and setters leave a plain bean. The admin
 * password is kept in the object but hidden from JSON by @JsonIgnore and masked in toString, so
 * the other settings can be shown or logged without it.
 */
package com.drarenor.dap.middleware.iam.domain.tenant.metadata;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Field;
import java.util.List;
import java.util.StringJoiner;

public class TenantMetadataLdapVO {
    private String url;

    private String baseDn;

    private String adminAccount;

    /**
     * Jackson ignores this property in both directions, so a JSON response never carries the
     * password and a JSON body cannot set it. getAdminPassword still returns it to Java callers.
     */
    @JsonIgnore
    private String adminPassword;

    private String userFilter;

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

    public TenantMetadataLdapVO() {
    }

    /**
     * A null list throws NullPointerException at isEmpty, and an empty one returns with every
     * field null.
     */
    public TenantMetadataLdapVO(List<TenantMetadataVO> tenantMetadataVOList) {
        if(tenantMetadataVOList.isEmpty()) {
            return;
        }
        // 按 key 与字段名匹配回填元数据值
        Field[] fields = getClass().getDeclaredFields();
        // Each entry is compared with every field, so the cost is entries times fields. Keys that
        // match no field are dropped, catalogId is never checked, and a repeated key leaves the
        // value of the last such entry.
        for(TenantMetadataVO vo : tenantMetadataVOList) {
            for(Field field : fields) {
                // setAccessible lifts the private-access check so that field.set can write the
                // private fields.
                field.setAccessible(true);
                if(field.getName().equals(vo.getKey())) {
                    try {
                        // The value is written as is, so a null value clears the field, and a key
                        // differing only in case, such as "URL", sets nothing.
                        field.set(this, vo.getValue());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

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

    @Override
    public String toString() {
        // The password is replaced by a fixed ****** mask whatever its value, even when null, so
        // the output never shows whether one is set.
        return new StringJoiner(", ", TenantMetadataLdapVO.class.getSimpleName() + "[", "]")
                .add("url='" + url + "'")
                .add("baseDn='" + baseDn + "'")
                .add("adminAccount='" + adminAccount + "'")
                .add("adminPassword='******'")
                .add("userFilter='" + userFilter + "'")
                .add("userLoginAttr='" + userLoginAttr + "'")
                .add("userNameAttr='" + userNameAttr + "'")
                .add("userEmailAttr='" + userEmailAttr + "'")
                .add("userPhoneAttr='" + userPhoneAttr + "'")
                .add("ouFilter='" + ouFilter + "'")
                .add("ouNameAttr='" + ouNameAttr + "'")
                .add("ouUniqueIdAttr='" + ouUniqueIdAttr + "'")
                .add("sslEnabled='" + sslEnabled + "'")
                .add("scheduledSyncUserEnabled='" + scheduledSyncUserEnabled + "'")
                .add("scheduledSyncOuEnabled='" + scheduledSyncOuEnabled + "'")
                .toString();
    }
}
