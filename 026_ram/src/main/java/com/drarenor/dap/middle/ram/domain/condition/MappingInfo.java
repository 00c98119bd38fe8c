/*
 * Describes one request mapping as a pair of URL-pattern and HTTP-method conditions plus an
 * optional name, and tests requests against it. A Builder collects paths, methods and a
 * BuilderConfiguration, and build() turns the configured UrlPathHelper and PathMatcher into a
 * PatternsCondition placed alongside a MethodsCondition. Matching asks the method condition first
 * and the pattern condition second. If either returns null there is no match; otherwise a fresh
 * MappingInfo is built from the two returned conditions. Equality and hashing use only the two
 * conditions, so the name never tells two mappings apart.
 */
package com.drarenor.dap.middle.ram.domain.condition;

import com.drarenor.dap.middle.ram.support.web.condition.HttpMethod;
import com.drarenor.dap.middle.ram.support.web.condition.MethodsCondition;
import com.drarenor.dap.middle.ram.support.web.condition.PatternsCondition;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.lang.Nullable;
import org.springframework.util.PathMatcher;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UrlPathHelper;

public final class MappingInfo {

    /**
     * Null whenever the given name is null, empty or whitespace-only.
     */
    @Nullable
    private final String name;
    //URL识别
    private final PatternsCondition patternsCondition;
    //http识别
    private final MethodsCondition methodsCondition;

    public MappingInfo(@Nullable String name,@Nullable PatternsCondition patterns,
                       @Nullable MethodsCondition methods) {

        // A blank name such as "  " is stored as null, so callers need only a null check.
        this.name = (StringUtils.hasText(name) ? name  : null);
        // Null conditions become empty ones, so no other method here needs a null check on the two
        // condition fields.
        this.patternsCondition=patterns != null ? patterns : new PatternsCondition() ;
        this.methodsCondition =methods!=null?methods:new MethodsCondition() ;
    }

    public MappingInfo(@Nullable PatternsCondition patterns,
                       @Nullable MethodsCondition methods) {

        this(null, patterns, methods);
    }

    /**
     * The new instance points at the same condition objects as info, and the name goes through the
     * blank check again.
     */
    public MappingInfo(MappingInfo info) {
        this(info.name, info.patternsCondition, info.methodsCondition);
    }

    public static Builder paths(String... paths) {
        return new DefaultBuilder(paths);
    }

    /**
     * Turns a method name into a one-element array. Any exception from HttpMethod.valueOf, for
     * example for an unrecognised name, yields an empty array instead of propagating.
     */
    public static HttpMethod[] getMethod(String method){
        try{
            return new HttpMethod[]{HttpMethod.valueOf(method)};
        }catch (Exception e){

            return new HttpMethod[]{};
        }

    }

    @Nullable
    public String getName() {
        return this.name;
    }


    public PatternsCondition getPatternsCondition() {
        return patternsCondition;
    }

    public MethodsCondition getMethodsCondition() {
        return methodsCondition;
    }

    public MappingInfo getMatchingCondition(String method,
                                            String lookupPath) {
        // The method check runs first, so the pattern condition is not consulted at all when the
        // method fails.
        MethodsCondition  methods = this.methodsCondition.getMatchingCondition(method);
        if (methods == null) {
            return null;
        }
        PatternsCondition patterns = this.patternsCondition.getMatchingCondition(lookupPath);
        if (patterns == null) {
            return null;
        }

        // The result carries the conditions returned by the two checks, not this instance's own.
        return new MappingInfo(this.name, patterns, methods);
    }

    /**
     * Uses the same order and null rule as the string variant, but both conditions read what they
     * need from the request itself.
     */
    @Nullable
    public MappingInfo getMatchingCondition(HttpServletRequest request) {
        MethodsCondition  methods = this.methodsCondition.getMatchingCondition(request);
        if (methods == null) {
            return null;
        }
        PatternsCondition patterns = this.patternsCondition.getMatchingCondition(request);
        if (patterns == null) {
            return null;
        }

        return new MappingInfo(this.name, patterns, methods);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MappingInfo)) {
            return false;
        }

        MappingInfo otherInfo = (MappingInfo) other;
        // Two mappings that differ only in name are equal, which matches hashCode below.
        return (this.patternsCondition.equals(otherInfo.patternsCondition)

                && this.methodsCondition.equals(otherInfo.methodsCondition) );
    }

    @Override
    public int hashCode() {
        // Combines the two condition hashes with the factor 31 and leaves out the name, just as
        // equals does.
        return (this.patternsCondition.hashCode() * 31
                + this.methodsCondition.hashCode());
    }

    @Override
    public String toString() {
        // A single method or pattern prints bare and several print as their set. With one method m
        // and one pattern /users the result is {m /users}; with only that pattern the space still
        // leads, giving { /users}.
        StringBuilder result = new StringBuilder("{");

        if (!this.methodsCondition.isEmpty()) {
            Set<HttpMethod>  methods = this.methodsCondition.getMethods();
            result.append(methods.size() == 1 ? methods.iterator().next() : methods);
        }
        if (!this.patternsCondition.isEmpty()) {
            Set<String>  patterns = this.patternsCondition.getPatterns();
            result.append(" ").append(patterns.size() == 1 ? patterns.iterator().next() : patterns);
        }

        result.append('}');
        return result.toString();
    }

    public static interface Builder {

        Builder paths(String... paths);

        Builder methods(HttpMethod... methods);

        Builder options(BuilderConfiguration options);

        MappingInfo build();
    }

    private static class DefaultBuilder implements Builder{

        private String[] paths = new String[] {};

        /**
         * Starts empty, so a builder given only paths builds a MethodsCondition from no methods.
         */
        private  HttpMethod[] methods = new HttpMethod[] {};

        @Nullable
        private String mappingName;

        /**
         * A fresh configuration has neither helper nor matcher set, so both reach
         * PatternsCondition as null unless options() supplies a configured one.
         */
        private BuilderConfiguration options = new BuilderConfiguration();

        public DefaultBuilder(String...paths){
            this.paths=paths;
        }

        @Override
        public Builder paths(String... paths) {
            this.paths = paths;
            return this;
        }

        @Override
        public DefaultBuilder methods(HttpMethod... methods) {
            this.methods = methods;
            return this;
        }

        @Override
        public Builder options(BuilderConfiguration options) {
            this.options = options;
            return this;
        }

        @Override
        public MappingInfo build() {
            // Paths, helper and matcher are read only here, so changes made to the configuration
            // object before build() is called are picked up.
            PatternsCondition  patternsCondition = new PatternsCondition(
                    this.paths, this.options.getUrlPathHelper(),
                    this.options.getPathMatcher());
            return new MappingInfo(this.mappingName, patternsCondition,
                    new MethodsCondition(this.methods));
        }
    }

    public static class BuilderConfiguration {

        public final static  UrlPathHelper defaultInstance = new UrlPathHelper();

        private  UrlPathHelper urlPathHelper;
        private  PathMatcher pathMatcher;

        public UrlPathHelper getUrlPathHelper() {
            return urlPathHelper;
        }

        public void setUrlPathHelper(UrlPathHelper urlPathHelper) {
            this.urlPathHelper = urlPathHelper;
        }

        public PathMatcher getPathMatcher() {
            return pathMatcher;
        }

        public void setPathMatcher(PathMatcher pathMatcher) {
            this.pathMatcher = pathMatcher;
        }

    }

}
