/*
 * Reports failed outgoing RestTemplate calls to LMC as event logs while leaving the call's outcome
 * untouched. intercept runs the request and decides whether it failed, and its finally block hands
 * the request, body and error text to logRequestEx, which builds a SaveEventLog from the current
 * user context and a filtered set of headers and sends it through the LMC client.
 */
package com.drarenor.dap.middle.gateway.service.log;

import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.lmc.LMC;
import com.drarenor.dap.middleware.lmc.request.SaveEventLog;
import com.drarenor.dap.middleware.util.UserUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class DapLoggingInterceptor implements ClientHttpRequestInterceptor
{
    private static final Logger logger = LoggerFactory.getLogger(DapLoggingInterceptor.class);

    private final String appName;
    private final LMC lmcClient;

    public DapLoggingInterceptor(String appName, LMC lmcClient) {
        this.appName = appName;
        this.lmcClient = lmcClient;
    }

    /**
     * A 4xx or 5xx status counts as a failure, its status text becoming the error message, and the
     * response is still returned; an IOException records its message and is rethrown. Other
     * exceptions leave errorMsg null and are not reported, nor is an IOException whose message is
     * null. The report is sent synchronously, before the caller receives the response or
     * exception.
     */
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        String errorMsg = null;
        try{
            ClientHttpResponse response = execution.execute(request, body);
            if (response.getStatusCode().isError()){
                errorMsg = response.getStatusCode().toString();
            }
            return response;
        } catch (IOException e) {
            errorMsg = e.getMessage();
            throw e;
        } finally {
            if (errorMsg != null){
                logRequestEx(request, body, errorMsg);
            }
        }
    }

    /**
     * Any failure while building or sending the event is only logged, because this runs inside
     * intercept's finally block, where a thrown exception would replace the caller's response or
     * original IOException.
     */
    public void logRequestEx(HttpRequest request, byte[] body, String errorMsg) {
        try {
            SaveEventLog eventLog = new SaveEventLog();
            eventLog.setAppId("coremiddleware");
            eventLog.setEventSource(appName);
            eventLog.setEventType(99);
            eventLog.setEventId("INTERNAL_SERVICE_CALL");
            eventLog.setEventName("内部服务调用");
            eventLog.setUserId(UserUtils.getUserId());
            eventLog.setUserName(UserUtils.getUserName());
            eventLog.setTenantId(UserUtils.getTenantId());
            eventLog.setTenantName(UserUtils.getTenantName());
            eventLog.setSysId(UserUtils.getSysId());
            eventLog.setStatus(1);
            eventLog.setErrorMsg(errorMsg);
            eventLog.setMethod(request.getMethod().name());
            // Path and query are stored apart; the query is null when the URI has none.
            eventLog.setRequestUrl(request.getURI().getPath());
            eventLog.setRequestParam(request.getURI().getQuery());
            Map<String, Object> contents = new LinkedHashMap<>();
            contents.put("uri", request.getURI());
            contents.put("method", request.getMethod().name());
            contents.put("headers", extractHeaders(request));
            // The raw body is decoded as UTF-8 into the content; an empty body gives an empty
            // string.
            contents.put("requestBody", new String(body, StandardCharsets.UTF_8));
            eventLog.setContent(contents);
            lmcClient.saveEventLog(eventLog);
        } catch (Exception ex) {
            logger.error("记录内部调用异常", ex);
        }
    }

    /**
     * Keeps only headers for which DapHttpHeaders.contains is true, and of each only the first
     * value, in the order the request lists them.
     */
    private Map<String, String> extractHeaders(HttpRequest request) {
        Map<String, String> headers = new LinkedHashMap<>();
        request.getHeaders().forEach((key, value) -> {
            if (DapHttpHeaders.contains(key)) {
                headers.put(key, value.get(0));
            }
        });
        return headers;
    }
}
