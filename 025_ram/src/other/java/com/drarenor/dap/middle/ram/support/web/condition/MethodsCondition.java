package com.drarenor.dap.middle.ram.support.web.condition;

import jakarta.servlet.DispatcherType;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.lang.Nullable;

/**
 * 简化版本的Spring RequestMethodsRequestCondition，仅保留核心功能
 * @see org.springframework.web.servlet.mvc.condition.RequestMethodsRequestCondition
 */

public final class MethodsCondition extends AbstractCondition {

    /**
     * Shared result returned when a HEAD request is accepted through a GET mapping.
     */
    private static final MethodsCondition GET_CONDITION = new MethodsCondition(HttpMethod.GET);

    private final Set<HttpMethod> methods;

    /**
     * Create a new instance with the given request methods.
     * @param requestMethods 0..N request methods where 0 means match all
     */
    public MethodsCondition(HttpMethod... requestMethods) {
        this(Arrays.asList(requestMethods));
    }

    /**
     * Private constructor accepting a collection of HttpMethod's.
     * @param requestMethods the HTTP request methods to check against
     */
    private MethodsCondition(Collection<HttpMethod> requestMethods) {
        // The LinkedHashSet drops duplicates while keeping declaration order, so toString and
        // iteration follow the order given.
        this.methods = Collections.unmodifiableSet(new LinkedHashSet<>(requestMethods));
    }

    /**
     * Returns the contained request methods as a {@link HttpMethod} Set.
     */
    public Set<HttpMethod> getMethods() {
        return this.methods;
    }

    @Override
    protected Collection<HttpMethod> getContent() {
        return this.methods;
    }

    /**
     * Checks if any of the HTTP request methods match the given request and
     * returns an instance that contains the matching HTTP request method only.
     * @param method the http method to match to
     * @return the same instance if the condition is empty (unless the request
     * method is OPTIONS), a new condition with the matched request method,
     * or {@code null} if there is no matching request method
     */
    @Nullable
    public MethodsCondition getMatchingCondition(String method) {
        // Unknown or null method names resolve to null; with an empty set they still match,
        // otherwise matchRequestMethod rejects them.
        HttpMethod httpMethod = HttpMethod.resolve(method);
        // An empty set matches any method except OPTIONS; this overload has no dispatcher type, so
        // OPTIONS is always rejected.
        if (getMethods().isEmpty()) {//methodsCondition为空，表示匹配任意请求方式，但如果是options请求则返回null，表示不匹配。
            if (HttpMethod.OPTIONS == httpMethod) {
                return null;
            }
            return this;
        }
        return matchRequestMethod(httpMethod);
    }

    /**
     * Checks if any of the HTTP request methods match the given request and
     * returns an instance that contains the matching HTTP request method only.
     * @param request the current HTTP servlet request
     * @return the same instance if the condition is empty (unless the request
     * method is OPTIONS), a new condition with the matched request method,
     * or {@code null} if there is no matching request method
     */
    @Nullable
    public MethodsCondition getMatchingCondition(HttpServletRequest request) {
        HttpMethod httpMethod = HttpMethod.resolve(request.getMethod());
        if (getMethods().isEmpty()) {//methodsCondition为空，表示匹配任意请求方式，但如果是options请求（ERROR分发除外）则返回null，表示不匹配。
            // An OPTIONS request in an ERROR dispatch is still let through, so error handling is
            // not blocked for it.
            if (HttpMethod.OPTIONS == httpMethod && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
                return null;
            }
            return this;
        }
        return matchRequestMethod(httpMethod);
    }

    @Nullable
    private MethodsCondition matchRequestMethod(HttpMethod httpMethod) {
        // A null method never matches a non-empty set.
        if (httpMethod != null) {
            for (HttpMethod method : getMethods()) {
                if (httpMethod == method) {
                    // The match is narrowed to that single method, for example GET out of {GET,
                    // POST}.
                    return new MethodsCondition(method);
                }
            }
            // HEAD is accepted wherever GET is allowed, but only after an explicit HEAD entry
            // failed to match; the result then reports GET.
            if (httpMethod == HttpMethod.HEAD && getMethods().contains(HttpMethod.GET)) {
                return GET_CONDITION;
            }
        }
        return null;
    }
}
