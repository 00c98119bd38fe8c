/*
 * Takes OIDC identity-provider settings from a request, lets Bean Validation reject blank required
 * ones, and flattens them into generic metadata entries under catalog "oidc".
 * getTenantMetadataVOList turns each of the nine declared String fields into one TenantMetadataVO
 * keyed by its field name, so the field names are the stored keys.
 */
package com.drarenor.dap.middleware.iam.domain.tenant.metadata;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;

public class TenantMetadataOIDCDTO {

    /**
     * Six fields are required. logoutUrl, phone and email may be left blank and are then emitted
     * with their blank or null value.
     */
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

    public String getEntityId() {
        return entityId;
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
        return ssoUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getUserId() {
        return userId;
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
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public void setLogoutUrl(String logoutUrl) {
        this.logoutUrl = logoutUrl;
    }

    public String getMappingAppId() {
        return mappingAppId;
    }

    public void setMappingAppId(String mappingAppId) {
        this.mappingAppId = mappingAppId;
    }

    public List<TenantMetadataVO> getTenantMetadataVOList() {
        List<TenantMetadataVO> list = new ArrayList<>();
        // 每个字段转为一条 oidc 元数据，字段名作为 key
        Field[] fields = this.getClass().getDeclaredFields();
        // Field order comes from getDeclaredFields, which guarantees none. Because getClass() is
        // used, a subclass instance would reflect only its own fields.
        for(Field field : fields) {
            field.setAccessible(true);
            String fieldValue;
            try {
                // The cast needs every declared field to be a String, so a field of another type
                // would throw ClassCastException here.
                fieldValue = (String)field.get(this);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            TenantMetadataVO vo = new TenantMetadataVO();
            // Of the values set on the entry, only the catalog id distinguishes these from "cas"
            // entries, which share the keys ssoUrl, logoutUrl, userId and mappingAppId.
            vo.setCatalogId("oidc");
            vo.setKey(field.getName());
            vo.setValue(fieldValue);
            list.add(vo);
        }
        return list;
    }
}
