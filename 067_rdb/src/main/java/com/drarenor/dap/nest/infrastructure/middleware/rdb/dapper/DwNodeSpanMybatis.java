/*
 * Resolves trace node spans for MyBatis mapper calls and builds the AspectJ pointcut expression
 * that selects those calls. getNodeSpan marks an invocation as a database node when its proxy is a
 * MyBatis mapper proxy. getExpression either uses a configured expression or derives one from the
 * @MapperScans or @MapperScan annotations on the main application class. To derive it, the three
 * addBasePackages overloads step down from the class, to the container annotation, to each single
 * annotation. Every expression returned ends with the @within Mapper clause, so annotated mappers
 * match even outside any scanned package.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rdb.dapper;

import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringContextUtil;
import com.drarenor.dap.nest.kernel.core.config.DwConfig;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.DwDapperAspectPointcut;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.DwNodeSpanResolver;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;
import com.drarenor.dap.nest.kernel.core.util.datastructure.DwCollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.aopalliance.intercept.MethodInvocation;
import org.mybatis.spring.annotation.MapperScan;
import org.mybatis.spring.annotation.MapperScans;
import org.springframework.aop.framework.ReflectiveMethodInvocation;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * Registered as a bean only when both named MyBatis classes are on the classpath.
 */
@Component
@ConditionalOnClass(name = {"org.mybatis.spring.annotation.MapperScan", "org.apache.ibatis.binding.MapperProxy"})
public class DwNodeSpanMybatis implements DwNodeSpanResolver, DwDapperAspectPointcut {
    // Matched as a prefix of the proxy's toString() text, not through an instanceof check.
    public static final String ProxyClassName = "org.apache.ibatis.binding.MapperProxy";

    public NodeSpan getNodeSpan(MethodInvocation invocation) {
        // Only Spring's ReflectiveMethodInvocation exposes the proxy here; any other invocation
        // type, or a proxy whose text has another prefix, yields null.
        if (invocation instanceof ReflectiveMethodInvocation) {
            Object proxy = ((ReflectiveMethodInvocation) invocation).getProxy();
            if (proxy.toString().startsWith(ProxyClassName)) {
                return get(NodeKind.Constant.Db);
            }
        }
        return null;
    }

    @Override
    public String getExpression() {
        String expression = DwConfig.get("dapper.aspect.pointcut.mybatis");
        // A configured expression is used as given, with the Mapper annotation clause appended
        // after ||.
        if (DwStringUtil.isNotEmpty(expression)) {
            return expression + " || @within(org.apache.ibatis.annotations.Mapper)";
        } else {
            List<String> basePackages = new ArrayList<>(addBasePackages(DwSpringContextUtil.getMainApplicationClass()));
            Set<String> basePackageSet = new HashSet<>();
            // An entry may itself hold comma-separated packages; splitting them into a set drops
            // duplicates, so entries "a.b,c.d" and "a.b" give {a.b, c.d}.
            basePackages.forEach(basePackage -> basePackageSet.addAll(Arrays.asList(basePackage.split(","))));
            if (basePackageSet.size() > 1) {
                DwLog.get().warn("multiple mybatis mapper scan package");
            }
            StringBuilder expressionBuilder = new StringBuilder();
            // Adds one execution clause per package, each followed by ||, in the set's unspecified
            // order. For {a.b} the result is "execution(* a.b..*.*(..)) ||
            // @within(org.apache.ibatis.annotations.Mapper)"; with no packages only the @within
            // clause remains.
            for (String s : basePackageSet) {
                expressionBuilder.append(String.format("execution(* %s..*.*(..)) || ", s));
            }
            expression = expressionBuilder + "@within(org.apache.ibatis.annotations.Mapper)";
        }
        return expression;
    }

    // @MapperScans takes precedence and @MapperScan is read only when it is absent; a class
    // carrying neither gives an empty list.
    private List<String> addBasePackages(Class<?> importingClass) {
        List<String> basePackages = new ArrayList<>();
        MapperScans mapperScans = importingClass.getAnnotation(MapperScans.class);
        if (null != mapperScans) {
            basePackages.addAll(addBasePackages(mapperScans, importingClass));
        } else {
            MapperScan mapperScan = importingClass.getAnnotation(MapperScan.class);
            if (null != mapperScan) {
                basePackages.addAll(addBasePackages(mapperScan, importingClass));
            }
        }
        return basePackages;
    }

    // An empty container falls back to the importing class's package; otherwise each contained
    // @MapperScan contributes its own packages.
    private List<String> addBasePackages(MapperScans mapperScans, Class<?> importingClass) {
        List<String> basePackages = new ArrayList<>();
        if (DwCollectionUtil.isEmpty(mapperScans.value())) {
            basePackages.add(ClassUtils.getPackageName(importingClass.getName()));
        } else {
            for (MapperScan mapperScan : mapperScans.value()) {
                basePackages.addAll(addBasePackages(mapperScan, importingClass));
            }
        }
        return basePackages;
    }

    private List<String> addBasePackages(MapperScan annotation, Class<?> importingClass) {
        List<String> basePackages = new ArrayList<>();
        // Entries from value and basePackages are kept only when they have text, and each class in
        // basePackageClasses contributes its package name.
        basePackages.addAll(Arrays.stream(annotation.value()).filter(StringUtils::hasText).collect(Collectors.toList()));
        basePackages.addAll(Arrays.stream(annotation.basePackages()).filter(StringUtils::hasText).collect(Collectors.toList()));
        basePackages.addAll(Arrays.stream(annotation.basePackageClasses()).map(ClassUtils::getPackageName).collect(Collectors.toList()));

        // No package given: fall back to the importing class's package
        if (DwCollectionUtil.isEmpty(basePackages)) {
            basePackages.add(ClassUtils.getPackageName(importingClass));
        }

        return basePackages;
    }
}
