/*
 * Represents one key/value condition and supplies two list helpers. parse reads a JSON array of
 * conditions leniently. mergeGroup collapses the conditions of several TargetAction objects to one
 * per key, tagging each with its owner's target type through TargetConditionWrapper so that
 * user-level entries win.
 */
package com.drarenor.dap.middleware.iam.domain.policy.v2;

import com.alibaba.druid.util.StringUtils;
import com.drarenor.dap.middleware.iam.constant.enums.ConditionValueEnum;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class TargetCondition {
    private Long sid;
    private String key;
    private String value;

    public TargetCondition() {
    }

    public TargetCondition(Long sid, String key, String value) {
        this.sid = sid;
        this.key = key;
        this.value = value;
    }

    /**
     * Null or empty input, a parse exception (swallowed without logging) and the JSON literal null
     * all end in a new empty ArrayList, so callers never receive null.
     */
    public static List<TargetCondition> parse(String conditionValue) {
        if (!StringUtils.isEmpty(conditionValue)) {
            try {
                return Optional.ofNullable(JsonUtils.createObjectMapper().readValue(conditionValue, new TypeReference<List<TargetCondition>>() {
                })).orElseGet(ArrayList::new);
            } catch (Exception e) {
            }
        }
        return new ArrayList<>();
    }

    /**
     * Groups the conditions by key, so a condition with a null key makes groupingBy throw
     * NullPointerException. The result follows HashMap iteration order, not input order.
     */
    public static List<TargetCondition> mergeGroup(List<TargetAction> group) {
        // 對conditions合併(衝突key取user,or取值範圍較大者)
        Map<String, List<TargetConditionWrapper>> groupedConditions = group.stream()
                .flatMap(a -> a.getConditions().stream().map(c -> new TargetConditionWrapper(a.getTargetType(), c)))
                .collect(Collectors.groupingBy(c -> c.getCondition().getKey()));
        List<TargetCondition> mergedConditions = new ArrayList<>();
        for (Map.Entry<String, List<TargetConditionWrapper>> entry : groupedConditions.entrySet()) {
            String key = entry.getKey();
            List<TargetConditionWrapper> wrappers = entry.getValue();
            // When several user-type actions share a key, findFirst keeps the one that comes first
            // in stream order.
            Optional<TargetConditionWrapper> userCond = wrappers.stream()
                    .filter(w -> TargetType.user.name().equals(w.getTargetType())).findFirst();
            TargetCondition chosen;
            if (userCond.isPresent()) {
                chosen = userCond.get().getCondition();
            } else {
                // When no user entry exists, ConditionValueEnum.comparator() decides. For example,
                // if two non-user actions give key k the values A and B, whichever value the
                // comparator ranks higher is kept.
                chosen = wrappers.stream()
                        .map(TargetConditionWrapper::getCondition)
                        .max(ConditionValueEnum.comparator())
                        .orElse(null);
            }
            if (chosen != null) {
                mergedConditions.add(chosen);
            }
        }
        return mergedConditions;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return key + ":" + value;
    }
}
