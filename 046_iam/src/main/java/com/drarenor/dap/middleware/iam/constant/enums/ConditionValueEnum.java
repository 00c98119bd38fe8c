/*
 * Parses condition strings into ranked values. Declaration order is the rank: FORBIDDEN is lowest
 * and TRUE is highest. The comparator and the two-argument max use that order, so reordering the
 * constants changes their results.
 */
package com.drarenor.dap.middleware.iam.constant.enums;

import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;

import java.util.Comparator;

public enum ConditionValueEnum {

    FORBIDDEN,
    DISABLE,
    HIDDEN,
    ALLOW,
    FALSE,
    TRUE;


    /**
     * Upper-cases the input and tests substrings in a fixed order, and the first hit wins.
     * "forbidden_hidden" gives FORBIDDEN, and "untrue" gives TRUE. Null, empty or unmatched input
     * gives DISABLE.
     */
    public static ConditionValueEnum value(String value){
        String upperValue = (value == null) ? "" : value.toUpperCase();
        if(upperValue.contains(FORBIDDEN.name())) {
            return FORBIDDEN;
        }else if(upperValue.contains(DISABLE.name())) {
            return DISABLE;
        }else if(upperValue.contains(HIDDEN.name())) {
            return HIDDEN;
        }else if(upperValue.contains(ALLOW.name())) {
            return ALLOW;
        }else if(upperValue.contains(FALSE.name())) {
            return FALSE;
        }else if(upperValue.contains(TRUE.name())) {
            return TRUE;
        }else {
            return DISABLE;
        }
    }

    /**
     * Widens any deny or visibility state to "allow", and any boolean to "true". For example,
     * "hidden" returns "allow" and "False" returns "true". Unmatched input, including null, is
     * returned as given.
     */
    public static String max(String value){
        String upperValue = (value == null) ? "" : value.toUpperCase();
        if(upperValue.contains(DISABLE.name()) || upperValue.contains(HIDDEN.name()) ||
                upperValue.contains(ALLOW.name()) || upperValue.contains(FORBIDDEN.name())) {
            return ALLOW.name().toLowerCase();
        }else if(upperValue.contains(FALSE.name()) || upperValue.contains(TRUE.name())) {
            return TRUE.name().toLowerCase();
        }else {
            return value;
        }
    }

    /**
     * Orders conditions by the ordinal of their parsed value, FORBIDDEN first and TRUE last. A
     * value that cannot be parsed sorts as DISABLE.
     */
    public static Comparator<TargetCondition> comparator() {
        return (c1, c2) -> {
            int p1 = value(c1.getValue()).ordinal();
            int p2 = value(c2.getValue()).ordinal();
            return Integer.compare(p1, p2);
        };
    }

    /**
     * True only when value1 ranks strictly after value2. max("allow", "hidden") is true (3 > 2),
     * and equal ranks give false.
     */
    public static boolean max(String value1, String value2) {
        return value(value1).ordinal() > value(value2).ordinal();
    }

    /**
     * Substring test, so any text containing "allow" or "true" in any case counts; null counts as
     * not allowed.
     */
    public static boolean isAllow(String value) {
        String upperValue = (value == null) ? "" : value.toUpperCase();
        return upperValue.contains(ALLOW.name()) || upperValue.contains(TRUE.name());
    }
}
