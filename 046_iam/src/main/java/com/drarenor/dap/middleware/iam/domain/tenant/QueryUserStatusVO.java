package com.drarenor.dap.middleware.iam.domain.tenant;

import java.util.List;

import lombok.Data;

@Data
public class QueryUserStatusVO {
    /**
     * Takes one userId, a list of userIds, or both; checkEmp may be null.
     */
    private Boolean checkEmp;
    private String userId;
    private List<String> userIds;
}
