/*
 * Narrows a service's instances to the region each image should serve for the caller's tenant,
 * using Apollo namespaces built from the service name. The namespace serviceName_ar maps each
 * image name to its active region, and each serviceName_<image>_tr namespace maps region names to
 * comma-separated tenant ids. loadRouteMap turns these into preMap (tenant id to image to region)
 * for tenants placed outside the active region. The constructor builds it once and change events
 * from the listened namespaces rebuild it; filterInstance then keeps instances whose STATEMODE
 * matches the tenant's region, or else the image's active region.
 */
package com.drarenor.dap.nest.loadbalancer.apollo.filter;

import com.ctrip.framework.apollo.Config;
import com.ctrip.framework.apollo.ConfigChangeListener;
import com.ctrip.framework.apollo.ConfigService;
import com.ctrip.framework.apollo.model.ConfigChangeEvent;
import com.drarenor.dap.nest.infrastructure.loadbalancer.filter.DWServiceInstanceFilter;
import com.drarenor.dap.nest.tenant.ILoadbalancerRequestTenantIdService;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.Request;
import org.springframework.cloud.client.loadbalancer.RequestDataContext;

public class ApolloStatemodeFilter implements DWServiceInstanceFilter, ConfigChangeListener {

    public static final String CONFIG_SPILIT = "_";
    public static final String ACTIVE_REGION_SUFIX = "ar";
    public static final String TENANT_REGION_SUFIX = "tr";
    Cache<String, String> tokenCache = CacheBuilder.newBuilder().initialCapacity(3000).maximumSize(15000)
            .expireAfterAccess(15, TimeUnit.MINUTES).build();

    private String serviceName;
    /**
     * Sentinel used as the preMap key when the request has a blank tenant id, so lookups still get
     * a non-null key and fall back to the active region unless a tr namespace lists this exact id.
     */
    private static String NULL_TENANTID = "NULL@@TENANTID";
    /**
     * Tenant id to (image name to region), holding only tenants assigned to a non-active region;
     * loadRouteMap updates it entry by entry rather than swapping it whole.
     */
    private Map<String, Map<String, String>> preMap = new ConcurrentHashMap<>();
    ILoadbalancerRequestTenantIdService loadbalancerRequestTenantIdService;

    public ApolloStatemodeFilter(String serviceName, ILoadbalancerRequestTenantIdService loadbalancerRequestTenantIdService) {
        this.serviceName = serviceName;
        this.loadbalancerRequestTenantIdService = loadbalancerRequestTenantIdService;
        // Listening on the active-region namespace means that adding or changing an image's active
        // region triggers onChange and a rebuild.
        String ar = serviceName + CONFIG_SPILIT + ACTIVE_REGION_SUFIX;
        Config config = ConfigService.getConfig(ar);
        config.addChangeListener(this);
        loadRouteMap();
    }

    @Override
    public List<ServiceInstance> filterInstance(Request<?> request, List<ServiceInstance> serviceInstances) {
        // Requests without a RequestDataContext get no instances at all, not the unfiltered list.
        if(request.getContext() instanceof RequestDataContext){
            String tenantId = loadbalancerRequestTenantIdService.getTenantId(request);
            return serviceInstances.stream().filter(getPredicate(StringUtils.isBlank(tenantId)?NULL_TENANTID:tenantId)).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    private Predicate<? super ServiceInstance> getPredicate(String tenantId){
        return serviceInstance -> {

            String instanceImage = serviceInstance.getMetadata().get("APPIMAGENAME");
            String instanceRegion = serviceInstance.getMetadata().get("STATEMODE");
            // Instances without APPIMAGENAME metadata are not subject to region routing and always
            // pass.
            if(StringUtils.isBlank(instanceImage)){
                return true;
            }
            String arNameSpace = serviceName + CONFIG_SPILIT+ACTIVE_REGION_SUFIX;
            Config arConfig = ConfigService.getConfig(arNameSpace);
            String targetRegion = getTargetRegion(instanceImage, tenantId);
            // Example: ar has imgA=east and orders_imgA_tr has east=t1 and west=t2,t3. Tenant t2
            // gets target west, so only imgA instances with STATEMODE west pass; t1 and unlisted
            // tenants have no entry and fall back to east. An image missing from ar compares an
            // empty string with STATEMODE, rejecting the instance unless STATEMODE is also empty.
            if (StringUtils.isBlank(targetRegion)) {
                if(arConfig.getProperty(instanceImage, "").equals(instanceRegion)){
                    return true;
                }
            }else {
                if(targetRegion.equals(instanceRegion)){
                    return true;
                }
            }
            return false;
        };
    }

    @Override
    public boolean filterInstance(ServiceInstance serviceInstance) {
        return false;
    }

    @Override
    public void onChange(ConfigChangeEvent changeEvent) {
        // Serialises rebuilds triggered by change events from the listened namespaces;
        // getTargetRegion reads preMap without taking this lock.
        synchronized (preMap) {
            loadRouteMap();
        }
    }

    /**
     * Builds the new routing into a fresh map first, then removes vanished tenants and puts the
     * rest, so preMap never passes through a fully empty state during a rebuild.
     */
    public void loadRouteMap() {
        Map<String, Map<String, String>> newMap = new ConcurrentHashMap<>();
        Config arConfig = ConfigService.getConfig(serviceName + CONFIG_SPILIT + ACTIVE_REGION_SUFIX);
        Set<String> imageNames = arConfig.getPropertyNames();
        for (String imageName : imageNames) {
            String imagedTrName = serviceName + CONFIG_SPILIT + imageName + CONFIG_SPILIT + TENANT_REGION_SUFIX;
            Config imagedTrConfig = ConfigService.getConfig(imagedTrName);
            // Registers this listener on each image's tenant-region namespace so edits to tenant
            // lists also rebuild the map; this happens even for images skipped below.
            imagedTrConfig.addChangeListener(this);
            String activeRegion = arConfig.getProperty(imageName,"");
            // Images with a blank active region are skipped, so their tenant lists produce no
            // routes.
            if(StringUtils.isBlank(activeRegion)){
                continue;
            }
            // The active region is excluded because tenants listed under it need no entry: the
            // fallback already routes them there.
            List<String> preRegions = imagedTrConfig.getPropertyNames().stream().filter(regionName -> !activeRegion.equals(regionName))
                    .collect(Collectors.toList());
            for (String preRegion : preRegions) {
                String[] preTenantIds = imagedTrConfig.getArrayProperty(preRegion, ",", new String[0]);
                for (String preTenantId : preTenantIds) {
                    if(!StringUtils.isBlank(preTenantId)){
                        Map<String, String> imageMapPreRegion = newMap.get(preTenantId);
                        if (null == imageMapPreRegion) {
                            imageMapPreRegion = new ConcurrentHashMap<>();
                            newMap.put(preTenantId, imageMapPreRegion);
                        }
                        // If one tenant is listed under two non-active regions for the same image,
                        // the region iterated last wins.
                        imageMapPreRegion.put(imageName, preRegion);
                    }
                }

            }
        }

        // Removing while iterating is allowed here because ConcurrentHashMap iterators are weakly
        // consistent and do not throw.
        for (Map.Entry<String, Map<String, String>> stringMapEntry : preMap.entrySet()) {
            if (!newMap.containsKey(stringMapEntry.getKey())) {
                preMap.remove(stringMapEntry.getKey());
            }
        }

        for (Map.Entry<String, Map<String, String>> stringMapEntry : newMap.entrySet()) {
            preMap.put(stringMapEntry.getKey(), stringMapEntry.getValue());
        }
    }

    String getTargetRegion(String imageName, String tenantId) {
        // Returns null when the tenant or image has no entry, which the predicate treats as blank.
        return preMap.getOrDefault(tenantId, new HashMap<>()).get(imageName);
    }

}
