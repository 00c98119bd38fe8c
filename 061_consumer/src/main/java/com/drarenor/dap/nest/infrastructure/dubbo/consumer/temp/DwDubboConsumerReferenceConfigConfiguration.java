/*
 * Builds the dispatcher reference in code rather than through annotations. It copies the settings
 * of the injected DwDubboDispatcherReferenceProperties one by one onto a ReferenceConfig, then
 * obtains the proxy from Dubbo's default SimpleReferenceCache. The resulting bean carries the name
 * "dwDubboDispatcherService", which is the name the dispatcher factory bean's proxies look up.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.consumer.temp;

import com.drarenor.dap.nest.infrastructure.dubbo.common.dispatcher.DwDubboDispatcherService;

import org.apache.dubbo.common.config.ReferenceCache;
import org.apache.dubbo.config.ReferenceConfig;
import org.apache.dubbo.config.utils.SimpleReferenceCache;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;

public class DwDubboConsumerReferenceConfigConfiguration {

    /**
     * The settings must be available as a Spring bean of this type for the bean method to run.
     */
    @Autowired
    private DwDubboDispatcherReferenceProperties dwDubboDispatcherReferenceProperties;

    /**
     * The bean name is the one DwDubboDispatcherServiceFactoryBean fetches through
     * DwSpringBeanUtil.getBean.
     */
    @Bean("dwDubboDispatcherService")
    public DwDubboDispatcherService dwDubboDispatcherService() {
        // Each setter below takes its value straight from the properties bean, so a field's
        // default there becomes the reference's setting unless it is overridden.
        ReferenceConfig<DwDubboDispatcherService> ref = new ReferenceConfig<>();
        ref.setInterface(DwDubboDispatcherService.class);
        ref.setVersion(dwDubboDispatcherReferenceProperties.getVersion());
        ref.setGroup(dwDubboDispatcherReferenceProperties.getGroup());
        ref.setUrl(dwDubboDispatcherReferenceProperties.getUrl());
        ref.setClient(dwDubboDispatcherReferenceProperties.getClient());
        ref.setGeneric(dwDubboDispatcherReferenceProperties.isGeneric());
        ref.setInjvm(dwDubboDispatcherReferenceProperties.isInjvm());
        ref.setInit(dwDubboDispatcherReferenceProperties.isInit());
        ref.setLazy(dwDubboDispatcherReferenceProperties.isLazy());
        ref.setReconnect(dwDubboDispatcherReferenceProperties.getReconnect());
        ref.setSticky(dwDubboDispatcherReferenceProperties.isSticky());
        ref.setProxy(dwDubboDispatcherReferenceProperties.getProxy());
        ref.setStub(dwDubboDispatcherReferenceProperties.getStub());
        ref.setConnections(dwDubboDispatcherReferenceProperties.getConnections());
        ref.setCallbacks(dwDubboDispatcherReferenceProperties.getCallbacks());
        ref.setOnconnect(dwDubboDispatcherReferenceProperties.getOnconnect());
        ref.setOndisconnect(dwDubboDispatcherReferenceProperties.getOndisconnect());
        ref.setOwner(dwDubboDispatcherReferenceProperties.getOwner());
        ref.setLayer(dwDubboDispatcherReferenceProperties.getLayer());
        // The properties default for retries is -1, the same value
        // DwDubboDispatcherServicePostPropertyHandler puts in for the annotation-based reference.
        ref.setRetries(dwDubboDispatcherReferenceProperties.getRetries());
        ref.setLoadbalance(dwDubboDispatcherReferenceProperties.getLoadbalance());
        ref.setAsync(dwDubboDispatcherReferenceProperties.isAsync());
        ref.setActives(dwDubboDispatcherReferenceProperties.getActives());
        ref.setSent(dwDubboDispatcherReferenceProperties.isSent());
        ref.setMock(dwDubboDispatcherReferenceProperties.getMock());
        ref.setValidation(dwDubboDispatcherReferenceProperties.getValidation());
        ref.setTimeout(dwDubboDispatcherReferenceProperties.getTimeout());
        ref.setCache(dwDubboDispatcherReferenceProperties.getCache());
        ref.setCheck(dwDubboDispatcherReferenceProperties.isCheck());
        ref.setTag(dwDubboDispatcherReferenceProperties.getTag());
        ref.setMerger(dwDubboDispatcherReferenceProperties.getMerger());
        // The id is copied from the properties bean and is independent of the Spring bean name
        // above.
        ref.setId(dwDubboDispatcherReferenceProperties.getId());
        ref.setProviderPort(dwDubboDispatcherReferenceProperties.getProviderPort());
        ref.setProviderNamespace(dwDubboDispatcherReferenceProperties.getProviderNamespace());
        ref.setScope(dwDubboDispatcherReferenceProperties.getScope());
        ref.setReferAsync(dwDubboDispatcherReferenceProperties.isReferAsync());
        ref.setUnloadClusterRelated(dwDubboDispatcherReferenceProperties.isUnloadClusterRelated());

        // The default SimpleReferenceCache keys references by group, interface and version; the
        // first get creates the proxy, and later gets with the same key return the cached one
        // instead of referring again.
        ReferenceCache cache = SimpleReferenceCache.getCache();
        return cache.get(ref);
    }


}
