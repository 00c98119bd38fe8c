package com.drarenor.dap.middleware.cac.domain.request;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Apps to seat and unseat one user in.
 */
@Data
public class UserBatchUpdateRequest {
    private String tenantId;
    private String userId;
    /**
     * Both lists start empty, so a side that is not sent reads as empty rather than null.
     */
    private List<String> addAppIds = new ArrayList<>();
    private List<String> deleteAppIds = new ArrayList<>();
}
