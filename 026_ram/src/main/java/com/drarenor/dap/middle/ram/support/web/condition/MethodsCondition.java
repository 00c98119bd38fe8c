package com.drarenor.dap.middle.ram.support.web.condition;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServletRequest;

import org.springframework.lang.Nullable;

/**
 * 请求方式容器
 *
 *
 */
public final class MethodsCondition extends AbstractCondition{

	/**
	 * Shared result for a HEAD request that matches through a configured GET.
	 */
	private static final MethodsCondition GET_CONDITION = new MethodsCondition(HttpMethod.GET);

	private final Set<HttpMethod> methods;

	public MethodsCondition(HttpMethod... requestMethods) {
		this(Arrays.asList(requestMethods));
	}

	private MethodsCondition(Collection<HttpMethod> requestMethods) {
		// Copying into a LinkedHashSet drops duplicate methods and keeps the given order; the set
		// cannot be modified afterwards.
		this.methods = Collections.unmodifiableSet(new LinkedHashSet<>(requestMethods));
	}

	public Set<HttpMethod> getMethods() {
		return this.methods;
	}


	@Override
	protected Collection<HttpMethod> getContent() {
		return this.methods;
	}

	@Nullable
	public MethodsCondition getMatchingCondition(String httpMethodValue){
		HttpMethod method = HttpMethod.resolve(httpMethodValue);
		// An empty set matches every method, including one that resolves to null, except OPTIONS.
		if (getMethods().isEmpty()) {
			if (HttpMethod.OPTIONS == method) {
				return null; // No implicit match for OPTIONS (we handle it)
			}
			return this;
		}
		return matchRequestMethod(method);
	}

	/**
	 * Check if any of the HTTP request methods match the given request and return
	 * a MethodsCondition in case of a match, or {@code null} otherwise.
	 * @param request the current request
	 * @return a condition with the matched request method, this condition if no
	 * methods are configured, or {@code null} if none matched
	 */
	@Nullable
	public MethodsCondition getMatchingCondition(HttpServletRequest request) {
		HttpMethod method = HttpMethod.resolve(request.getMethod());
		if (getMethods().isEmpty()) {
			// An OPTIONS request reaching the error dispatch is still matched, so error handling
			// is not refused.
			if (HttpMethod.OPTIONS == method && !DispatcherType.ERROR.equals(request.getDispatcherType())) {
				return null; // No implicit match for OPTIONS (we handle it)
			}
			return this;
		}
		return matchRequestMethod(method);
	}

	@Nullable
	private MethodsCondition matchRequestMethod(@Nullable HttpMethod httpMethod) {
		if (httpMethod != null) {
			for (HttpMethod method : getMethods()) {
				if (httpMethod == method) {
					return new MethodsCondition(method);
				}
			}
			// HEAD is accepted wherever GET is configured, and the result reports GET rather than
			// HEAD.
			if (httpMethod == HttpMethod.HEAD && getMethods().contains(HttpMethod.GET)) {
				//HEAD方法时，GET方式的表达式判断能通过。
				return GET_CONDITION;
			}
		}
		return null;
	}


}
