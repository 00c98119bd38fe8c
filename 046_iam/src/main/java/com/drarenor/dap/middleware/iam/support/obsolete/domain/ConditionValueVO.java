/*
 * Holds one stored condition, as a JSON string, for a policy and action pair, and parses it into
 * TargetCondition objects on demand. Equality and hashing use only policySid and actionSid, so
 * instances with a different sid or condition text count as equal and collapse into one entry in a
 * HashSet.
 */
package com.drarenor.dap.middleware.iam.support.obsolete.domain;

import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ConditionValueVO {

    private long sid;

    private long policySid;

    private long actionSid;

    private String conditionValue;


    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getPolicySid() {
        return policySid;
    }

    public void setPolicySid(long policySid) {
        this.policySid = policySid;
    }

    public long getActionSid() {
        return actionSid;
    }

    public void setActionSid(long actionSid) {
        this.actionSid = actionSid;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    /**
     * A new ObjectMapper is built on every call; malformed JSON is printed and an empty list is
     * returned, while the JSON text null makes Jackson return null rather than an empty list.
     */
    public List<TargetCondition> getPolicyConditionValue(){
        List<TargetCondition> policyConditions = new ArrayList<>();
        try {
            policyConditions = JsonUtils.createObjectMapper().readValue(this.conditionValue, new TypeReference<List<TargetCondition>>() {});
        } catch (IOException e) {
            e.printStackTrace();
        }
        return policyConditions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConditionValueVO that = (ConditionValueVO) o;
        return policySid == that.policySid &&
                actionSid == that.actionSid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(policySid, actionSid);
    }
}
