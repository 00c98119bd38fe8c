/*
 * Takes CAS single sign-on settings from a request, lets Bean Validation reject blank required
 * ones, and flattens them into generic metadata entries for storage. getTenantMetadataVOList turns
 * each declared field into one TenantMetadataVO under catalog "cas", keyed by the field name.
 * TenantMetadataCasVO reads such entries back by the same names, so the field names shared by both
 * classes form the stored key set.
 */
package com.drarenor.dap.middleware.iam.domain.tenant.metadata;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;

public class TenantMetadataCasDTO {

    @NotBlank(message = "登录地址不能为空")
    private String ssoUrl;

    /**
     * logoutUrl is the only optional field, and it is still emitted, with a null value when unset.
     */
    private String logoutUrl;

    @NotBlank(message = "CAS验证票据地址不能为空")
    private String validateUrl;

    @NotBlank(message = "用户Id属性名不能为空")
    private String userId;

    @NotBlank(message = "归户映射使用的应用代号不能为空")
    private String mappingAppId;

    public String getSsoUrl() {
        return ssoUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public void setLogoutUrl(String logoutUrl) {
        this.logoutUrl = logoutUrl;
    }

    public String getValidateUrl() {
        return validateUrl;
    }

    public void setValidateUrl(String validateUrl) {
        this.validateUrl = validateUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMappingAppId() {
        return mappingAppId;
    }

    public void setMappingAppId(String mappingAppId) {
        this.mappingAppId = mappingAppId;
    }

    public List<TenantMetadataVO> getTenantMetadataVOList() {
        List<TenantMetadataVO> list = new ArrayList<>();
        // 每个字段转为一条 cas 元数据，字段名作为 key
        Field[] fields = this.getClass().getDeclaredFields();
        // getDeclaredFields lists only this class's own fields, in no guaranteed order, so entry
        // order can vary, and renaming a field changes its stored key.
        for(Field field : fields) {
            field.setAccessible(true);
            String fieldValue;
            try {
                fieldValue = (String)field.get(this);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            TenantMetadataVO vo = new TenantMetadataVO();
            vo.setCatalogId("cas");
            vo.setKey(field.getName());
            vo.setValue(fieldValue);
            list.add(vo);
        }
        return list;
    }
}
