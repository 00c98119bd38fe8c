/*
 * Adds tracing to RestTemplate calls. A static block configures the shared RestTemplate node kind:
 * how a call's id comes from its URL argument, which arguments are recorded and how a response is
 * unwrapped. As a pointcut and span resolver, the class matches RestOperations methods and returns
 * that node kind for invocations on a RestTemplate proxy. As a client interceptor, which
 * initNodeSpanResolver puts first on every RestTemplate bean, it copies the transmitted context
 * and a parent span id into each outgoing request's headers.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot.dapper.node;

import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringAopUtil;
import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringBeanUtil;
import com.drarenor.dap.nest.kernel.core.context.DwMapContextChain;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.JaDapperAspectPointcut;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.JaNodeSpanResolver;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.util.datastructure.DwCollectionUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.ReflectiveMethodInvocation;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
@ConditionalOnClass(name = "org.springframework.web.client.RestTemplate")
public class DwNodeSpanRestTemplate implements JaNodeSpanResolver, JaDapperAspectPointcut, ClientHttpRequestInterceptor {

    public static final String ProxyClassName = "org.springframework.web.client.RestTemplate";

    static {
        // Runs once when the class is loaded and configures the shared NodeKind constant, not
        // per-instance state.
        DwNodeSpanRestTemplate.initNodeKind();
    }

    private static void initNodeKind() {
        // A ResponseEntity result is recorded as its body, without status or headers. Any other
        // result is kept as it is.
        NodeKind.Constant.RestTemplate.buildRspHandler(o -> o instanceof ResponseEntity ? ((ResponseEntity) o).getBody() : o).
                buildNodeIdHandler(input -> {
                    MethodInvocation invocation = (MethodInvocation) input;
                    Object[] arguments = invocation.getArguments();
                    if (DwCollectionUtil.isNotEmpty(arguments)) {
                        final Object argument = arguments[0];
                        // A String or URI first argument is used verbatim as the node id. For
                        // example, getForObject("/users/{id}", ...) gives "/users/{id}", with its
                        // template variables unexpanded.
                        if (argument instanceof String || argument instanceof URI) {
                            return argument.toString();
                        } else if (argument instanceof RequestEntity) {
                            return ((RequestEntity) argument).getUrl().toString();
                        }
                    }
                    // Without a usable first argument, the id falls back to the method's hash code
                    // in decimal, so such calls share one id per method.
                    return invocation.getMethod().hashCode() + "";
                })
                .buildReqArgsHandler(input -> {
                    Object[] args = input;
                    // Null or empty argument arrays are returned as they are.
                    if (DwCollectionUtil.isEmpty(args)) {
                        return args;
                    }
                    final ArrayList<Object> objects = new ArrayList<>(args.length);
                    for (Object arg : args) {
                        // URL, HTTP method and response-type arguments are dropped, and HttpEntity
                        // arguments are reduced to their body. For example, exchange(url,
                        // HttpMethod.POST, entity, String.class) records only [entity body],
                        // because String.class is a Type.
                        if ((arg instanceof String)
                                || (arg instanceof URI)
                                || (arg instanceof HttpMethod)
                                || (arg instanceof Type)
                                || (arg instanceof ParameterizedTypeReference)
                        ) {
                            continue;

                        } else if (arg instanceof HttpEntity) {
                            objects.add(((HttpEntity) arg).getBody());
                        } else {
                            objects.add(arg);
                        }
                    }
                    return objects.toArray();
                })
                .buildSpanIdThreadLocal();
    }


    @Override
    public NodeSpan getNodeSpan(MethodInvocation invocation) {
        // Only Spring AOP reflective invocations expose a proxy; any other invocation yields null.
        if (invocation instanceof ReflectiveMethodInvocation) {
            final Object proxy = ((ReflectiveMethodInvocation) invocation).getProxy();
            // The match relies on the proxy's string form starting with the RestTemplate class
            // name.
            if (proxy.toString().startsWith(ProxyClassName)) {
                return get(NodeKind.Constant.RestTemplate);
            }
        }
        return null;
    }

    @Override
    public String getExpression() {
        // Covers every method declared on RestOperations, whatever its arguments.
        return "execution(* org.springframework.web.client.RestOperations.*(..))";
    }

    @NonNull
    @Override
    public ClientHttpResponse intercept(HttpRequest request, @NonNull byte[] body, ClientHttpRequestExecution execution) throws IOException {
        final HttpHeaders headers = request.getHeaders();
        // Each transmitted context entry becomes a request header. add appends, so an existing
        // header with the same name keeps its earlier values as well.
        DwMapContextChain.getInstance().transmit().forEach(headers::add);
        headers.add(DwMDC.KeyParentSpanId, NodeKind.Constant.RestTemplate.transmitSpanId());
        return execution.execute(request, body);
    }

    @Override
    public void initNodeSpanResolver() {
        // RestTemplate beans are looked up rather than injected, so this only affects templates
        // that already exist when it runs.
        final List<RestTemplate> beanList = DwSpringBeanUtil.getBeanList(RestTemplate.class);
        if (DwCollectionUtil.isNotEmpty(beanList)) {
            // The interceptor goes onto the unwrapped target at index 0, so it runs before the
            // template's existing interceptors.
            beanList.forEach(restTemplate -> ((RestTemplate) DwSpringAopUtil.getSingletonTarget(restTemplate)).getInterceptors().add(0, this));
        } else {
            DwLog.warn("JaNodeSpanRestTemplate add interceptor error : restTemplate is null");
        }
    }
}
