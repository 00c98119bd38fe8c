package com.drarenor.dap.nest.kernel.core.util.bytecode.proxy.handler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.springframework.util.ReflectionUtils;

/**
 * An interface proxy's handler: the Object methods (equals, hashCode, toString) answer for the handler,
 * the others go to execute.
 */
public abstract class JaInvocationHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods run on the handler, not the proxy, so toString never reaches execute or
        // recurses.
        return ReflectionUtils.isObjectMethod(method) ? method.invoke(this, args) : execute(proxy, method, args);
    }

    public abstract Object execute(Object proxy, Method method, Object[] args) throws Throwable;
}
