/*
 * Registers the tenant lookup beans: a token-based analyzer, which Spring then injects into the
 * service that resolves a tenant id from a load-balanced request.
 */
package com.drarenor.dap.nest.autoconfiguration;

import com.drarenor.dap.nest.tenant.DWLoadbalancerRequestTenantIdService;
import com.drarenor.dap.nest.tenant.DWLoadbalancerTenantIdAnalyzer;
import com.drarenor.dap.nest.tenant.ILoadbalancerRequestTenantIdService;
import com.drarenor.dap.nest.tenant.TenantIdAnalyzer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * With proxyBeanMethods off, the analyzer reaches the service only as an injected method
 * parameter, never by a direct call to tenantIdAnalyzer().
 */
@Configuration(proxyBeanMethods = false)
public class DWLoadBalancerTenantAutoConfiguration {

    @Bean
    TenantIdAnalyzer tenantIdAnalyzer() {
        return new DWLoadbalancerTenantIdAnalyzer();
    }

    @Bean
    ILoadbalancerRequestTenantIdService loadbalancerRequestTenantIdService(TenantIdAnalyzer tenantIdAnalyzer) {
        return new DWLoadbalancerRequestTenantIdService(tenantIdAnalyzer);
    }
}
