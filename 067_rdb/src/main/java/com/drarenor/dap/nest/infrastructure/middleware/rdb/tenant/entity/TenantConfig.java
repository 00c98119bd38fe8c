/*
 * Holds tenant settings read under the "dw.tenant" prefix and works out two values from them for
 * the tenant handlers. getCurrentTenantSid reads the tenant id from the current authentication
 * context. getTenantSidProperty gives the bean property name to fill: the configured column name
 * in camel case, or "tenantSid" when no column name is set.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.tenant.entity;

import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContext;
import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContextEntity;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.util.StringUtils;

@Setter
@Getter
@ToString
public class TenantConfig {
  public static final String TENANT_CONFIG_PREFIX = "dw.tenant";

  public static final String DEFAULT_TENANT_PROPERTY = "tenantSid";

  private boolean enabled;
  private String columnName;

  public Long getCurrentTenantSid() {
    DwAuthenticationContextEntity authenticationContextEntity = DwAuthenticationContext.getInstance().get();
    // A missing context, or a tenant id of zero or below, gives null, so callers must treat null
    // as "no tenant".
    if (Objects.nonNull(authenticationContextEntity) && authenticationContextEntity.getTenantSid() > 0L) {
      return authenticationContextEntity.getTenantSid();
    }
    return null;
  }

  public String getTenantSidProperty() {
    if (StringUtils.hasText(this.columnName)) {
      return convertPropertyName(this.columnName);
    }
    return DEFAULT_TENANT_PROPERTY;
  }

  /**
   * Drops each underscore and upper-cases the letter after it, lower-casing all other characters.
   * For example "TENANT_SID" becomes "tenantSid", "a__b" becomes "aB" and a trailing underscore
   * disappears.
   */
  private String convertPropertyName(String columnName) {
    StringBuilder result = new StringBuilder();
    boolean nextUpper = false;
    for (int i = 0; i < columnName.length(); i++) {
      final char c = columnName.charAt(i);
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
