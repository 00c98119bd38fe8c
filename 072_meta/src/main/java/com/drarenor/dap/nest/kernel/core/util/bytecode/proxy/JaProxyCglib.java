package com.drarenor.dap.nest.kernel.core.util.bytecode.proxy;

import java.lang.reflect.Method;

import org.springframework.cglib.proxy.Callback;
import org.springframework.cglib.proxy.Enhancer;
import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.cglib.proxy.MethodProxy;
import org.springframework.cglib.proxy.NoOp;
import org.springframework.util.ReflectionUtils;

/**
 * Subclass proxies: each call of a method that the class declares goes through the handler.
 */
public class JaProxyCglib {

    private JaProxyCglib() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<T> type, Handler handler) {
        Enhancer enhancer = new Enhancer();
        // type must be a non-final class with a usable no-arg constructor; final methods are not
        // intercepted.
        enhancer.setSuperclass(type);
        // Callback 0 passes Object methods straight through; callback 1 sends the rest to the
        // handler, whose invoker calls the superclass method.
        enhancer.setCallbacks(new Callback[]{NoOp.INSTANCE, (MethodInterceptor) (proxy, method, args, methodProxy) ->
                handler.apply(proxy, method, args, methodProxy, () -> methodProxy.invokeSuper(proxy, args))});
        // These indexes must match the callback array order above.
        enhancer.setCallbackFilter(method -> ReflectionUtils.isObjectMethod(method) ? 0 : 1);
        return (T) enhancer.create();
    }

    @FunctionalInterface
    public interface Handler {
        Object apply(Object proxy, Method method, Object[] args, MethodProxy methodProxy, Invoker invoker) throws Throwable;
    }

    /**
     * Calls the proxied method itself.
     */
    @FunctionalInterface
    public interface Invoker {
        Object invoke() throws Throwable;
    }
}
