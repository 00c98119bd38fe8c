package com.drarenor.dap.middleware.iam.domain.dataplus;

import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;

import java.util.List;

import lombok.Data;

/**
 * The conditions that apply to one target, named by targetId and type.
 */
@Data
public class ResourceConditionPermission {
    private List<TargetCondition> conditions;
    private String targetId;
    private String type;
}
