/*
 * Spring FactoryBean whose product is a JDK dynamic proxy of the given interface. Each proxied
 * method call becomes a DwRpcClientMethod carrying the call's arguments and is sent through
 * DwDubboDispatcherService.dispatch. The caller gets back only getData() of the returned
 * DwResultDTO.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.consumer.dispatcher;

import com.drarenor.dap.nest.infrastructure.dubbo.common.dispatcher.DwDubboDispatcherService;
import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringBeanUtil;
import com.drarenor.dap.nest.kernel.core.rpc.DwRpcMethodProcessor;
import com.drarenor.dap.nest.kernel.core.rpc.meta.DwRpcClientMethod;
import com.drarenor.dap.nest.kernel.core.util.bytecode.proxy.JaProxyJdk;
import com.drarenor.dap.nest.kernel.core.util.bytecode.proxy.handler.JaInvocationHandler;
import com.drarenor.dap.nest.kernel.meta.dto.DwResultDTO;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.springframework.beans.factory.FactoryBean;

/**
 * dubbo本地的dubbo代理
 *
 */

public class DwDubboDispatcherServiceFactoryBean<T> implements FactoryBean<T> {

    /**
     * Interface that the proxy implements; getObjectType reports it as well.
     */
    private final Class<T> interfaceClass;

    /**
     * Left null until the first proxied call, when it is fetched from Spring by the name
     * "dwDubboDispatcherService", so the dispatcher bean need not exist while this factory is
     * being built.
     */
    private DwDubboDispatcherService dwDubboDispatcherService = null;

    private InvocationHandler invocationHandler;

    public DwDubboDispatcherServiceFactoryBean(Class<T> interfaceClass) {
        this.interfaceClass = interfaceClass;

        invocationHandler = new JaInvocationHandler() {
            @Override
            public Object execute(Object proxy, Method method, Object[] args) {
                if (null == dwDubboDispatcherService) {
                    dwDubboDispatcherService = (DwDubboDispatcherService) DwSpringBeanUtil.getBean("dwDubboDispatcherService");
                }

                // The client method is resolved from the reflected method and its declaring
                // interface; for a no-arg method the JDK proxy passes null as args, and that null
                // is set as the parameter array.
                DwRpcClientMethod clientMethod = DwRpcMethodProcessor.getClientMethod(method, method.getDeclaringClass());

                //传入参数
                clientMethod.setParameterArray(args);

                DwResultDTO<Object> response = dwDubboDispatcherService.dispatch(clientMethod);
                return response.getData();
            }
        };
    }

    public T getObject() {
        // Each call builds a new proxy, but because isSingleton returns true, Spring caches the
        // first one and hands it out for every injection.
        return (T) JaProxyJdk.newInstance(interfaceClass, invocationHandler);
    }

    @Override
    public Class<?> getObjectType() {
        return this.interfaceClass;
    }

    @Override
    public boolean isSingleton() {
        return true;
    }
}
