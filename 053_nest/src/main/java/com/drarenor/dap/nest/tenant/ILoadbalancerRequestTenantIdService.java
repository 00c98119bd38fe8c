/*
 * Contract for reading a tenant id from a load-balancer request.
 */
package com.drarenor.dap.nest.tenant;

import org.springframework.cloud.client.loadbalancer.Request;

public interface ILoadbalancerRequestTenantIdService {
    String getTenantId(Request<?> request);
}
