package com.drarenor.dap.middleware.lmc.support.remote;

import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspEaiLogsResponse;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspProdListResponse;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspSolutionRequest;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspSolutionResponse;
import com.drarenor.dap.middleware.lmc.domain.remote.esp.EspStateCodeResponse;

import java.util.List;

/**
 * Calls to the ESP (EAI exchange platform).
 */
public interface IEspService {

    /**
     * EspServiceImpl never returns null here. A failed call gives an empty object or list.
     */
    EspProdListResponse getProdList();

    List<EspStateCodeResponse> getStateCodes();

    List<EspSolutionResponse> getSolution(EspSolutionRequest request);

    /**
     * Sent as the query parameters reqId and tenantId.
     */
    EspEaiLogsResponse getEaiLogs(String reqId, String tenantId);
}
