/*
 * Combines instance filters by running them one after another over a request's candidate list.
 */
package com.drarenor.dap.nest.infrastructure.loadbalancer.filter;

import java.util.List;

import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.Request;

public class DefaultDWCompositeFilter implements DWCompositeInstanceFilter {

    private final List<DWServiceInstanceFilter> serviceInstanceFilterList;

    public DefaultDWCompositeFilter(List<DWServiceInstanceFilter> serviceInstanceFilterList) {
        this.serviceInstanceFilterList = serviceInstanceFilterList;
    }

    @Override
    public List<ServiceInstance> filterInstance(Request<?> request, List<ServiceInstance> serviceInstances) {
        // Filters run in list order, and each one's output becomes the next one's input. An empty
        // filter list returns the input list unchanged.
        for (DWServiceInstanceFilter serviceInstanceFilter : serviceInstanceFilterList) {
            serviceInstances = serviceInstanceFilter.filterInstance(request, serviceInstances);
        }
        return serviceInstances;
    }

    @Override
    public boolean filterInstance(ServiceInstance serviceInstance) {
        // The single-instance check always returns false here; only the list form does real work.
        return false;
    }
}
