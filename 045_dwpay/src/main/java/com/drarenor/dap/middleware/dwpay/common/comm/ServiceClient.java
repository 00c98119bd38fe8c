package com.drarenor.dap.middleware.dwpay.common.comm;

import com.drarenor.dap.middleware.dwpay.HttpMethod;
import com.drarenor.dap.middleware.dwpay.common.utils.ExceptionFactory;
import com.drarenor.dap.middleware.dwpay.internal.DwPayConfig;
import com.drarenor.dap.middleware.dwpay.internal.DwPayConstants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.hc.client5.http.classic.methods.HttpUriRequestBase;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.io.entity.EntityUtils;

/**
 * Sends request messages over HTTP (Apache HttpClient 5) and hands each response to the handlers
 * of its execution context.
 */
public class ServiceClient {

    private final DwPayConfig config;
    /**
     * One default client serves every request sent through this object, and nothing here closes
     * it.
     */
    private final CloseableHttpClient httpClient = HttpClients.createDefault();

    public ServiceClient(DwPayConfig config) {
        this.config = config;
    }

    public DwPayConfig getConfig() {
        return config;
    }

    public ResponseMessage sendRequest(RequestMessage request, ExecutionContext context) {
        HttpUriRequestBase httpRequest = new HttpUriRequestBase(request.getMethod().name(), request.getEndpoint());
        // Headers must be non-null, and each entry becomes one header. The request-id header set
        // here is also the fallback id used below.
        request.getHeaders().forEach(httpRequest::addHeader);
        // Only a POST carries the entity; for any other method it is ignored.
        if (request.getMethod() == HttpMethod.POST) {
            httpRequest.setEntity(request.getHttpEntity());
        }
        ResponseMessage response;
        try {
            CloseableHttpResponse httpResponse = httpClient.execute(httpRequest);
            // The body is read into a UTF-8 string before handlers run, so handlers and parsers
            // work from the string, not the stream.
            String content = httpResponse.getEntity() == null ? null
                    : EntityUtils.toString(httpResponse.getEntity(), StandardCharsets.UTF_8);
            Header requestId = httpResponse.getFirstHeader(DwPayConstants.HTTP_HEADER_REQUEST_ID);
            // The id echoed by the service wins. Without that header, the id this request sent is
            // used, or null if none was sent.
            response = new ResponseMessage(httpResponse, httpResponse.getCode(), content,
                    requestId == null ? request.getHeaders().get(DwPayConstants.HTTP_HEADER_REQUEST_ID) : requestId.getValue());
        } catch (IOException | ParseException e) {
            throw ExceptionFactory.createNetworkException(request.getEndpoint().toString(), e);
        }
        // Handlers may throw to reject the response. If none throws, the caller owns the response
        // and must close it.
        for (ResponseHandler handler : context.getResponseHandlers()) {
            handler.handle(response);
        }
        return response;
    }
}
