/*
 * Base for payment operations: a subclass builds a RequestMessage and calls doOperation with a
 * parser. doOperation creates an ExecutionContext that carries the shared error response handler
 * and sends the request through the ServiceClient. It then copies the app secret from the config
 * onto the response, so the parser can decrypt with it, and hands the response to the parser. A
 * ResponseParseException is logged and rethrown as an invalid-response DwPayException that carries
 * the response's request id. The config is read from the client once, in the constructor.
 */
package com.drarenor.dap.middleware.dwpay.internal;

import com.drarenor.dap.middleware.dwpay.ClientException;
import com.drarenor.dap.middleware.dwpay.DwPayException;
import com.drarenor.dap.middleware.dwpay.ServiceException;
import com.drarenor.dap.middleware.dwpay.common.comm.ExecutionContext;
import com.drarenor.dap.middleware.dwpay.common.comm.RequestMessage;
import com.drarenor.dap.middleware.dwpay.common.comm.ResponseHandler;
import com.drarenor.dap.middleware.dwpay.common.comm.ResponseMessage;
import com.drarenor.dap.middleware.dwpay.common.comm.ServiceClient;
import com.drarenor.dap.middleware.dwpay.common.parser.ResponseParseException;
import com.drarenor.dap.middleware.dwpay.common.parser.ResponseParser;
import com.drarenor.dap.middleware.dwpay.common.utils.DwPayUtils;
import com.drarenor.dap.middleware.dwpay.common.utils.ExceptionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DwPayOperation {
    protected static final Logger logger = LoggerFactory.getLogger(DwPayOperation.class);
    //解析错误信息
    protected static ResponseHandler errorResponseHandler = new ErrorResponseHandler();

    //服务端客户端
    protected ServiceClient client;

    protected DwPayConfig config;

    protected DwPayOperation(ServiceClient client) {
        this.client = client;
        this.config = client.getConfig();
    }

    /**
     * Keeps the response open by default, because the parsers in ResponseParsers read its content
     * and close it themselves in their finally blocks.
     */
    protected <T> T doOperation(RequestMessage request, ResponseParser<T> parser) {
        return doOperation(request, parser, true);
    }

    /**
     * 发送请求到接口支付提供的服务时执行的通用框架
     * @param request 服务请求
     * @param parser 转换响应消息
     * @param keepResponseOpen 发送后是否保持响应打开，为false时发送后即关闭响应
     * @return 最终结果
     */
    protected <T> T doOperation(RequestMessage request, ResponseParser<T> parser, boolean keepResponseOpen) {
        ExecutionContext context = createDefaultContext();
        ResponseMessage response = send(request, context, keepResponseOpen);
        try {
            // Must happen before parse, since the parsers read this secret back through
            // getAppSecret and use it as the AES key.
            response.setAppSecret(this.config.getAppSecret());
            return parser.parse(response);
        } catch (ResponseParseException rpe) {
            DwPayException de = ExceptionFactory.createInvalidResponseException(response.getRequestId(), rpe.getMessage(), rpe);
            logger.error("Unable to parse response error: ", rpe);
            throw de;
        }
    }

    /**
     * 发送请求到服务支付提供的服务时执行的打底框架
     * @param request 服务对象
     * @param context 执行上下文，对于该参数的详细信息请查看{@link ExecutionContext}
     * @param keepResponseOpen 是否保持响应打开，为false时返回前关闭响应
     * @return 响应消息对象
     * @throws ServiceException 服务异常
     * @throws ClientException 客户端异常
     */
    protected ResponseMessage send(RequestMessage request, ExecutionContext context, boolean keepResponseOpen)
            throws ServiceException, ClientException {
        ResponseMessage response = null;
        try {
            response = client.sendRequest(request, context);
            return response;
        } finally {
            // The finally block runs after the return value is chosen, so with keepResponseOpen
            // false the caller receives a response that is already closed. If sendRequest throws,
            // response stays null and nothing is closed.
            if (response != null && !keepResponseOpen) {
                DwPayUtils.safeCloseResponse(response);
            }
        }
    }

    /**
     * 子类可以重载该行为去实现更深入的操作
     * @return 执行上下文对象
     */
    protected ExecutionContext createDefaultContext() {
        // A new context is built for each call; only the static error handler is shared between
        // calls.
        ExecutionContext context = new ExecutionContext();
        context.addResponseHandler(errorResponseHandler);
        return context;
    }
}
