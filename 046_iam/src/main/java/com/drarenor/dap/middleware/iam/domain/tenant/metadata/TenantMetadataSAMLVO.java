package com.drarenor.dap.middleware.iam.domain.tenant.metadata;

import java.lang.reflect.Field;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantMetadataVO;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The tenant's SAML sign-on settings, filled from the tenant metadata whose keys match the field names.
 */
@Data
@NoArgsConstructor
public class TenantMetadataSAMLVO {
    private String entityId;
    private String credentials;
    private String ssoUrl;
    private String logoutUrl;
    private String bindType;
    private String userId;
    private String phone;
    private String email;
    private String mappingAppId;

    /**
     * Keys matching a declared field name set that field, and unmatched keys are skipped. For a
     * repeated key the last value stays. A null list throws.
     */
    public TenantMetadataSAMLVO(List<TenantMetadataVO> tenantMetadataVOList) {
        for (TenantMetadataVO vo : tenantMetadataVOList) {
            for (Field field : getClass().getDeclaredFields()) {
                if (field.getName().equals(vo.getKey())) {
                    // The fields are private, so reflection must open them first.
                    field.setAccessible(true);
                    try {
                        field.set(this, vo.getValue());
                    } catch (IllegalAccessException e) {
                        // Rethrown unchecked, so callers need not handle a checked exception.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
