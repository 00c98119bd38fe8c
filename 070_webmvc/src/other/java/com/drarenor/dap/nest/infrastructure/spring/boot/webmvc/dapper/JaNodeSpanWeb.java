/*
 * Marks intercepted calls on Spring MVC controllers as "web" trace spans and supplies the AOP
 * pointcut that selects those calls. getExpression returns the pointcut: a configured value if one
 * is set, otherwise classes annotated RestController or Controller. getNodeSpan checks the class
 * annotations again and resolves a span from one shared node kind, whose argument handler removes
 * servlet and upload objects from the recorded arguments. The bean is registered only when
 * Controller is on the classpath.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.dapper;

import com.drarenor.dap.nest.kernel.core.config.DwConfig;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.JaDapperAspectPointcut;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.JaNodeSpanResolver;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;
import com.drarenor.dap.nest.kernel.core.util.bytecode.aop.JaAopUtil;
import com.drarenor.dap.nest.kernel.core.util.datastructure.JaCollectionUtil;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.core.io.InputStreamSource;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartRequest;

@Component
@ConditionalOnClass(Controller.class)
public class JaNodeSpanWeb implements JaNodeSpanResolver, JaDapperAspectPointcut {

    /**
     * Built once and shared by every web span; the handler gets the invocation arguments as an
     * Object[] and returns the ones to record.
     */
    private static final NodeKind webNodeKind = new NodeKind("web", true)
        .buildReqArgsHandler(args -> {

            Object[] objects = (Object[]) args;

            // An empty argument array is returned as given.
            if (JaCollectionUtil.isEmpty(objects))
                return objects;

            // 根据类型判断filter
            List<Object> result = new ArrayList<>(objects.length);
            // Keeps the order of the remaining arguments; for example, (HttpServletRequest, dto,
            // MultipartFile) becomes (dto), since MultipartFile is an InputStreamSource.
            for (Object obj : objects) {
                if (obj instanceof ServletRequest)
                    continue;
                if (obj instanceof ServletResponse)
                    continue;
                if (obj instanceof MultipartRequest)
                    continue;
                if (obj instanceof InputStreamSource)
                    continue;

                result.add(obj);
            }
            return result.toArray();
        });

    @Override
    public NodeSpan getNodeSpan(MethodInvocation mi) {

        // A class with neither annotation gets null, so a custom pointcut that matches other beans
        // produces no web span.
        if (null == JaAopUtil.getClassAnnotation(mi, RestController.class) &&
                null == JaAopUtil.getClassAnnotation(mi, Controller.class))
            return null;

        return get(webNodeKind);
    }

    @Override
    public String getExpression() {
        // A non-empty dapper.aspect.pointcut.web setting replaces the default expression entirely.
        String expression = DwConfig.get("dapper.aspect.pointcut.web");
        if (DwStringUtil.isNotEmpty(expression))
            return expression;

        // The default matches every method of a class annotated with either annotation.
        return String.format("%s || %s",
                "@within(org.springframework.web.bind.annotation.RestController)",
                "@within(org.springframework.stereotype.Controller)");
    }
}
