/*
 * Contract for narrowing candidate service instances, either as a list for a request or one
 * instance at a time.
 */
package com.drarenor.dap.nest.infrastructure.loadbalancer.filter;

import java.util.List;

import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.Request;

public interface DWServiceInstanceFilter {

    List<ServiceInstance> filterInstance(Request<?> request, List<ServiceInstance> serviceInstances);

    boolean filterInstance(ServiceInstance serviceInstance);

}
