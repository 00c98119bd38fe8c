package com.drarenor.dap.middleware.lmc.domain.remote.esp;

import java.util.List;

import lombok.Data;

/**
 * Asks ESP for the solutions of the given state codes.
 */
@Data
public class EspSolutionRequest {

    /**
     * Sent as the POST body of getSolution. The field name becomes the JSON key.
     */
    private List<String> stateCodeList;
}
