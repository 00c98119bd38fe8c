package com.drarenor.dap.nest.kernel.core.util.bytecode.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class JaProxyJdk {

    private JaProxyJdk() {
    }

    public static Object newInstance(Class<?> type, InvocationHandler handler) {
        // type must be an interface; the proxy is defined in its class loader.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
