package com.drarenor.dap.nest.kernel.core.dapper.aspect;

import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.dapper.DwDapper;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.dapper.meta.RspSpan;
import com.drarenor.dap.nest.kernel.core.util.bytecode.aop.DwAopUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aopalliance.aop.Advice;
import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.Pointcut;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.AbstractPointcutAdvisor;
import org.springframework.aop.support.AopUtils;
import org.springframework.aop.support.StaticMethodMatcherPointcut;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.stereotype.Component;

/**
 * Traces the calls that the resolver beans (a {@link DwNodeSpanResolver} that is a
 * {@link DwDapperAspectPointcut}) match: the first resolver that gives a span wins. Works when
 * dw.dapper.init is true.
 */
@Component
public class DwDapperAdvisor extends AbstractPointcutAdvisor implements MethodInterceptor, BeanFactoryAware, SmartInitializingSingleton {

    private ConfigurableListableBeanFactory beanFactory;
    /**
     * Volatile so the unlocked fast path below sees a fully built list.
     */
    private volatile List<Resolver> resolvers;
    /**
     * Guards re-entry: creating the resolver beans can reach matches on this same thread, and the
     * lock below is reentrant.
     */
    private boolean loading;

    private final Pointcut pointcut = new StaticMethodMatcherPointcut() {
        @Override
        public boolean matches(Method method, Class<?> targetClass) {
            // Before the resolvers load this matches nothing, so beans created earlier get no
            // proxy.
            return resolvers().stream().anyMatch(resolver -> resolver.matches(method, targetClass));
        }
    };

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = (ConfigurableListableBeanFactory) beanFactory;
    }

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Advice getAdvice() {
        return this;
    }

    @Override
    public void afterSingletonsInstantiated() {
        // Each resolver's init runs once, after every singleton exists.
        resolvers().forEach(resolver -> resolver.resolver.initNodeSpanResolver());
    }

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        // With no target object, the method's declaring class stands in for the target class.
        Class<?> targetClass = null == invocation.getThis() ? invocation.getMethod().getDeclaringClass()
                : AopUtils.getTargetClass(invocation.getThis());
        // Resolvers are tried in bean order; one that matches but returns null lets the next one
        // try.
        for (Resolver resolver : resolvers()) {
            if (resolver.matches(invocation.getMethod(), targetClass)) {
                NodeSpan nodeSpan = resolver.resolver.getNodeSpan(invocation);
                if (null != nodeSpan) {
                    return trace(nodeSpan, invocation);
                }
            }
        }
        // No resolver gave a span: the call runs untraced.
        return invocation.proceed();
    }

    private static Object trace(NodeSpan nodeSpan, MethodInvocation invocation) throws Throwable {
        NodeKind nodeKind = nodeSpan.getNodeKind();
        // A node id the resolver already set is kept; otherwise the kind's handler, else the
        // method's full name, supplies it.
        if (null == nodeSpan.getNodeId()) {
            nodeSpan.setNodeId(null == nodeKind.getNodeIdHandler() ? DwAopUtil.getFullName(invocation.getMethod())
                    : nodeKind.getNodeIdHandler().apply(invocation));
        }
        // The handler changes only what the request log holds; the call still proceeds with its
        // own arguments.
        Object[] reqArgs = null == nodeKind.getReqArgsHandler() ? invocation.getArguments()
                : nodeKind.getReqArgsHandler().apply(invocation.getArguments());
        // The rsp handler rewrites only the logged result; the caller still gets the call's own
        // return value.
        return DwDapper.dapperR(nodeSpan, reqArgs, invocation::proceed, rsp -> {
            if (null != nodeKind.getRspHandler()) {
                ((RspSpan) rsp).setResult(nodeKind.getRspHandler().apply(((RspSpan) rsp).getResult()));
            }
        });
    }

    /**
     * The resolver beans; none before the bean definitions are frozen (post-processors are not traced),
     * and none while they are being created.
     */
    private List<Resolver> resolvers() {
        if (null != resolvers) {
            return resolvers;
        }
        synchronized (this) {
            // While loading or before the definitions freeze, an empty list is returned without
            // being cached, so a later call loads again.
            if (null != resolvers || loading || !beanFactory.isConfigurationFrozen()) {
                return null == resolvers ? Collections.emptyList() : resolvers;
            }
            // Read once; when off, the empty list is cached for the life of the process.
            if (!DwProperty.getBoolean("dw.dapper.init", false)) {
                return resolvers = Collections.emptyList();
            }
            loading = true;
            try {
                List<Resolver> list = new ArrayList<>();
                // Only beans that implement both interfaces become resolvers.
                beanFactory.getBeansOfType(DwDapperAspectPointcut.class).values().forEach(bean -> {
                    if (bean instanceof DwNodeSpanResolver) {
                        AspectJExpressionPointcut expression = new AspectJExpressionPointcut();
                        expression.setExpression(bean.getExpression());
                        expression.setBeanFactory(beanFactory);
                        list.add(new Resolver((DwNodeSpanResolver) bean, expression));
                    }
                });
                // Assigned only once fully built, so other threads never see a partial list. On
                // failure resolvers stays null and the next call retries.
                return resolvers = list;
            } finally {
                loading = false;
            }
        }
    }

    private static class Resolver {
        private final DwNodeSpanResolver resolver;
        private final AspectJExpressionPointcut expression;

        Resolver(DwNodeSpanResolver resolver, AspectJExpressionPointcut expression) {
            this.resolver = resolver;
            this.expression = expression;
        }

        boolean matches(Method method, Class<?> targetClass) {
            try {
                // The class filter is checked first. A failing expression is logged and counts as
                // no match, so it does not stop the other resolvers.
                return expression.getClassFilter().matches(targetClass) && expression.matches(method, targetClass);
            } catch (RuntimeException e) {
                DwLog.warn("dapper pointcut error:{}", expression.getExpression(), e);
                return false;
            }
        }
    }
}
