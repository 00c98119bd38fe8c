package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.support.remote.MiswsService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteException;
import com.drarenor.dap.middleware.iam.support.remote.domain.ResignedEmployeeVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantShippingVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.misws.TenantCustomerVO;

import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Client of MISWS, the outside customer master: the apps shipped to a customer e-mail (dap.middleware.iam.misws.url),
 * the resigned employees of a period (same host), the customers by name and tax code (misws-new domain, crmgg and
 * get-cust) and whether a customer is known (cmsmv.url). Implemented by the callers' argument order.
 */
@Service
public class MiswsServiceImpl implements MiswsService {

    private static final String OK = "0";

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public TenantShippingVO getTenantInfo(String email) {
        return get(UriComponentsBuilder.fromHttpUrl(envProperties.getMiswsUrl()).path("/api/misws/tenant/shipping")
                .queryParam("email", email), TenantShippingVO.class);
    }

    @Override
    public ResignedEmployeeVO getResignedEmployee(String startDate, String endDate) {
        return get(UriComponentsBuilder.fromHttpUrl(envProperties.getMiswsUrl()).path("/api/misws/employee/resigned")
                .queryParam("startDate", startDate).queryParam("endDate", endDate), ResignedEmployeeVO.class);
    }

    @Override
    public List<TenantCustomerVO> getMiswsTenant(String customerName, String taxCode) {
        TenantCustomerVO customers = get(UriComponentsBuilder.fromHttpUrl(envProperties.getMiswsDomain())
                .path(envProperties.getCrmgg()).path(envProperties.getGetCust())
                .queryParam("name", customerName).queryParam("taxCode", taxCode), TenantCustomerVO.class);
        // The service answers with one object, which is wrapped in a list. A null answer gives an
        // empty list, never null.
        return customers == null ? Collections.emptyList() : Collections.singletonList(customers);
    }

    @Override
    public boolean existInMisws(String customerId) {
        // A blank id is unknown without any remote call.
        if (!StringUtils.hasText(customerId)) {
            return false;
        }
        TenantCustomerVO customer = get(UriComponentsBuilder.fromHttpUrl(envProperties.getCmsmvUrl()).path("/api/misws/customer")
                .queryParam("customerId", customerId), TenantCustomerVO.class);
        // Known only when the status is "0" and data is non-empty; any other status, or empty or
        // missing data, counts as unknown.
        return customer != null && OK.equals(customer.getStatus()) && !CollectionUtils.isEmpty(customer.getData());
    }

    private <T> T get(UriComponentsBuilder uri, Class<T> type) {
        try {
            // encode() leaves a literal "+" in the query, and servers read it as a space, so it is
            // escaped to %2B by hand. Passing a URI, not a String, keeps RestTemplate from
            // encoding the result a second time.
            return restTemplate.getForObject(URI.create(uri.encode().toUriString().replace("+", "%2B")), type);
        } catch (RestClientResponseException e) {
            // Only HTTP error answers become RemoteException; connection failures reach the caller
            // unchanged.
            throw RemoteException.create(e);
        }
    }
}
