/*
 * Traces incoming Dubbo calls on the provider side and counts how many are in flight. Calls for
 * which DwDubboFilterProcessor.checkInjvm returns true go straight to the invoker. Any other call
 * first copies the server attachments into DwMapContextChain and builds a NodeSpan. It then logs
 * entry and runs the invoker through DwDapper, whose callback swaps the Result wrapper for its
 * value. The finally block always clears the context and lowers the counter.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.provider;

import com.drarenor.dap.nest.infrastructure.dubbo.common.DwDubboFilterProcessor;
import com.drarenor.dap.nest.kernel.core.context.DwMapContextChain;
import com.drarenor.dap.nest.kernel.core.dapper.DwDapper;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwDapperLog;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.dapper.meta.RspSpan;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.dubbo.common.constants.CommonConstants;
import org.apache.dubbo.common.extension.Activate;
import org.apache.dubbo.rpc.Filter;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.Result;
import org.apache.dubbo.rpc.RpcContext;
import org.apache.dubbo.rpc.RpcException;

/**
 * The lowest possible order sorts this filter ahead of the other provider filters.
 */
@Activate(
    group = CommonConstants.PROVIDER,
    order = Integer.MIN_VALUE
)
public class DwNodeSpanDubboProvider implements Filter {
    /**
     * This holds the number of traced calls running right now. It is raised before any other work
     * in the try block and lowered in finally, so it stays balanced even when the call fails.
     */
    public static final AtomicInteger Concurrency = new AtomicInteger();
    private static final NodeKind nodeKind = new NodeKind("dubbo-provider", true);

    public DwNodeSpanDubboProvider() {
    }

    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {
        if(DwDubboFilterProcessor.checkInjvm(invoker, invocation, nodeKind)) {
            return invoker.invoke(invocation);
        } else {
            try {
                int connNums = Concurrency.incrementAndGet();
                // The context is removed in finally so that attachments do not carry over to the
                // next request served by the same thread.
                DwMapContextChain.getInstance().inherit(RpcContext.getServerAttachment().getAttachments());
                NodeSpan nodeSpan = NodeSpan.builder().nodeKind(nodeKind).build();
                Object[] reqArgs = DwDubboFilterProcessor.wrapNodeSpan(invocation, nodeSpan);
                DwDapperLog.logEntry(nodeSpan.getNodeId(), connNums);
                return (Result)DwDapper.dapperR(nodeSpan, reqArgs, () -> {
                    return invoker.invoke(invocation);
                }, (rspArg) -> {
                    // On success the span records the plain return value instead of the Dubbo
                    // Result. On failure the response is left as it is.
                    RspSpan rspSpan=(RspSpan)rspArg;
                    if (null == rspSpan.getThrowable()) {
                        rspSpan.setResult(((Result)rspSpan.getResult()).getValue());
                    }

                });
            } catch (Throwable e) {
                // Any failure, including one thrown by the invoker, reaches the caller as an
                // RpcException.
                throw new RpcException(e);
            } finally {
                DwMapContextChain.getInstance().remove();
                Concurrency.decrementAndGet();
            }
        }
    }
}
