package com.drarenor.dap.nest.kernel.core.rpc;

import com.drarenor.dap.nest.kernel.core.rpc.meta.DwRpcClientMethod;
import com.drarenor.dap.nest.kernel.core.util.reflect.clazz.JaClassUtil;
import com.drarenor.dap.nest.kernel.meta.DwReturn2;

import java.lang.reflect.Method;
import java.util.Arrays;

import lombok.SneakyThrows;

public class DwRpcMethodProcessor {

    private DwRpcMethodProcessor() {
    }

    /**
     * Records the method by names only so it can cross a process boundary. The given
     * declaringClass is recorded, not the method's own declaring class.
     */
    public static DwRpcClientMethod getClientMethod(Method method, Class<?> declaringClass) {
        DwRpcClientMethod clientMethod = new DwRpcClientMethod();
        clientMethod.setDeclaringClassName(declaringClass.getName());
        clientMethod.setMethodName(method.getName());
        clientMethod.setParameterTypeNames(Arrays.stream(method.getParameterTypes()).map(Class::getName).toArray(String[]::new));
        return clientMethod;
    }

    /**
     * @return the method the client called (r1) and the arguments to call it with (r2)
     */
    @SneakyThrows(NoSuchMethodException.class)
    public static DwReturn2<Method, Object[]> getServerMethod(DwRpcClientMethod clientMethod) {
        // Each type name must load in this process. Overloads are told apart by these types.
        Class<?>[] parameterTypes = Arrays.stream(clientMethod.getParameterTypeNames()).map(JaClassUtil::getClass).toArray(Class[]::new);
        // getMethod finds public methods only, inherited ones included.
        Method method = JaClassUtil.getClass(clientMethod.getDeclaringClassName()).getMethod(clientMethod.getMethodName(), parameterTypes);
        return new DwReturn2<>(method, clientMethod.getParameterArray());
    }
}
