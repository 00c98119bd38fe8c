/*
 * Rebuilds CAS settings for display from the generic metadata entries that TenantMetadataCasDTO
 * produces. The list constructor copies each entry's value into the field whose name equals the
 * entry key. The no-argument constructor and the setters leave every field null until it is set,
 * and toString prints every field.
 */
package com.drarenor.dap.middleware.iam.domain.tenant.metadata;

import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;

import java.lang.reflect.Field;
import java.util.List;

public class TenantMetadataCasVO {
    private String ssoUrl;

    private String logoutUrl;

    private String validateUrl;

    private String userId;

    private String mappingAppId;

    public TenantMetadataCasVO() {
    }

    /**
     * A null list throws NullPointerException at isEmpty, and an empty one returns with all fields
     * null. Entries whose key matches no field are ignored and catalogId is never consulted. For a
     * duplicate key the later entry wins, because each match overwrites the field.
     */
    public TenantMetadataCasVO(List<TenantMetadataVO> tenantMetadataVOList) {
        if(tenantMetadataVOList.isEmpty()) {
            return;
        }
        // 按 key 与字段名匹配回填元数据值
        Field[] fields = getClass().getDeclaredFields();
        for(TenantMetadataVO vo : tenantMetadataVOList) {
            for(Field field : fields) {
                field.setAccessible(true);
                // Keys are compared case-sensitively, so a key "ssourl" would not fill ssoUrl.
                if(field.getName().equals(vo.getKey())) {
                    try {
                        field.set(this, vo.getValue());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }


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

    @Override
    public String toString() {
        return "TenantMetadataCasVO{" +
                "ssoUrl='" + ssoUrl + '\'' +
                ", logoutUrl='" + logoutUrl + '\'' +
                ", validateUrl='" + validateUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", mappingAppId='" + mappingAppId + '\'' +
                '}';
    }
}
