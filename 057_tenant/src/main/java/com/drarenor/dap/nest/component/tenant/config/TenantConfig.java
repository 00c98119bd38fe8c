/*
 * Holds the tenant switch and column name, and derives two values from them: the current tenant
 * sid taken from the thread's authentication context, and the entity property name that
 * corresponds to the tenant column.
 */
package com.drarenor.dap.nest.component.tenant.config;

import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContext;
import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContextEntity;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.util.StringUtils;

/**
 * 租戶配置
 */

@Setter
@Getter
@ToString
public class TenantConfig {


    public static final String TENANT_CONFIG_PREFIX = "dw.tenant";
    public static final String DEFAULT_TENANT_PROPERTY = "tenantSid";

    /**
     * 是否開啟多租戶
     */
    private boolean enabled;

    /**
     * 租戶欄位名稱 default tenant_sid
     */
    private String columnName;

    /**
     * 取得當前租戶編碼
     */
    public Long getCurrentTenantSid() {
        DwAuthenticationContextEntity contextEntity = DwAuthenticationContext.getInstance().get();
        // Only a positive sid counts; zero or a negative value yields null, as does a missing
        // authentication context.
        if (Objects.nonNull(contextEntity) && contextEntity.getTenantSid() > 0) {
            return contextEntity.getTenantSid();
        }
        return null;
    }

    /**
     * tenant sid 轉換成 property
     */
    public String getTenantSidProperty() {
        // A null or blank column name falls back to "tenantSid".
        if (StringUtils.hasText(columnName)) {
            return convertPropertyName(columnName);
        } else {
            return DEFAULT_TENANT_PROPERTY;
        }
    }

    /**
     * 轉換欄位名稱為property(蛇式轉駝峰)
     */
    private String convertPropertyName(final String columnName) {
        // Underscores are dropped and the next character uppercased, all other characters
        // lowercased: "TENANT_SID" becomes "tenantSid", while an already camel-cased "tenantSid"
        // becomes "tenantsid". Consecutive underscores act as one.
        StringBuilder result = new StringBuilder();
        boolean nextUpper = false;

        for (int i = 0; i < columnName.length(); i++) {
            char c = columnName.charAt(i);

            if (c == '_') {
                nextUpper = true;
            } else {
                if (nextUpper) {
                    result.append(Character.toUpperCase(c));
                    nextUpper = false;
                } else {
                    result.append(Character.toLowerCase(c));
                }
            }
        }

        return result.toString();

    }
}
