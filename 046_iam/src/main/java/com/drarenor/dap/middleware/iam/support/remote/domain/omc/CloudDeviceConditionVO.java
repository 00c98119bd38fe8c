package com.drarenor.dap.middleware.iam.support.remote.domain.omc;

import java.util.List;

import lombok.Data;

/**
 * Query condition naming the orders by their sids.
 */
@Data
public class CloudDeviceConditionVO {
    private List<Long> orderSids;
}
