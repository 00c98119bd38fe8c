/*
 * Pairs a condition with the target type of the TargetAction it came from, so that mergeGroup can
 * pick out user-type entries. toString prints type:key:value and needs a non-null condition.
 */
package com.drarenor.dap.middleware.iam.domain.policy.v2;

class TargetConditionWrapper {

    private final String targetType;
    private final TargetCondition condition;

    public TargetConditionWrapper(String targetType, TargetCondition condition) {
        this.targetType = targetType;
        this.condition = condition;
    }

    public String getTargetType() {
        return targetType;
    }

    public TargetCondition getCondition() {
        return condition;
    }

    @Override
    public String toString() {
        return targetType + ":" + condition.toString();
    }
}
