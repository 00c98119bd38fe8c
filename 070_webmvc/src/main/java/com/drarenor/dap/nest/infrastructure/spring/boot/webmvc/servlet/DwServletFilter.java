/*
 * Wraps each HTTP request in tracing, logging, authentication and error handling. It counts the
 * request as in flight and takes the incoming context from the request headers. It then sets the
 * encoding and the trace header. Paths on the pass list go straight down the chain; all others are
 * logged, token-validated, then passed on. Any throwable from these steps or from downstream
 * handlers becomes an error result body.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.servlet;

import com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.authentication.DwAuthenticationWebMVCProcessor;
import com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.context.DwWebMVCContextChain;
import com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.dapper.DwDapperWebProcessor;
import com.drarenor.dap.nest.infrastructure.spring.boot.webmvc.util.DwServletUtil;
import com.drarenor.dap.nest.kernel.core.dapper.alarm.JaAlarmWebhook;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwDapperLog;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;
import com.drarenor.dap.nest.kernel.core.util.DwThrowableUtil;
import com.drarenor.dap.nest.kernel.meta.dto.DwResultDTO;
import com.drarenor.dap.nest.kernel.meta.exception.DwException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;

/**
 * @see http servlet filter
 */
public class DwServletFilter implements Filter {

    /**
     * http请求错误状态码
     * @see 默认值 500
     */
    public static int ErrorHttpStatus = HttpStatus.INTERNAL_SERVER_ERROR.value();

    @Override
    public void init(FilterConfig filterConfig) {
        // Logs the context chain singleton when the filter starts.
        DwWebMVCContextChain instance = DwWebMVCContextChain.getInstance();
        DwLog.info("JaServletFilter init:{}", new Object[]{instance});
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) {

        // 当期横切面的并发连接数
        int connNums = DwDapperWebProcessor.Concurrency.incrementAndGet();
        HttpServletRequest request = (HttpServletRequest)servletRequest;
        HttpServletResponse response = (HttpServletResponse)servletResponse;
        String path = request.getRequestURI();

        try {
            // 接收外层http 消息头->tid(整条调用链唯一key)
            DwWebMVCContextChain.getInstance().inherit(request);
            // http请求开始时处理
            DwDapperWebProcessor.dapper(request, response);
            // 跳过的路径直接放行
            if(DwServletConfig.isPass(path)){
                // Passed paths still get the inherited context and trace header, but no entry log
                // and no authentication.
                chain.doFilter(servletRequest, servletResponse);
                // The return still runs the finally block, so the context is removed and the
                // counter decremented.
                return;
            }
            // 记录入参
            DwDapperLog.logEntry(path, connNums);
            // token 认证
            DwAuthenticationWebMVCProcessor.validate(request);
            // 请求处理
            chain.doFilter(servletRequest, servletResponse);

        }catch (Throwable throwable){
            // 包装 Throwable 异常
            DwServletFilter.handleException(request, response, throwable);
        }finally {
            // 释放上下文
            DwWebMVCContextChain.getInstance().removeChain();
            // This runs on the normal, pass-through and failure paths alike, keeping the counter
            // equal to requests still inside the filter.
            DwDapperWebProcessor.Concurrency.decrementAndGet();
        }
    }

    @Override
    public void destroy() {
        // 销毁容器
        JaAlarmWebhook.ScheduledThreadPoolExecutor.shutdownNow();
        DwLog.info("JaServletFilter destroy");
    }

    /**
     * @see 输出 http 错误异常处理器
     */
    protected static void handleException(HttpServletRequest request, HttpServletResponse response, Throwable throwable) {
        // 异常转 错误结果输出
        DwLog.get().error("http filter catch ex", throwable);
        // The error is logged before unwrapping, so the full wrapped stack is recorded; the code
        // below is read from the unwrapped throwable.
        throwable = DwThrowableUtil.getCause(throwable);

        final String code; String codeMsg = null;
        // Only a DwException supplies a code; any other throwable gives a null code.
        if(throwable instanceof DwException){
            code = ((DwException) throwable).getCode();
        }else{ code = null; }

        // The message never carries the exception text, only the URI and trace id, e.g. "Unknown
        // Error:[/api/user]-[<traceId>]".
        codeMsg = String.format("Unknown Error:[%s]-[%s]", request.getRequestURI(), DwMDC.get());
        // 错误信息
        DwResultDTO<Object> result = new DwResultDTO<>();
        result.setCode(code);
        result.setCodeMsg(codeMsg);

        // The status is the static ErrorHttpStatus (500 unless reassigned), set before the result
        // body is written.
        response.setStatus(ErrorHttpStatus);
        DwServletUtil.printResponse(request, response, result);
    }

}
