package com.drarenor.dap.middleware.iam.service.permission;

import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;

import java.util.List;

public interface DataPolicyCalcService {

    /**
     * The target type is a string and comes before targetSid; sysSid follows them.
     */
    List<TargetAction> getDataPolicy(long tenantSid, String type, long targetSid, long sysSid, long actionSid);
}
