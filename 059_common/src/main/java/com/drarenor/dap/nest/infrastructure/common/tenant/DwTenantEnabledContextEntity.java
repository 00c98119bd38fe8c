/*
 * Records a tenant id and sid along with per-method tenant settings, and picks which of those
 * settings applies.
 */
package com.drarenor.dap.nest.infrastructure.common.tenant;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class DwTenantEnabledContextEntity {

    /**
     * 租戶Id
     */
    private String tenantId;

    /**
     * 租戶sid
     */
    private Long tenantSid;

    private List<MethodTenant> methodTenants;

    /**
     * Creates the list on the first add, so methodTenants stays null until then.
     */
    public void addMethodTenantEnabled(MethodTenant methodTenant) {
        if (Objects.isNull(methodTenants)) {
            methodTenants = new ArrayList<>();
        }
        methodTenants.add(methodTenant);
    }

    /**
     * Sorts the list in place by ascending order and returns the new head, unless the head's order
     * is Integer.MAX_VALUE, in which case the entry that was first before sorting is returned.
     * Orders [MAX, 5, 2] give the entry with 2, [MAX, MAX] gives the original first entry, and a
     * null or empty list gives null. The list stays reordered afterwards.
     */
    public MethodTenant getFirstTenantEnabled() {
        if (!Objects.isNull(methodTenants) && !methodTenants.isEmpty()) {
            MethodTenant firstTenant = methodTenants.get(0);

            methodTenants.sort(Comparator.comparingInt(o -> o.order));
            MethodTenant newFirstTenant = methodTenants.get(0);
            if (newFirstTenant.order != Integer.MAX_VALUE) {
                firstTenant = newFirstTenant;
            }
            return firstTenant;
        }
        return null;
    }

    @Builder
    @Getter
    @ToString
    public static class MethodTenant {

        String methodName;
        Boolean tenantEnabled;
        Integer order;
    }
}
