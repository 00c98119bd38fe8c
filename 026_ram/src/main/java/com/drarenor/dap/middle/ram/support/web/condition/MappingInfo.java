package com.drarenor.dap.middle.ram.support.web.condition;

import com.drarenor.dap.middleware.commons.util.StrUtils;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.lang.Nullable;
import org.springframework.util.PathMatcher;
import org.springframework.web.util.UrlPathHelper;

/**
 * 请求URL、请求方式信息
 *
 *
 */
public final class MappingInfo {

	@Nullable
	private final String name;

	private final PatternsCondition patternsCondition;

	private final MethodsCondition methodsCondition;

	/**
	 * Creates a new instance with the given request conditions.
	 */
	public MappingInfo(@Nullable String name
			, @Nullable PatternsCondition patterns
			, @Nullable MethodsCondition methods
					   ) {

		// A blank name is stored as null so that empty and missing names behave alike.
		this.name = (StrUtils.hasText(name) ? name : null);
		this.patternsCondition = (patterns != null ? patterns : new PatternsCondition());
		this.methodsCondition = (methods != null ? methods : new MethodsCondition());
	}

	public MappingInfo(@Nullable PatternsCondition patterns, @Nullable MethodsCondition methods
			) {

		this(null, patterns, methods);
	}

	public MappingInfo(MappingInfo info) {
		this(info.name, info.patternsCondition
				, info.methodsCondition
				);
	}

	public static Builder paths(String... paths) {
		return new DefaultBuilder(paths);
	}

	/**
	 * An unknown or null method name yields an empty array, which the methods condition treats as
	 * matching any method except a bare OPTIONS.
	 */
	public static HttpMethod[] getMethod(String method){
		try {
			return new HttpMethod[]{HttpMethod.valueOf(method)};
		} catch (Exception e){
			return new HttpMethod[0];
		}
	}

	/**
	 * Return the mapping name.
	 */
	@Nullable
	public String getName() {
		return this.name;
	}

	/**
	 * Return the URL patterns of this mapping.
	 */
	public PatternsCondition getPatternsCondition() {
		return this.patternsCondition;
	}

	public MethodsCondition getMethodsCondition() {
		return this.methodsCondition;
	}

	/**
	 * Check if the given HTTP request matches all of the conditions. If there is
	 * a match, a new {@link MappingInfo} instance with the matching conditions
	 * is returned.
	 *
	 * @param method        current http method
	 * @param lookupPath    request pattern
	 * @return a new instance in case of a match; or {@code null} otherwise
	 */
	public MappingInfo getMatchingCondition(String method, String lookupPath) {
		// Methods are checked before patterns so the cheaper test rejects first; a returned
		// instance carries only the matched method and patterns.
		MethodsCondition methods = this.methodsCondition.getMatchingCondition(method);
		if (methods == null) {
			return null;
		}
		PatternsCondition patterns = this.patternsCondition.getMatchingCondition(lookupPath);
		if (patterns == null) {
			return null;
		}

		// The name is carried over unchanged; it plays no part in equality.
		return new MappingInfo(this.name,  patterns, methods);
	}

	/**
	 * Check if the given HTTP request matches all of the conditions. If there is
	 * a match, a new {@link MappingInfo} instance with the matching conditions
	 * is returned.
	 *
	 * @param request the current HTTP request
	 * @return a new instance in case of a match; or {@code null} otherwise
	 */
	@Nullable
	public MappingInfo getMatchingCondition(HttpServletRequest request) {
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

	/**
	 * Equality and hash use only patterns and methods, so two mappings differing only by name are
	 * the same map key.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof MappingInfo)) {
			return false;
		}
		MappingInfo otherInfo = (MappingInfo) other;
		return (this.patternsCondition.equals(otherInfo.patternsCondition) &&
				this.methodsCondition.equals(otherInfo.methodsCondition));
	}

	@Override
	public int hashCode() {
		// For example, pattern hash 5 and methods hash 2 give 5 * 31 + 2 = 157.
		return (this.patternsCondition.hashCode() * 31 + this.methodsCondition.hashCode());
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder("{");
		if (!this.methodsCondition.isEmpty()) {
			Set<HttpMethod> httpMethods = this.methodsCondition.getMethods();
			result.append(httpMethods.size() == 1 ? httpMethods.iterator().next() : httpMethods);
		}
		if (!this.patternsCondition.isEmpty()) {
			Set<String> patterns = this.patternsCondition.getPatterns();
			result.append(" ").append(patterns.size() == 1 ? patterns.iterator().next() : patterns);
		}
		result.append('}');
		return result.toString();
	}


	/**
	 * A builder for creating a {@link MappingInfo} instance.
	 */
	public interface Builder {

		/**
		 * Set the URL path patterns.
		 */
		Builder paths(String... paths);

		/**
		 * Set the HTTP request methods to map to, narrowing the primary mapping:
		 * GET, POST, HEAD, OPTIONS, PUT, PATCH, DELETE, TRACE.
		 */
		Builder methods(HttpMethod... methods);


		/**
		 * Set request mapping options such as for configuring how URL patterns
		 * are matched to a request.
		 */
		Builder options(BuilderConfiguration options);

		/**
		 * Build the {@link MappingInfo} instance.
		 */
		MappingInfo build();
	}


	/**
	 * Container for configuration options used for request mapping purposes.
	 */
	public static class BuilderConfiguration {

		public static final UrlPathHelper defaultInstance;
		static {
			// One shared UrlPathHelper is created once and reused by every default registry.
			defaultInstance = new UrlPathHelper();
		}

		private UrlPathHelper urlPathHelper;

		private PathMatcher pathMatcher;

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


	private static class DefaultBuilder implements Builder {

		private String[] paths = new String[0];

		private HttpMethod[] methods = new HttpMethod[0];

		@Nullable
		private String mappingName;

		/**
		 * If options() is never called, build() passes null helper and matcher to
		 * PatternsCondition.
		 */
		private BuilderConfiguration options = new BuilderConfiguration();

		/**
		 * The array is kept as given, not copied, so later changes to it before build() are seen.
		 */
		public DefaultBuilder(String... paths) {
			this.paths = paths;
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
			PatternsCondition patternsCondition = new PatternsCondition(
					this.paths, this.options.getUrlPathHelper(), this.options.getPathMatcher());
			return new MappingInfo(this.mappingName, patternsCondition
					, new MethodsCondition(this.methods));
		}
	}

}
