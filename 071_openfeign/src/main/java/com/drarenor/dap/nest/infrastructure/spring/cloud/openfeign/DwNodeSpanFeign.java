/*
 * Marks calls on Feign client interfaces as trace spans and carries context and span data into
 * outgoing HTTP requests. The pointcut expression selects methods of types annotated with
 * FeignClient. getNodeSpan reads that annotation from the invoked class, subscribes the client
 * name and returns a span of the shared "feign" node kind. apply then copies the transmitted
 * context entries and that kind's span id into the request headers.
 */
package com.drarenor.dap.nest.infrastructure.spring.cloud.openfeign;

import com.drarenor.dap.nest.kernel.core.context.DwMapContextChain;
import com.drarenor.dap.nest.kernel.core.dapper.DwDapperServiceSubscribe;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.DwDapperAspectPointcut;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.DwNodeSpanResolver;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.util.bytecode.aop.DwAopUtil;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Component;

/**
 * Feign是一个http请求调用的轻量级客户端组件, 其方式是通过动态代理来实现的,<br>
 * 因此要通过aop来拦截<br>
 * 此外, 由于FeignClient注解是用接口的方式定义的, 代理类的方法注解是无法拿到的, 只能通过接口的来拿注解<br>
 * 通过RequestInterceptor方式注入到feign实现对追踪信息的自动包装
 */
@Component
public class DwNodeSpanFeign implements DwNodeSpanResolver, DwDapperAspectPointcut,
                                        RequestInterceptor {
    /**
     * Kept static so that the span built in getNodeSpan and the parent span id header written in
     * apply come from the same kind instance.
     */
    private static final NodeKind feignNodeKind = new NodeKind("feign").buildSpanIdThreadLocal();

    @Override
    public NodeSpan getNodeSpan(MethodInvocation methodInvocation) {
        FeignClient feignClient = DwAopUtil.getClassAnnotation(methodInvocation, FeignClient.class);
        if (null != feignClient) {
            DwDapperServiceSubscribe.subscribe(feignClient.name());
            return get(feignNodeKind);
        }
        // Returns null when the invoked class has no FeignClient annotation, so such a call gets
        // no feign span.
        return null;
    }

    @Override
    public String getExpression() {
        return "@within(org.springframework.cloud.openfeign.FeignClient)";
    }

    @Override
    public void apply(RequestTemplate requestTemplate) {
        //context data => http header
        DwMapContextChain.getInstance().transmit().forEach(requestTemplate::header);
        //span data => http header  (本地定义的线程变量)
        requestTemplate.header(DwMDC.KeyParentSpanId, feignNodeKind.transmitSpanId());
    }
}
