/*
 * Builds the Redis key strings that both rate-limiting aspects check. Each key combines the
 * intercepted method's class and method name with one value per requested dimension. Tenant, user
 * and system ids come from UserUtils, and the IP comes from the current servlet request. The
 * custom value is produced by evaluating the annotation's SpEL param against the call's arguments.
 * The operator then joins the values into one combined key (AND) or makes one key per value (OR).
 */
package com.drarenor.dap.middle.cache.limiter;

import com.drarenor.dap.middle.cache.limiter.enums.RateLimitingDimensionEnum;
import com.drarenor.dap.middle.cache.limiter.enums.RateLimitingDimensionOperatorEnum;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.util.NetUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import javax.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.CodeSignature;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class RateLimiterKeyGenerators {
    // 将 SpelExpressionParser 作为一个静态字段，避免多次实例化
    private static final ExpressionParser parser = new SpelExpressionParser();
    /**
     * Returns keys in dimension order. For example, with target com.a.OrderService, method pay,
     * dimensions {TENANT, USER}, tenant t1 and user u9, AND gives the single key
     * rate:limiter:{RateLimiter}com.a.OrderService.pay:t1:u9, while OR gives one key ending in :t1
     * and another ending in :u9.
     */
    public static List<String> generateRateLimiterKey(Object[] args, Object target, Signature signature, String param,
                                                      RateLimitingDimensionEnum[] rateLimitingDimensionEnums, RateLimitingDimensionOperatorEnum rateLimitingDimensionOperatorEnum) {
        List<String> dimensionList = new ArrayList<>();
        // The braces make {RateLimiter} a Redis Cluster hash tag, so in a cluster every key built
        // here hashes to the same slot.
        String defaultPrefix = "{RateLimiter}"+target.getClass().getName()+"."+signature.getName();
        for (RateLimitingDimensionEnum rateLimitingDimensionEnum : rateLimitingDimensionEnums) {
            switch (rateLimitingDimensionEnum) {
                case TENANT:
                    // An id is added only when StrUtils reports it non-empty, so this dimension
                    // can contribute nothing and the list may end up shorter than the dimensions
                    // array.
                    if (StrUtils.isNotEmpty(UserUtils.getTenantId())) {
                        dimensionList.add(UserUtils.getTenantId());
                    }
                    break;
                case USER:
                    if (StrUtils.isNotEmpty(UserUtils.getUserId())) {
                        dimensionList.add(UserUtils.getUserId());
                    }
                    break;
                case SYS:
                    if (StrUtils.isNotEmpty(UserUtils.getSysId())) {
                        dimensionList.add(UserUtils.getSysId());
                    }
                    break;
                case IP:
                    // The IP is added without an emptiness check, unlike the id dimensions above.
                    dimensionList.add(RateLimiterKeyGenerators.getClientIP());
                    break;
                case CUSTOM_PARAM:
                    // The target object becomes the SpEL root and each parameter becomes a
                    // #variable, so a param such as #orderId reads the call's own argument.
                    StandardEvaluationContext context = new StandardEvaluationContext();
                    //获取当前对象 root要写前面
                    context.setRootObject(target);
                    String[] parameterNames = ((CodeSignature)signature).getParameterNames();
                    //遍历相关参数依次放入 Spring 表达式上下文
                    for(int i=0;i<parameterNames.length;i++) {
                        context.setVariable(parameterNames[i], args[i]);
                    }
                    // The expression is parsed again on every call, and its result is converted to
                    // String.
                    dimensionList.add(parser.parseExpression(param).getValue(context, String.class));
                    break;
            }
        }
        if (rateLimitingDimensionOperatorEnum.equals(RateLimitingDimensionOperatorEnum.OR)) {
            // With OR, each collected value gets its own key, and an empty value list yields no
            // keys at all.
            return dimensionList.stream().map(element -> "rate:limiter:"+defaultPrefix + ":" + element).collect(Collectors.toList());
        } else if (rateLimitingDimensionOperatorEnum.equals(RateLimitingDimensionOperatorEnum.AND)) {
            // With AND, an empty value list still yields one key, which ends in a bare ':' because
            // the join produces an empty string.
            return Collections.singletonList("rate:limiter:"+defaultPrefix + ":" + String.join(":", dimensionList));
        } else {
            // Any other operator produces no keys, which both aspects treat as a rejection.
            return Collections.emptyList();
        }
    }

    /**
     * 获取 servlet path
     */
    private static String getServletPath() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = Objects.requireNonNull(attributes).getRequest();
        return request.getServletPath();
    }

    /**
     * 获取客户端 IP
     */
    private static String getClientIP() {
        // A request must be bound to the current thread; if none is bound, requireNonNull throws
        // NullPointerException.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = Objects.requireNonNull(attributes).getRequest();
        return NetUtils.getClientIP(request);
    }
}
