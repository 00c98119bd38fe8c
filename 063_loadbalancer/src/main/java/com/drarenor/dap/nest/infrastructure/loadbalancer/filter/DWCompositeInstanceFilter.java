/*
 * Marker for a filter that combines other instance filters; adds no methods.
 */
package com.drarenor.dap.nest.infrastructure.loadbalancer.filter;

public interface DWCompositeInstanceFilter extends DWServiceInstanceFilter {

}
