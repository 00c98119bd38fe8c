package com.drarenor.dap.nest.loadbalancer.apollo.specification;

import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.typed.DWServicedTypedSpecification;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The configurations of a client type's child context, routed by Apollo.
 */
@Getter
@AllArgsConstructor
public class ApolloTypedSpecification implements DWServicedTypedSpecification {
    private final String name;
    /**
     * The array is handed out as is; a change shows to every caller.
     */
    private final Class<?>[] configuration;
}
