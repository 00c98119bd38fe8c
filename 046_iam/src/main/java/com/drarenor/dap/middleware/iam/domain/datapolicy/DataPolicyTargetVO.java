package com.drarenor.dap.middleware.iam.domain.datapolicy;

import com.drarenor.dap.middleware.iam.entity.DataPolicy;

import lombok.Data;

/**
 * A data policy found by its target.
 */
@Data
public class DataPolicyTargetVO extends DataPolicy {

}
