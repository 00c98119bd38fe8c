/*
 * Marks controller methods as "web" spans for the tracing aspect. getExpression supplies the
 * pointcut: a configured expression if one is set, otherwise one matching classes annotated
 * RestController or Controller. getNodeSpan returns null unless the invoked class carries one of
 * those annotations, and otherwise delegates to get with the web kind. That kind's argument
 * handler drops servlet request/response, multipart and stream-source arguments, so only business
 * parameters are kept as request arguments.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.dapper;

import com.drarenor.dap.nest.kernel.core.config.DwConfig;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.JaDapperAspectPointcut;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.JaNodeSpanResolver;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;
import com.drarenor.dap.nest.kernel.core.util.bytecode.aop.JaAopUtil;
import com.drarenor.dap.nest.kernel.core.util.datastructure.DwCollectionUtil;

import java.util.ArrayList;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.core.io.InputStreamSource;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartRequest;

/**
 * @Description http切片
 */
@Component
@ConditionalOnClass({Controller.class})
public class DwNodeSpanWeb implements JaNodeSpanResolver, JaDapperAspectPointcut {

    // One static kind and handler are shared by every web invocation; the handler keeps no state
    // between calls.
    private static final NodeKind webNodeKind = new NodeKind("web", true).buildReqArgsHandler(args -> {
        Object[] arguments = args;

        // 只保留 controller 的方法请求参数
        if(DwCollectionUtil.isEmpty(arguments)){
            // Empty arguments are returned unchanged, without building a new array.
            return arguments;
        }
        ArrayList<Object> objects = new ArrayList<>(arguments.length);
        // Example: (HttpServletRequest req, UserDTO dto, HttpServletResponse resp) becomes [dto];
        // a null argument fails every instanceof test and is kept.
        for (Object argument : arguments) {
            // 排除(req/out/resp)对象
            if(!(argument instanceof ServletRequest
                    || argument instanceof ServletResponse
                    || argument instanceof MultipartRequest
                    || argument instanceof InputStreamSource)){
                objects.add(argument);
            }
        }
        return objects.toArray();
    });

    @Override
    public NodeSpan getNodeSpan(MethodInvocation invocation) {
        // This repeats the annotation check at runtime, so a configured pointcut that matches
        // non-controller classes still yields no span for them.
        if(null == JaAopUtil.getClassAnnotation(invocation, RestController.class)
                && null == JaAopUtil.getClassAnnotation(invocation, Controller.class)
        ){ return null; }
        // 解析 NodeSpan
        return get(webNodeKind);
    }

    @Override
    public String getExpression() {
        String result = DwConfig.get("dapper.aspect.pointcut.web");
        // A non-empty configured value replaces the default entirely.
        if(DwStringUtil.isNotEmpty(result)){ return result; }
        // controller 拦截器
        return String.format("%s || %s",
                "@within(org.springframework.web.bind.annotation.RestController)",
                "@within(org.springframework.stereotype.Controller)"
        );
    }
}
