/*
 * Per-thread tenant state: tenant id and sid plus the MethodTenant entries recorded for
 * @DwTenantEnabled calls, from which getFirstTenantEnabled picks the one that decides.
 */
package com.drarenor.dap.nest.component.tenant.context;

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

    private String tenantId;
    private Long tenantSid;

    private List<MethodTenant> methodTenants;

    public void addMethodTenantEnabled(final MethodTenant methodTenant) {
        if (Objects.isNull(methodTenants)) {
            methodTenants = new ArrayList<>();
        }
        methodTenants.add(methodTenant);
    }


    public MethodTenant getFirstTenantEnabled() {
        if (Objects.isNull(methodTenants) || methodTenants.isEmpty()) {
            return null;
        }

        // The list is sorted in place, so the original first entry is kept before sorting. The
        // lowest explicit order wins; if every order is Integer.MAX_VALUE, the first registered
        // entry is returned. Example: [A(MAX), B(5)] gives B, and [A(MAX), B(MAX)] gives A.
        var firstTenant = methodTenants.get(0);

        // an explicit order takes precedence over the first registered method
        methodTenants.sort(Comparator.comparingInt(o -> o.order));
        var newFirstTenant = methodTenants.get(0);
        if (newFirstTenant.getOrder() != Integer.MAX_VALUE) {
            firstTenant = newFirstTenant;
        }

        return firstTenant;
    }

    @Builder
    @ToString
    @Getter
    public static class MethodTenant {
        String methodName;
        Boolean tenantEnabled;
        Integer order;
    }

}
