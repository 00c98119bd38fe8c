package com.drarenor.dap.middleware.cac.domain.request;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Extension of an app authorization by a buffer period; no modules means all.
 */
@Data
public class UpdateBufferPeriodRequest {
    private String tenantId;
    private String productCode;
    /**
     * This is boxed, so a missing number of days is null.
     */
    private Integer authorizationDays;
    /**
     * Empty by default, which means every module of the app.
     */
    private List<Module> modules = new ArrayList<>();

    @Data
    public static class Module {
        private String id;
    }
}
