/*
 * Keeps only the instances whose version metadata matches the service version assigned to the
 * request's tenant. Versions come from the Apollo namespace serviceName_tv, where each property
 * name is a version and its value a comma-separated list of tenant ids. fillTenantVersion inverts
 * that into tenantVersionMap, and a change listener clears and refills it. Unlisted tenants and
 * empty tenant ids get the version default.
 */
package com.drarenor.dap.nest.loadbalancer.apollo.filter;

import com.ctrip.framework.apollo.Config;
import com.ctrip.framework.apollo.ConfigService;
import com.ctrip.framework.apollo.core.utils.StringUtils;
import com.drarenor.dap.nest.infrastructure.loadbalancer.filter.DWServiceInstanceFilter;
import com.drarenor.dap.nest.tenant.ILoadbalancerRequestTenantIdService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.Request;
import org.springframework.cloud.client.loadbalancer.RequestDataContext;

public class ApolloTenantVersionFilter implements DWServiceInstanceFilter{
    
    private static final String TENANT_VERSION_SUFIX="tv";
    
    ILoadbalancerRequestTenantIdService loadbalancerRequestTenantIdService;

    private String serviceName;
    
    private final String serviceNameSpace;
    
    /**
     * Tenant id to version; a tenant listed under several versions keeps whichever was processed
     * last, and ids are stored exactly as split, without trimming.
     */
    public Map<String, String> tenantVersionMap=new ConcurrentHashMap<>();

    public ApolloTenantVersionFilter(String serviceName, ILoadbalancerRequestTenantIdService loadbalancerRequestTenantIdService){
        this.loadbalancerRequestTenantIdService=loadbalancerRequestTenantIdService;
        this.serviceName=serviceName;
        this.serviceNameSpace=serviceName + "_"+TENANT_VERSION_SUFIX;
        Config config = ConfigService.getConfig(serviceNameSpace);
        fillTenantVersion(config);
        // Reloads the whole namespace rather than applying the changed keys, so removed versions
        // and tenants moved between versions are reflected.
        config.addChangeListener(changeEvent -> {
            tenantVersionMap.clear();
            fillTenantVersion(config);
        });
    }
    
    public void fillTenantVersion(Config config){
        config.getPropertyNames().stream().forEach(version->{
            String property = config.getProperty(version, null);
            if (Objects.nonNull(property)) {
                Arrays.stream(property.split(",")).forEach(tenantId->{
                    tenantVersionMap.put(tenantId,version);
                });
            }
        });
    }
    
    public String getServiceVersion(String tenantId){
        // Example: with v2=t1,t2, tenant t1 yields v2, while t9 or an empty id yields default.
        return (StringUtils.isEmpty(tenantId)||!tenantVersionMap.containsKey(tenantId))?"default":tenantVersionMap.get(tenantId);
    }
    
    @Override
    public List<ServiceInstance> filterInstance(Request<?> request, List<ServiceInstance> serviceInstances) {
        if(request.getContext() instanceof RequestDataContext){
            String tenantId = loadbalancerRequestTenantIdService.getTenantId(request);
            return serviceInstances.stream().filter(getPredicate(tenantId)).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    private Predicate<? super ServiceInstance> getPredicate(String tenantId){
        // The version is resolved once per request, not once per instance.
        String tenantServiceVersion=getServiceVersion(tenantId);
         return serviceInstance -> {
            // Instances without version metadata count as default, so they serve exactly the
            // tenants with no assigned version.
            return tenantServiceVersion.equals(serviceInstance.getMetadata().getOrDefault("version","default"));
         };
    }

    @Override
    public boolean filterInstance(ServiceInstance serviceInstance) {
        return false;
    }
}
