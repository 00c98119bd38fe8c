/*
 * Declares the dispatcher implementation as a bean and builds a Dubbo ServiceBean that exports it
 * under the DwDubboDispatcherService interface. The ServiceBean's options are copied one by one
 * from DwDubboDispatcherServiceProperties.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.provider.temp;

import com.drarenor.dap.nest.infrastructure.dubbo.common.dispatcher.DwDubboDispatcherService;
import com.drarenor.dap.nest.infrastructure.dubbo.provider.dispatcher.DwDubboDispatcherServiceImpl;
import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringContextUtil;

import org.apache.dubbo.config.spring.ServiceBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;

public class DwDubboProviderConfiguration {

    /**
     * This bound properties object supplies every exposure option read in the ServiceBean method
     * below.
     */
    @Autowired
    private DwDubboDispatcherServiceProperties dwDubboDispatcherServiceProperties;

    @Bean
    public DwDubboDispatcherServiceImpl dwDubboDispatcherServiceImpl() {
        return new DwDubboDispatcherServiceImpl();
    }

    @Bean
    public ServiceBean<DwDubboDispatcherService> dwDubboDispatcherServiceServiceBean(DwDubboDispatcherServiceImpl dwDubboDispatcherServiceImpl) {
        // The application context comes from DwSpringContextUtil, so that utility must already
        // hold the context when this bean is created.
        ServiceBean<DwDubboDispatcherService> service = new ServiceBean<>(DwSpringContextUtil.getApplicationContext());
        // Consumers bind to the interface. The ref set next is the object that actually handles
        // the calls.
        service.setInterface(DwDubboDispatcherService.class);
        service.setRef(dwDubboDispatcherServiceImpl);
        // With no configuration, the empty-string defaults are passed straight through to the
        // version, group and path setters.
        service.setVersion(dwDubboDispatcherServiceProperties.getVersion());
        service.setGroup(dwDubboDispatcherServiceProperties.getGroup());
        service.setPath(dwDubboDispatcherServiceProperties.getPath());
        // These flags decide whether the service is exported at all and whether it is registered
        // with the registry. Both are true unless configured otherwise.
        service.setExport(dwDubboDispatcherServiceProperties.isExport());
        service.setToken(dwDubboDispatcherServiceProperties.getToken());
        service.setDeprecated(dwDubboDispatcherServiceProperties.isDeprecated());
        service.setDynamic(dwDubboDispatcherServiceProperties.isDynamic());
        service.setAccesslog(dwDubboDispatcherServiceProperties.getAccesslog());
        // The numeric limits here, and the weight, delay, connections, retries, actives and
        // timeout below, receive -1 when left unset.
        service.setExecutes(dwDubboDispatcherServiceProperties.getExecutes());
        service.setRegister(dwDubboDispatcherServiceProperties.isRegister());
        service.setWeight(dwDubboDispatcherServiceProperties.getWeight());
        service.setDocument(dwDubboDispatcherServiceProperties.getDocument());
        service.setDelay(dwDubboDispatcherServiceProperties.getDelay());
        service.setCluster(dwDubboDispatcherServiceProperties.getCluster());
        service.setProxy(dwDubboDispatcherServiceProperties.getProxy());
        service.setConnections(dwDubboDispatcherServiceProperties.getConnections());
        service.setOnconnect(dwDubboDispatcherServiceProperties.getOnconnect());
        service.setOndisconnect(dwDubboDispatcherServiceProperties.getOndisconnect());
        service.setOwner(dwDubboDispatcherServiceProperties.getOwner());
        service.setLayer(dwDubboDispatcherServiceProperties.getLayer());
        service.setRetries(dwDubboDispatcherServiceProperties.getRetries());
        service.setLoadbalance(dwDubboDispatcherServiceProperties.getLoadbalance());
        // The async flag is copied from its false default unless configured.
        service.setAsync(dwDubboDispatcherServiceProperties.isAsync());
        service.setActives(dwDubboDispatcherServiceProperties.getActives());
        service.setMock(dwDubboDispatcherServiceProperties.getMock());
        service.setValidation(dwDubboDispatcherServiceProperties.getValidation());
        service.setTimeout(dwDubboDispatcherServiceProperties.getTimeout());
        service.setCache(dwDubboDispatcherServiceProperties.getCache());
        service.setTag(dwDubboDispatcherServiceProperties.getTag());
        service.setScope(dwDubboDispatcherServiceProperties.getScope());
        // The last copied option. The built ServiceBean is then returned for Spring to manage.
        service.setPreferSerialization(dwDubboDispatcherServiceProperties.getPreferSerialization());
        return service;
    }
}
