/*
 * Filters a service's load-balancer candidates by tenant, using a routing entry in Nacos under
 * namespace and group "route". The constructor reads that entry, registers onChange for later
 * changes and loads it into three shared maps: image to active region, tenant to per-image
 * non-active region, and tenant to version. For each request, filterInstance keeps an instance
 * only if its STATEMODE matches the region picked for its APPIMAGENAME and its version metadata
 * matches the tenant's version. Reloads update the maps entry by entry in place, so they stay the
 * same objects.
 */
package com.drarenor.dap.nest.loadbalancer.nacos.filter;

import com.drarenor.dap.nest.infrastructure.loadbalancer.filter.DWServiceInstanceFilter;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.DwNacosConfigPropertiesProcessor;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.DwNacosConfigService;
import com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta.DwNacosConfigEntity;
import com.drarenor.dap.nest.kernel.core.util.io.serialize.json.DwJson;
import com.drarenor.dap.nest.loadbalancer.po.NacosRouterPo;
import com.drarenor.dap.nest.tenant.ILoadbalancerRequestTenantIdService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.Request;
import org.springframework.cloud.client.loadbalancer.RequestDataContext;

@SuppressWarnings({"every", "checkstyle.every"})

public class DWNacosServiceInstanceFilter implements DWServiceInstanceFilter {

    private final String serviceName;


    // Used in place of a blank tenant id for the region lookup only; the version lookup gets the
    // raw tenant id.
    private static String NULL_TENANTID="NULL@@TENANTID";


    // Tenant id to (image name to region), holding only regions other than that image's active
    // one.
    private Map<String, Map<String, String>> preMap = new ConcurrentHashMap<>();

    // Image name to the region that is active for tenants without a pre-route.
    private Map<String, String> activedMap = new ConcurrentHashMap<>();

    // Tenant id to service version, inverted from the config's version-to-tenants lists.
    public Map<String, String> tenantVersionMap = new ConcurrentHashMap<>();


    ILoadbalancerRequestTenantIdService loadbalancerRequestTenantIdService;

    // onChange reloads are serialized on this monitor.
    private String LOCK = "lock";

    private String ROUTE_NAMESPACE = "route";

    private String ROUTE_GROUP = "route";


    private final String routeDataId;


    public DWNacosServiceInstanceFilter(String serviceName,ILoadbalancerRequestTenantIdService loadbalancerRequestTenantIdService) {

        this.serviceName = serviceName;
        this.loadbalancerRequestTenantIdService = loadbalancerRequestTenantIdService;
        // For example, service "order" reads data id "order_rt".
        this.routeDataId=this.serviceName+"_rt";

        // Returns the current content and registers onChange, so later edits to the entry reload
        // the maps.
        String configInfo = DwNacosConfigService.read(DwNacosConfigEntity.builder().namespace(ROUTE_NAMESPACE).group(ROUTE_GROUP).dataId(routeDataId).listener(changedInfo -> onChange(changedInfo)).build()
                , DwNacosConfigPropertiesProcessor.getServerAddrProperties());

        this.loadRouteMap(DwJson.toObject(configInfo, NacosRouterPo.class));
    }

    @Override
    public List<ServiceInstance> filterInstance(Request<?> request, List<ServiceInstance> serviceInstances) {
        // Requests whose context is not a RequestDataContext get an empty list, so no instance is
        // offered.
        if (request.getContext() instanceof RequestDataContext) {
            String tenantId = this.loadbalancerRequestTenantIdService.getTenantId(request);
            return serviceInstances.stream()
                    .filter(this.getStatemodePredicate(StringUtils.isBlank(tenantId)?NULL_TENANTID:tenantId))
                    .filter(this.getTenantVersionPredicate(tenantId))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    private Predicate<? super ServiceInstance> getStatemodePredicate(String tenantId) {
        return serviceInstance -> {

            String instanceImage = serviceInstance.getMetadata().get("APPIMAGENAME");

            String instanceRegion = serviceInstance.getMetadata().get("STATEMODE");

            // Instances without image metadata pass the region check for every tenant.
            if (StringUtils.isBlank(instanceImage)) return true;

            String targetRegion = this.getTargetRegion(instanceImage, tenantId);

            // With active {img:"A"} and preMap {t1:{img:"B"}}, tenant t1 keeps STATEMODE "B" and
            // any other tenant keeps "A". An image with no active entry compares against "", so an
            // instance with a null STATEMODE is then dropped.
            if (StringUtils.isBlank(targetRegion)) {
                if (this.activedMap.getOrDefault(instanceImage, "").equals(instanceRegion))
                    return true;
            } else {
                if (targetRegion.equals(instanceRegion))
                    return true;
            }
            return false;
        };
    }

    private Predicate<? super ServiceInstance> getTenantVersionPredicate(String tenantId) {
        // Resolved once per request, outside the per-instance lambda.
        String tenantServiceVersion =  getServiceVersion(tenantId);
        // Instances lacking "version" metadata count as "default", which is also what unmapped
        // tenants get.
        return serviceInstance -> tenantServiceVersion.equals(serviceInstance.getMetadata().getOrDefault("version","default"));
    }

    public String getServiceVersion(String tenantId){
           // Empty tenant ids skip the map, so the "" key that a blank tenant list produces is
           // never read.
           if(!StringUtils.isEmpty(tenantId) && this.tenantVersionMap.containsKey(tenantId))
               return this.tenantVersionMap.get(tenantId);
           else
               return "default";
    }

    @Override
    public boolean filterInstance(ServiceInstance serviceInstance) {
        // Returns false for every instance.
        return false;
    }


    public void onChange(String configInfo) {
        synchronized (this.LOCK) {
            this.loadRouteMap(DwJson.toObject(configInfo, NacosRouterPo.class));
        }
    }

    public void loadRouteMap(NacosRouterPo nacosRouterPo) {

        // A null config clears all routing; afterwards the region check passes only imageless
        // instances or those whose STATEMODE is "", and every tenant's version is "default".
        if (null == nacosRouterPo) {
            activedMap.clear();
            preMap.clear();
            this.tenantVersionMap.clear();
            return;
        }

        Map<String, String> newTenantVersionMap =new HashMap<>();
        Map<String, String> tenantversion =  nacosRouterPo.getTenantversion();
        if (tenantversion == null) {
            tenantversion = new HashMap<>();
        }
        for (Map.Entry<String, String> stringMapEntry : tenantversion.entrySet()) {
            // Config maps version to comma-separated tenants, e.g. {"v2":"t1,t2"} becomes {t1:v2,
            // t2:v2}; a tenant listed under two versions keeps the one iterated last.
            String[] tenantIds=StringUtils.getIfBlank(stringMapEntry.getValue(),()-> "").split(",");
            for (String tenantId : tenantIds) {
                newTenantVersionMap.put(tenantId,stringMapEntry.getKey());
            }
        }

        // Stale keys are removed first, then new entries are put.
        for (Map.Entry<String, String> stringMapEntry : this.tenantVersionMap.entrySet()) {
            if (!newTenantVersionMap.containsKey(stringMapEntry.getKey())) {
                this.tenantVersionMap.remove(stringMapEntry.getKey());
            }
        }
        for (Map.Entry<String, String> stringMapEntry : newTenantVersionMap.entrySet()) {
            this.tenantVersionMap.put(stringMapEntry.getKey(), stringMapEntry.getValue());
        }

        Map<String, Map<String, String>> newPreMap = new ConcurrentHashMap<>();

        Map<String, String> newActivedMap = nacosRouterPo.getActive();

        if (newActivedMap == null) {
            newActivedMap = new HashMap<>();
        }

        for (Map.Entry<String, String> stringMapEntry : this.activedMap.entrySet()) {
            if (!newActivedMap.containsKey(stringMapEntry.getKey())) {
                this.activedMap.remove(stringMapEntry.getKey());
            }
        }

        for (Map.Entry<String, String> stringMapEntry : newActivedMap.entrySet()) {
            this.activedMap.put(stringMapEntry.getKey(), stringMapEntry.getValue());
        }

        Map<String, Map<String, String>> tenantregionMap = nacosRouterPo.getTenantregion();
        if (tenantregionMap == null) {
            tenantregionMap = new HashMap<>();
        }

        // Only images with a non-blank active region produce pre-routes.
        Set<String> imageNames = newActivedMap.keySet();

        for (String imageName : imageNames) {
            String activeRegion = newActivedMap.getOrDefault(imageName, "");
            if (StringUtils.isBlank(activeRegion)) continue;
            Map<String, String> imagedRegionMap = tenantregionMap.getOrDefault(imageName, new HashMap<>());
            // With active {img:"A"} and tenantregion {img:{A:"t1",B:"t2,t3"}}, this yields preMap
            // {t2:{img:"B"}, t3:{img:"B"}}; t1 follows the active region.
            List<String> preRegions = imagedRegionMap.keySet().stream().filter(regionName -> !activeRegion.equals(regionName)).collect(Collectors.toList());

            for (String preRegion : preRegions) {

                String[] preTenantIds = imagedRegionMap.getOrDefault(preRegion, "").split(",");
                for (String preTenantId : preTenantIds) {
                    if(StringUtils.isBlank(preTenantId)) continue;
                    Map<String, String> imageMapPreRegion = newPreMap.get(preTenantId);
                    if (null == imageMapPreRegion) {
                        imageMapPreRegion = new ConcurrentHashMap<>();
                        newPreMap.put(preTenantId, imageMapPreRegion);
                    }
                    // A tenant listed under several non-active regions keeps the last one
                    // iterated.
                    imageMapPreRegion.put(imageName, preRegion);
                }
            }
        }
        for (Map.Entry<String, Map<String, String>> stringMapEntry : this.preMap.entrySet()) {
            if (!newPreMap.containsKey(stringMapEntry.getKey())) {
                preMap.remove(stringMapEntry.getKey());
            }
        }

        for (Map.Entry<String, Map<String, String>> stringMapEntry : newPreMap.entrySet()) {
            this.preMap.put(stringMapEntry.getKey(), stringMapEntry.getValue());
        }
    }

    String getTargetRegion(String imageName, String tenantId) {
        // Null when the tenant or image has no pre-route, which the predicate treats as "use the
        // active region".
        return this.preMap.getOrDefault(tenantId, new HashMap<>()).get(imageName);
    }


}
