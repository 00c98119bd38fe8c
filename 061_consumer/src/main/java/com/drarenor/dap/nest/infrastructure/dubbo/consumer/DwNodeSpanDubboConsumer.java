/*
 * Dubbo consumer filter that wraps each outgoing call in a NodeSpan of kind "dubbo-consumer",
 * unless DwDubboFilterProcessor.checkInjvm reports the call as in-JVM, in which case it passes
 * straight through. Otherwise DwDubboFilterProcessor.wrapNodeSpan fills the span from the
 * invocation and returns the request arguments. The filter then sets client attachments for the
 * remote service name, the context chain and the new span id, and runs the call under
 * DwDapper.dapperR. Order Integer.MIN_VALUE sorts it ahead of consumer filters with higher order
 * values.
 */
package com.drarenor.dap.nest.infrastructure.dubbo.consumer;

import com.drarenor.dap.nest.infrastructure.dubbo.common.DwDubboFilterProcessor;
import com.drarenor.dap.nest.kernel.core.context.DwMapContextChain;
import com.drarenor.dap.nest.kernel.core.dapper.DwDapper;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.dapper.meta.RspSpan;
import com.drarenor.dap.nest.kernel.core.rpc.meta.DwRpcClientMethod;
import com.drarenor.dap.nest.kernel.core.util.reflect.clazz.JaClassUtil;
import com.drarenor.dap.nest.kernel.meta.annotation.DwRpcClient;

import org.apache.dubbo.common.extension.Activate;
import org.apache.dubbo.rpc.Filter;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.Result;
import org.apache.dubbo.rpc.RpcContext;
import org.apache.dubbo.rpc.RpcException;

/**
 * dubbo消费者 生成一个消费者nodeSpan
 *
 */
@Activate(group = "consumer", order = Integer.MIN_VALUE)
public class DwNodeSpanDubboConsumer implements Filter {

    /**
     * One kind shared by every span this filter creates; it is also what checkInjvm receives.
     */
    private static final NodeKind nodeKind = new NodeKind("dubbo-consumer");

    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {

        // When this is true, no span is built and no attachments are set.
        if (DwDubboFilterProcessor.checkInjvm(invoker, invocation, nodeKind)) {
            return invoker.invoke(invocation);
        }

        try {
            NodeSpan nodeSpan = NodeSpan.builder().nodeKind(nodeKind).build();

            //构造NodeSpan基本信息
            Object[] reqArgs = DwDubboFilterProcessor.wrapNodeSpan(invocation, nodeSpan,
                    rpcClientMethod -> {
                        // The callback gets the client method resolved by wrapNodeSpan, loads its
                        // declaring class by name and reads @DwRpcClient from it; without that
                        // annotation no remote service name is attached.
                        DwRpcClient annotation = JaClassUtil.getClass(rpcClientMethod.getDeclaringClassName()).getAnnotation(DwRpcClient.class);

                        if (null != annotation) {
                            RpcContext.getClientAttachment().setAttachment("dw.dubbo.remote.service", annotation.name());
                        }
                    });
            // The new span id travels to the provider as the parent span id under
            // DwMDC.KeyParentSpanId; all attachments are set here, before dapperR runs
            // invoker.invoke.
            String spanId = nodeSpan.createSpanId();

            //将上下文数据传递到Dubbo
            DwMapContextChain.getInstance().transmit().forEach(RpcContext.getClientAttachment()::setAttachment);

            //构造Dubbo的ParentSpanId
            RpcContext.getClientAttachment().setAttachment(DwMDC.KeyParentSpanId, spanId);

            return (Result) DwDapper.dapperR(nodeSpan, reqArgs,
                    () -> invoker.invoke(invocation),
                    arg -> {
                        // On a normal return the span holds Dubbo's Result wrapper, so it is
                        // replaced by getValue() to record the business value; when a throwable is
                        // present the result is left as it is.
                        RspSpan rspSpan = (RspSpan) arg;
                        if (null == rspSpan.getThrowable()) {
                            //正常返回时，取出实际结果
                            rspSpan.setResult(((Result) rspSpan.getResult()).getValue());
                        }
                    });

        } catch (Throwable e) {
            // Any Throwable leaves as a RuntimeException wrapping it, including an RpcException
            // from the call or a failure while building the span.
            throw new RuntimeException(e);
        }
    }
}
