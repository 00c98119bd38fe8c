package com.drarenor.dap.middle.ram.support.web.condition;

import com.drarenor.dap.middleware.commons.util.StrUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Set;

import org.springframework.lang.Nullable;
import org.springframework.util.PathMatcher;
import org.springframework.web.util.UrlPathHelper;

/**
 * 简化版本的Spring MappingInfo，仅保留核心功能
 * @see org.springframework.web.servlet.mvc.method.RequestMappingInfo
 * @see org.springframework.web.servlet.mvc.method.RequestMappingInfo.Builder
 */

public final class MappingInfo {

    @Nullable
    private final String name;

    private final PatternsCondition patternsCondition;

    private final MethodsCondition methodsCondition;


    public MappingInfo(@Nullable String name, @Nullable PatternsCondition patterns,
                             @Nullable MethodsCondition methods) {
        // A blank or whitespace-only name is stored as null, so callers only ever see a real name
        // or null.
        this.name = (StrUtils.hasText(name) ? name : null);
        // Missing conditions become empty ones, so the fields are never null and equals, hashCode
        // and matching need no null checks.
        this.patternsCondition = (patterns != null ? patterns : new PatternsCondition());
        this.methodsCondition = (methods != null ? methods : new MethodsCondition());
    }

    public MappingInfo(@Nullable PatternsCondition patterns, @Nullable MethodsCondition methods) {
        this(null, patterns, methods);
    }

    /**
     * The copy shares the same condition objects rather than cloning them; MethodsCondition keeps
     * its method set unmodifiable.
     */
    public MappingInfo(MappingInfo info) {
        this(info.name, info.patternsCondition, info.methodsCondition);
    }


    public static Builder paths(String... paths) {
        return new DefaultBuilder(paths);
    }

    /**
     * Any name that valueOf rejects, including null, yields an empty array; passed to a
     * MethodsCondition, that empty array means every method matches, not none.
     */
    public static HttpMethod[] getMethod(String method) {
        try {
            return new HttpMethod[] {HttpMethod.valueOf(method)};
        }catch (Exception e) {
            return new HttpMethod[0];
        }
    }
    /**
     * Return the name for this mapping, if any. This is a logical,
     * descriptive name for the mapping, distinct from the path mapping.
     * @return a name for the mapping, or {@code null} if not defined
     */
    @Nullable
    public String getName() {
        return this.name;
    }

    /**
     * Return the patterns condition for this mapping.
     */
    public PatternsCondition getPatternsCondition() {
        return this.patternsCondition;
    }

    /**
     * Returns the HTTP request methods to map to, i.e. HTTP GET, POST, etc.
     */
    public MethodsCondition getMethodsCondition() {
        return this.methodsCondition;
    }

    /**
     * Checks if all conditions in this request mapping info match the provided
     * request and returns the potentially "expanded" mapping info.
     * <p>For matching,
     * patterns are matched using the given {@code lookupPath}.
     * methods are matched using the given request method.
     * @param method   the HttpMethod of the current request
     * @param lookupPath the target lookupPath to match against
     * @return a mapping info to match or {@code null} if the request method is OPTIONS,
     * or if the path doesn't match the path pattern, or if request method doesn't match（请求方式不匹配，返回null）
     */
    public MappingInfo getMatchingCondition(String method, String lookupPath) {
        // Methods are checked before patterns, so a wrong method is rejected without running the
        // path matcher.
        MethodsCondition methods = this.methodsCondition.getMatchingCondition(method);
        if (methods == null) {
            return null;
        }
        PatternsCondition patterns = this.patternsCondition.getMatchingCondition(lookupPath);
        if (patterns == null) {
            return null;
        }
        // The result holds only the narrowed conditions, for example just GET out of GET and POST,
        // and keeps the original name.
        return new MappingInfo(this.name, patterns, methods);
    }

    /**
     * Checks if all conditions in this request mapping info match the provided
     * request and returns the potentially "expanded" mapping info.
     * <p>For matching,
     * patterns are matched using the given {@link HttpServletRequest}.
     * methods are matched using the request method.
     * @param request the current request
     * @return a mapping info to match or {@code null} if the request method is OPTIONS,
     * or if the path doesn't match the path pattern, or if request method doesn't match（请求方式不匹配，返回null）
     */
    @Nullable
    public MappingInfo getMatchingCondition(HttpServletRequest request) {
        // Here the OPTIONS rule depends on the request: an empty method set still matches OPTIONS
        // during an ERROR dispatch.
        MethodsCondition methods = this.methodsCondition.getMatchingCondition(request);
        if (methods == null) {
            return null;
        }
        PatternsCondition patterns = this.patternsCondition.getMatchingCondition(request);
        if (patterns == null) {
            return null;
        }
        return new MappingInfo(this.name, patterns, methods);
    }

    // Object methods
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        MappingInfo otherInfo;
        if (!(other instanceof MappingInfo)) {
            return false;
        } else {
            otherInfo = (MappingInfo)other;
            // The name plays no part in equality, so two mappings that differ only by name are
            // equal.
            return (this.patternsCondition.equals(otherInfo.patternsCondition) &&
                    this.methodsCondition.equals(otherInfo.methodsCondition));
        }
    }

    @Override
    public int hashCode() {
        // The hash uses the same two conditions as equals, so equal mappings hash alike whatever
        // their names.
        return (this.patternsCondition.hashCode() * 31 +  // primary
                this.methodsCondition.hashCode());     // secondary
    }

    @Override
    public String toString() {
       // A single method or pattern prints bare, several print as a set, for example {GET /a} or
       // {[GET, POST] [/a, /b]}.
       StringBuilder builder = new StringBuilder("{");
        if (!this.methodsCondition.isEmpty()) {
            Set<HttpMethod> httpMethods = this.methodsCondition.getMethods();
            builder.append(httpMethods.size() == 1 ? httpMethods.iterator().next() : httpMethods);
        }
        if (!this.patternsCondition.isEmpty()) {
            Set<String> patterns = this.patternsCondition.getPatterns();
            builder.append(" ").append(patterns.size() == 1 ? patterns.iterator().next() : patterns);
        }
        builder.append('}');
        return builder.toString();
    }


    /**
     * Builder for {@link MappingInfo}.
     */
    public interface Builder {

        /**
         * Set the path patterns for the request mapping.
         * @param paths the paths to set
         * @return the current builder
         */
        Builder paths(String... paths);

        /**
         * Set the HTTP request methods for the mapping, i.e.
         * {@code HttpMethod.GET}, {@code HttpMethod.POST}, etc.
         * @param methods the HTTP methods to set
         * @return the current builder
         */
        Builder methods(HttpMethod... methods);

        /**
         * Provide additional options for customizing the mapping.
         * @param options the options to set
         * @return the current builder
         */
        Builder options(BuilderConfiguration options);

        /**
         * Build the {@link MappingInfo} instance.
         * @return the created {@code MappingInfo} instance
         */
        MappingInfo build();
    }


    /**
     * Default builder for {@link MappingInfo}.
     */
    private static class DefaultBuilder implements MappingInfo.Builder {

        /**
         * An empty array means no paths and, for methods, any method; the builder never leaves
         * these null unless a caller passes null.
         */
        private String[] paths = new String[0];

        private HttpMethod[] methods = new HttpMethod[0];

        /**
         * Nothing in this builder sets the name, so built mappings always have a null name.
         */
        @Nullable
        private String mappingName;

        /**
         * A new configuration has a null helper and a null matcher unless they are set, and build
         * passes those nulls straight to PatternsCondition.
         */
        private BuilderConfiguration options = new BuilderConfiguration();

        public DefaultBuilder(String... paths) {
            // The caller's array is kept as is, not copied, until build.
            this.paths = paths;
        }

        @Override
        public MappingInfo.Builder paths(String... paths) {
            this.paths = paths;
            return this;
        }


        @Override
        public DefaultBuilder methods(HttpMethod... methods) {
            this.methods = methods;
            return this;
        }


        @Override
        public MappingInfo.Builder options(BuilderConfiguration options) {
            this.options = options;
            return this;
        }


        @Override
        public MappingInfo build() {
            PatternsCondition patternsCondition = new PatternsCondition(this.paths,
                    this.options.getUrlPathHelper(), this.options.getPathMatcher());
            return new MappingInfo(this.mappingName, patternsCondition, new MethodsCondition(this.methods));//此处不关心请求参数与请求头等条件
        }
    }


    /**
     * Container for configuration options used for request mapping purposes.
     */
    public static class BuilderConfiguration {

        /**
         * Shared static helper; nothing here assigns it to urlPathHelper.
         */
        public static final UrlPathHelper defaultInstance = new UrlPathHelper();
        private UrlPathHelper urlPathHelper;

        private PathMatcher pathMatcher;


        public UrlPathHelper getUrlPathHelper() {
            return this.urlPathHelper;
        }

        public void setUrlPathHelper(UrlPathHelper urlPathHelper) {
            this.urlPathHelper = urlPathHelper;
        }

        public PathMatcher getPathMatcher() {
            return this.pathMatcher;
        }

        public void setPathMatcher(PathMatcher pathMatcher) {
            this.pathMatcher = pathMatcher;
        }

    }

}
