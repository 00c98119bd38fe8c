/*
 * Links tracing to Feign clients in two ways. As a span resolver, it turns calls on @FeignClient
 * classes into "rpc" spans and records the client name as a service dependency. As a Feign request
 * interceptor, it copies the transmitted context map and the parent span id into outgoing request
 * headers. Both roles share one static NodeKind.
 */
package com.drarenor.dap.nest.infrastructure.spring.cloud.openfeign;

import com.drarenor.dap.nest.kernel.core.context.DwMapContextChain;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.JaDapperAspectPointcut;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.JaNodeSpanResolver;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.dapper.servicemesh.DwServiceDependencyRegistry;
import com.drarenor.dap.nest.kernel.core.util.bytecode.aop.JaAopUtil;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.util.Map;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Component;

@Component
public class JaNodeSpanFeign implements JaNodeSpanResolver, JaDapperAspectPointcut, RequestInterceptor {

    /**
     * The same node kind that builds spans in getNodeSpan supplies the span id that apply sends as
     * the parent.
     */
    private static final NodeKind feignNodeKind = new NodeKind("rpc").buildSpanIdThreadLocal();

    @Override
    public NodeSpan getNodeSpan(MethodInvocation methodInvocation) {
        FeignClient feignClient = (FeignClient) JaAopUtil.getClassAnnotation(methodInvocation, FeignClient.class);
        if (null != feignClient) { // 如果找到 @FeignClient 注解
            // 增加拓扑信息
            DwServiceDependencyRegistry.reportDependency(feignClient.name());
            return get(feignNodeKind);
        }
        // A method on a class without @FeignClient gets no span here.
        return null;
    }

    @Override
    public String getExpression() {
        // This matches methods declared within any type annotated with @FeignClient.
        return "@within(org.springframework.cloud.openfeign.FeignClient)";
    }

    @Override
    public void apply(RequestTemplate template) {
        Map<String, String> context = DwMapContextChain.getInstance().transmit();
        // Each context entry becomes a header with the same name and value.
        context.forEach(template::header);
        template.header(DwMDC.KeyParentSpanId, feignNodeKind.transmitSpanId());
    }
}
