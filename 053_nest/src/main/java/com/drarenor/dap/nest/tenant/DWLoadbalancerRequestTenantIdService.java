/*
 * Resolves a tenant id for a load-balanced request from its client headers. A route key header
 * that is present and not blank is returned as is. Otherwise the token header goes to the
 * TenantIdAnalyzer. Both lookups share one helper that tries header spellings in order and takes
 * the first value found.
 */
package com.drarenor.dap.nest.tenant;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cloud.client.loadbalancer.Request;
import org.springframework.cloud.client.loadbalancer.RequestData;
import org.springframework.cloud.client.loadbalancer.RequestDataContext;
import org.springframework.util.CollectionUtils;

public class DWLoadbalancerRequestTenantIdService implements ILoadbalancerRequestTenantIdService {

    TenantIdAnalyzer tenantIdAnalyzer;
    /**
     * Checked in order, so token wins over digi-middleware-auth-user when both are sent.
     */
    private static String[] TOKENNAMES = new String[]{"token", "digi-middleware-auth-user"};
    /**
     * The spellings are tried in this order (routeKey is the one the nest context sends on); the first
     * present header wins.
     */
    private static String[] ROUTEKEYNAMES = new String[]{"routerKey", "Routerkey", "routeKey"};

    public DWLoadbalancerRequestTenantIdService(TenantIdAnalyzer tenantIdAnalyzer) {
        this.tenantIdAnalyzer = tenantIdAnalyzer;
    }

    @Override
    public String getTenantId(Request<?> request) {
        // Only a RequestDataContext carries client headers; any other context yields an empty
        // string rather than null.
        if (request.getContext() instanceof RequestDataContext) {
            RequestData clientRequest = ((RequestDataContext) request.getContext()).getClientRequest();
            String tenantId = null;
            // A blank route key, such as "  ", falls through to token analysis instead of being
            // returned.
            if(StringUtils.isNotBlank(tenantId = getRouteKey(clientRequest))) {
                return tenantId;
            }
            // When neither token header is present, the analyzer receives null.
            return tenantIdAnalyzer.tokenAnalyzeTenantId(getToken(clientRequest));
        }
        return "";
    }

    private String getRouteKey(RequestData clientRequest) {
        // 获取routekey
        return getPriorityRequestHeader(clientRequest,ROUTEKEYNAMES);

    }

    private String getToken(RequestData clientRequest) {
        return getPriorityRequestHeader(clientRequest, TOKENNAMES);
    }

    // Returns the first value of the first header present, checking names in the given order
    private String getPriorityRequestHeader(RequestData clientRequest, String... names) {
        for(String name:names) {
            List<String> headers = clientRequest.getHeaders().get(name);
            // A header that is present but has an empty value list counts as absent, so the next
            // name is tried.
            if(!CollectionUtils.isEmpty(headers)) {
                return headers.get(0);
            }
        }
        return null;
    }
}
