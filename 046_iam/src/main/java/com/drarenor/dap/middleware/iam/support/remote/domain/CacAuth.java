package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.Goods;

import java.util.List;

import lombok.Data;

/**
 * tenantSid and action are primitives and read as 0 when absent. authUser is boxed and stays null.
 */
@Data
public class CacAuth {
    private int action;
    private List<AuthDataDO> apps;
    private Boolean authUser;
    private List<Goods> authorizations;
    private String lastStrategyId;
    private String sourceId;
    private String tenantId;
    private String tenantName;
    private long tenantSid;
    private String userId;
    private List<String> userIds;
}
