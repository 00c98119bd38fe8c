/*
 * Helps Dubbo filters find the invoked interface method and name the tracing span. A single
 * DwRpcClientMethod argument is unwrapped, so the span and the returned arguments describe the
 * wrapped call.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.common;

import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.rpc.meta.DwRpcClientMethod;
import com.drarenor.dap.nest.kernel.core.util.bytecode.aop.DwAopUtil;

import java.lang.reflect.Method;

import lombok.SneakyThrows;
import org.apache.dubbo.rpc.Invocation;

public class DubboFilterProcessor {

	@SneakyThrows
	public static Method getMethod(Invocation invocation) {
		// The lookup needs the exact name and parameter types. A NoSuchMethodException is rethrown
		// unchecked through @SneakyThrows.
		return	invocation.getInvoker().getInterface().getMethod(invocation.getMethodName(), invocation.getParameterTypes());
	}

	public static Object[] wrapNodeSpan(Invocation invocation, NodeSpan nodeSpan) {

		final Method method = getMethod(invocation);

		final Object[] arguments = invocation.getArguments();

		// Only a lone DwRpcClientMethod argument is unwrapped. Null arguments, or several
		// arguments, fall through to the reflected method.
		if (null != arguments && arguments.length == 1 && arguments[0] instanceof DwRpcClientMethod rpcClientMethod) {

			nodeSpan.setNodeId(rpcClientMethod.getDeclaringClassName() + "." + rpcClientMethod.getMethodName());

			return rpcClientMethod.getParameterArray();
		}

		nodeSpan.setNodeId(DwAopUtil.getFullName(method));

		return arguments;
	}
}
