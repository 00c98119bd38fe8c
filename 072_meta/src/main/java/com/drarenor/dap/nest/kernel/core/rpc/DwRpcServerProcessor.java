package com.drarenor.dap.nest.kernel.core.rpc;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.meta.DwReturn2;
import com.drarenor.dap.nest.kernel.meta.dto.DwResultDTO;
import com.drarenor.dap.nest.kernel.meta.exception.DwException;
import com.drarenor.dap.nest.kernel.meta.function.JaFunctionR;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls run through reflection, so a failure comes back as a coded result rather than an
 * exception.
 */
public class DwRpcServerProcessor {

    private DwRpcServerProcessor() {
    }

    /**
     * Calls the server method on the bean; its result, or its error's code and message, come back in the
     * result.
     */
    public static DwResultDTO<Object> executeResult(DwReturn2<Method, Object[]> serverMethod, JaFunctionR<Object> bean) {
        Method method = serverMethod.getR1();
        Object target = bean.apply();
        if (null == target) {
            // An empty bean supplier gives code 404, naming the interface that has no bean.
            return error("404", "no bean of " + method.getDeclaringClass().getName());
        }
        try {
            // An IllegalArgumentException from mismatched arguments is not caught and leaves this
            // method.
            return new DwResultDTO<>(method.invoke(target, serverMethod.getR2()));
        } catch (InvocationTargetException | IllegalAccessException e) {
            // Unwraps to the method's own exception; an IllegalAccessException is kept as it is.
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            DwLog.error("rpc {} error", method, cause);
            // A DwException keeps its own code; any other failure becomes 500.
            return error(cause instanceof DwException ? ((DwException) cause).getCode() : "500", cause.getMessage());
        }
    }

    private static DwResultDTO<Object> error(String code, String codeMsg) {
        DwResultDTO<Object> result = new DwResultDTO<>();
        result.setCode(code);
        result.setCodeMsg(codeMsg);
        return result;
    }
}
