/*
 * Holds a tenant's SAML single sign-on settings, checked by Bean Validation, and flattens them by
 * reflection into a list of key/value metadata records under the catalog "saml". Each declared
 * field becomes one record. The record's key is the field name and its value is the field's
 * current string, so the field names double as the stored keys.
 */
package com.drarenor.dap.middleware.iam.domain.tenant.metadata;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;

public class TenantMetadataSAMLDTO {

    @NotBlank(message = "实体Id不能为空")
    private String entityId;

    @NotBlank(message = "签名证书不能为空")
    private String credentials;

    @NotBlank(message = "登录地址不能为空")
    private String ssoUrl;

    private String logoutUrl;

    @NotBlank(message = "绑定类型不能为空")
    private String bindType;

    @NotBlank(message = "用户Id属性名不能为空")
    private String userId;

    private String phone;

    private String email;

    @NotBlank(message = "归户映射使用的应用代号不能为空")
    private String mappingAppId;

    public TenantMetadataSAMLDTO() {
    }

    public String getEntityId() {
        return this.entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public String getSsoUrl() {
        return this.ssoUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public String getBindType() {
        return this.bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogoutUrl() {
        return this.logoutUrl;
    }

    public void setLogoutUrl(String logoutUrl) {
        this.logoutUrl = logoutUrl;
    }

    public String getMappingAppId() {
        return this.mappingAppId;
    }

    public void setMappingAppId(String mappingAppId) {
        this.mappingAppId = mappingAppId;
    }

    /**
     * Builds one TenantMetadataVO per declared field and keeps null values as null. Renaming a
     * field changes its stored key. Every declared field must be a String, or the cast below
     * throws ClassCastException.
     */
    public List<TenantMetadataVO> getTenantMetadataVOList() {
        List<TenantMetadataVO> metadataVOS=new ArrayList<>();
        // getDeclaredFields returns only this class's own fields, in no order the JVM guarantees,
        // so callers should not rely on the order of the list.
        Field[] declaredFields = this.getClass().getDeclaredFields();
        for (Field declaredField : declaredFields) {
            // The fields are private, so access must be opened before get() can read them.
            declaredField.setAccessible(true);
            String value;
            try {
                value = (String)declaredField.get(this);
            } catch (IllegalAccessException e) {
                // Access was just granted, so this path is not expected; wrapping the checked
                // exception keeps the method free of a throws clause.
                throw new RuntimeException(e);
            }
            TenantMetadataVO tenantMetadataVO=new TenantMetadataVO();
            tenantMetadataVO.setCatalogId("saml");
            tenantMetadataVO.setKey(declaredField.getName());
            tenantMetadataVO.setValue(value);
            metadataVOS.add(tenantMetadataVO);
        }
        return metadataVOS;
    }
}
