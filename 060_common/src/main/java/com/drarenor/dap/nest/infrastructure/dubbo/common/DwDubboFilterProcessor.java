/*
 * Helpers for Dubbo filters that find the called interface method, name a tracing span after it,
 * and detect in-JVM calls. wrapNodeSpan sets the span's node id and returns the arguments to
 * record. A call whose only argument is a DwRpcClientMethod is traced under the method it wraps,
 * with that method's parameters. checkInjvm returns true only for the injvm protocol.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.common;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.rpc.meta.DwRpcClientMethod;
import com.drarenor.dap.nest.kernel.core.util.bytecode.aop.DwAopUtil;
import com.drarenor.dap.nest.kernel.meta.function.DwFunctionP;

import java.lang.reflect.Method;

import lombok.SneakyThrows;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;

public class DwDubboFilterProcessor {

	@SneakyThrows
	public static Method getMethod(Invocation invocation) {
		Class<?> representationClassInterface = invocation.getInvoker().getInterface();
		// The lookup uses the invoker's interface with the invocation's name and parameter types,
		// so only public methods resolve; a NoSuchMethodException escapes unchecked through
		// SneakyThrows.
		return representationClassInterface.getMethod(invocation.getMethodName(), invocation.getParameterTypes());
	}

	public static Object[] wrapNodeSpan(Invocation invocation, NodeSpan nodeSpan) {
		return wrapNodeSpan(invocation, nodeSpan, null);
	}

	public static Object[] wrapNodeSpan(Invocation invocation, NodeSpan nodeSpan, DwFunctionP<DwRpcClientMethod> dwFunctionP) {
		// The method is resolved before branching, so a failed lookup throws even in the dispatch
		// case, where the method is not used.
		Method method = getMethod(invocation);
		Object[] arguments = invocation.getArguments();
		// Example: a wrapped call with declaring class "a.B" and method "run" gets node id
		// "a.B.run" rather than the dispatch method's own name.
		if (null != arguments && 1 == arguments.length && arguments[0] instanceof DwRpcClientMethod) {//dispatch接口比较特殊
			DwRpcClientMethod clientMethod = (DwRpcClientMethod)arguments[0];
			nodeSpan.setNodeId(clientMethod.getDeclaringClassName() + "." + clientMethod.getMethodName());
			// The callback is optional; the two-argument overload passes null.
			if (null != dwFunctionP) {
				dwFunctionP.apply(clientMethod);
			}
			arguments = clientMethod.getParameterArray();
		} else {
			nodeSpan.setNodeId(DwAopUtil.getFullName(method));
		}
		return arguments;
	}

	public static boolean checkInjvm(Invoker<?> invoker, Invocation invocation, NodeKind nodeKind) {
		try {
			if (!"injvm".equals(invoker.getUrl().getProtocol())) {
				return false;
			}
			DwLog.biz(() -> nodeKind.getKind() + " injvm." + DwAopUtil.getFullName(getMethod(invocation)));
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
