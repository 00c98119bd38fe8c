/*
 * Exposes a dispatcher over Dubbo. It resolves the server method described by a DwRpcClientMethod
 * and runs it through DwRpcServerProcessor on a Spring bean of the declaring class. Beans are
 * cached by class name.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.provider.dispatcher;

import com.drarenor.dap.nest.infrastructure.dubbo.common.dispatcher.DwDubboDispatcherService;
import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringBeanUtil;
import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringContextUtil;
import com.drarenor.dap.nest.kernel.core.rpc.DwRpcMethodProcessor;
import com.drarenor.dap.nest.kernel.core.rpc.DwRpcServerProcessor;
import com.drarenor.dap.nest.kernel.core.rpc.meta.DwRpcClientMethod;
import com.drarenor.dap.nest.kernel.core.util.datastructure.DwCollectionUtil;
import com.drarenor.dap.nest.kernel.core.util.reflect.clazz.JaClassUtil;
import com.drarenor.dap.nest.kernel.meta.dto.DwResultDTO;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.dubbo.config.annotation.DubboService;
import org.apache.dubbo.config.spring.context.annotation.EnableDubbo;

@EnableDubbo
@DubboService
public class DwDubboDispatcherServiceImpl implements DwDubboDispatcherService {

    /**
     * The key is the declaring class name. computeIfAbsent stores nothing when getInvokeBean
     * returns null, so a class with no bean is looked up again on every call.
     */
    private Map<String, Object> beanCacheMap = new ConcurrentHashMap<>();

    @Override
    public DwResultDTO<Object> dispatch(DwRpcClientMethod request) {
        // The bean lookup is passed as a supplier, so it only runs when the processor asks for it.
        return DwRpcServerProcessor.executeResult(DwRpcMethodProcessor.getServerMethod(request), () -> beanCacheMap.computeIfAbsent(request.getDeclaringClassName(), this::getInvokeBean));
    }

    private Object getInvokeBean(String className) {
        Class<?> targetClass = JaClassUtil.getClass(className);
        List<?> beanList = DwSpringBeanUtil.getBeanList(targetClass);
        // A type with no beans yields null.
        if (DwCollectionUtil.isEmpty(beanList)) {
            return null;
        }
        // A single candidate is used directly. Two or more fall through to the name-based choice,
        // where order follows getBeanNamesForType.
        if (beanList.size() == 1) {
            return beanList.get(0);
        }
        return selectDubboReferenceBean(targetClass);
    }

    // Picks the first bean of the type that is not the dispatcher service itself
    private Object selectDubboReferenceBean(Class<?> targetClass) {
        String[] beanNames = DwSpringContextUtil.getApplicationContext().getBeanNamesForType(targetClass);
        for (String beanName : beanNames) {
            // A name ending in this suffix is skipped even when it is the only other match.
            if (beanName.endsWith("dwDubboDispatcherService")) {
                continue;
            }
            return DwSpringBeanUtil.getBean(beanName);
        }

        // This is reached only when every name of the type carries the dispatcher suffix.
        return null;
    }

}
