package com.drarenor.dap.middleware.lmc.support.remote.impl;

import com.drarenor.dap.middleware.lmc.domain.EnvProperties;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspEaiLogsResponse;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspProdListResponse;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspSolutionRequest;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspSolutionResponse;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspStateCodeResponse;
import com.drarenor.dap.middleware.lmc.support.remote.IEspService;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * ESP client: dap.middleware.esp.uri plus the dap.middleware.esp.api.* paths. A failed call is
 * logged and gives an empty answer, as the other remote calls of LMC do.
 */
@Service
public class EspServiceImpl implements IEspService {

    private static final Logger LOGGER = LoggerFactory.getLogger(EspServiceImpl.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    @Qualifier("dapRetryRestTemplate")
    private RestTemplate retryRestTemplate;

    @Override
    public EspProdListResponse getProdList() {
        // Base address and path are concatenated as they stand. Neither is checked for a slash.
        return call(() -> retryRestTemplate.getForObject(envProperties.getEspUri() + envProperties.getEspApiGetProdList(),
                EspProdListResponse.class), EspProdListResponse::new);
    }

    @Override
    public List<EspStateCodeResponse> getStateCodes() {
        // The type reference keeps the element type. With List.class the elements would bind as
        // maps.
        return call(() -> retryRestTemplate.exchange(envProperties.getEspUri() + envProperties.getEspApiGetStateCodes(), HttpMethod.GET, null,
                new ParameterizedTypeReference<List<EspStateCodeResponse>>() { }).getBody(), Collections::emptyList);
    }

    @Override
    public List<EspSolutionResponse> getSolution(EspSolutionRequest request) {
        // The request is sent as the JSON body of the POST.
        return call(() -> retryRestTemplate.exchange(envProperties.getEspUri() + envProperties.getEspApiGetSolution(), HttpMethod.POST,
                new HttpEntity<>(request), new ParameterizedTypeReference<List<EspSolutionResponse>>() { }).getBody(), Collections::emptyList);
    }

    @Override
    public EspEaiLogsResponse getEaiLogs(String reqId, String tenantId) {
        // fromHttpUrl throws on a base that is not an absolute http(s) URL. That throw happens
        // inside the supplier, so call turns it into an empty answer.
        return call(() -> retryRestTemplate.getForObject(UriComponentsBuilder.fromHttpUrl(envProperties.getEspUri() + envProperties.getEspApiGetEaiLogs())
                .queryParam("reqId", reqId).queryParam("tenantId", tenantId).toUriString(), EspEaiLogsResponse.class), EspEaiLogsResponse::new);
    }

    /**
     * Both a null body and any exception yield empty.get(). empty must therefore not throw or
     * return null, or callers lose the no-null guarantee.
     */
    private <T> T call(Supplier<T> request, Supplier<T> empty) {
        try {
            return Optional.ofNullable(request.get()).orElseGet(empty);
        } catch (Exception e) {
            LOGGER.error("【esp调用】失败", e);
            // The error is only logged. A caller cannot tell a failed call from an answer that
            // really was empty.
            return empty.get();
        }
    }
}
