/*
 * Parses and edits statement strings of the form "sid:type;sid:type", where each sid names a menu
 * node and each type is a StatementType ordinal. The constructor turns one "sid:type" segment into
 * a node with its menu type and its allow or deny effect. The static read helpers split a whole
 * string through getStatement and then filter, map or group the parsed nodes. addAllowActionSids
 * and the list form of getStatementValue write new entries tagged with the ACTION_ALLOW ordinal 1.
 */
package com.drarenor.dap.middleware.iam.domain.permission.v2;

import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.entity.Policy;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 权限节点
 *
 */
public class StatementInfo {
    private final static String COLON = ":";
    private final static String SEMICOLON = ";";

    private final long menuSid;

    private final int statementType;

    private final MenuType menuType;

    private final MenuEffect menuEffect;

    /**
     * The first field is the sid and the second is the type; a segment with no colon, or with a
     * non-numeric field, throws. Types 0 and 1 are actions and higher types are modules, while odd
     * types allow. So "42:3" is an allowed module and "7:0" a denied action, which matches the
     * StatementType order.
     */
    public StatementInfo(String statementValue) {
        String[] statement = statementValue.split(COLON);
        menuSid = Long.parseLong(statement[0]);
        statementType = Integer.parseInt(statement[1]);
        menuType = statementType <= 1 ? MenuType.action : MenuType.module;
        menuEffect = statementType % 2 == 1 ? MenuEffect.allow : MenuEffect.deny;
    }

    /**
     * Expands each policy's statement string into one TargetAction per parsed node. A policy with
     * "1:1;2:3" yields two entries, and one with a null or empty string yields none.
     */
    public static List<TargetAction> getPolicyStatement(List<Policy> policies) {
        return policies.stream()
                .flatMap(policy -> getStatement(policy.getStatementValue())
                        .map(statementInfo -> new TargetAction(policy, statementInfo)))
                .collect(Collectors.toList());
    }

    /**
     * Maps each sid to its raw type; a sid that appears twice makes Collectors.toMap throw
     * IllegalStateException.
     */
    public static Map<Long, Integer> getStatementType(String statementValue) {
        return getStatement(statementValue)
                .collect(Collectors.toMap(StatementInfo::getMenuSid, StatementInfo::getStatementType));
    }

    /**
     * Keyed like getStatementType, but the values are "allow" or "deny"; duplicate sids throw in
     * the same way.
     */
    public static Map<Long, String> getMenuEffect(String statementValue) {
        return getStatement(statementValue)
                .collect(Collectors.toMap(StatementInfo::getMenuSid, p -> p.getMenuEffect().name()));
    }

    /**
     * Inverse of getStatementType: {5:1, 9:2} becomes "5:1;9:2" in the map's iteration order, and
     * an empty map gives an empty string.
     */
    public static String getStatementValue(Map<Long, Integer> menuEffectMap) {
        return menuEffectMap.entrySet().stream()
                .map(entry -> entry.getKey() + COLON + entry.getValue())
                .collect(Collectors.joining(SEMICOLON));
    }

    /**
     * Writes every sid as an allowed action, so [5, 7] becomes "5:1;7:1".
     */
    public static String getStatementValue(List<Long> allowActionSids) {
        return allowActionSids
                .stream()
                .map(actionSid -> actionSid + COLON + StatementType.ACTION_ALLOW.ordinal())
                .collect(Collectors.joining(SEMICOLON));
    }

    /**
     * Keeps every odd type, so allowed modules are returned alongside allowed actions.
     */
    public static List<Long> getAllowMenuSids(String statementValue) {
        return getStatement(statementValue)
                .filter(p -> p.getMenuEffect() == MenuEffect.allow)
                .map(StatementInfo::getMenuSid)
                .collect(Collectors.toList());
    }
    
    /**
     * Unlike getAllowMenuSids, keeps only type 3 entries, which are the allowed modules.
     */
    public static List<Long> getAllowModuleSids(String statementValue){
    	return getStatement(statementValue)
                .filter(p -> p.getStatementType() == StatementType.MODULE_ALLOW.ordinal())
                .map(StatementInfo::getMenuSid)
                .collect(Collectors.toList());
    }

    /**
     * Groups allowed sids by node kind: "1:1;2:3;3:0" gives {action:[1], module:[2]}, and a kind
     * with no allowed entry has no key at all.
     */
    public static Map<MenuType, List<Long>> getMenuType(String statementValue) {
        return getStatement(statementValue)
                .filter(p -> p.getMenuEffect() == MenuEffect.allow)
                .collect(Collectors.groupingBy(StatementInfo::getMenuType, Collectors.mapping(StatementInfo::getMenuSid, Collectors.toList())));
    }

    /**
     * Replaces rather than appends: any existing segment for one of the given sids, allow or deny,
     * is dropped before "sid:1" is added. Segments pass through a HashSet, so exact duplicates
     * collapse and the output order need not follow the input. Example: "5:0;9:3" with [5] gives
     * the set {"9:3", "5:1"}.
     */
    public static String addAllowActionSids(String statementValue, List<Long> actionSids) {
        if (statementValue == null || statementValue.isEmpty()) {
            return getStatementValue(actionSids);
        }
        // The prefix includes the colon, so sid 5 matches neither "15:0" nor "50:1".
        Set<String> statements = Arrays.stream(statementValue.split(SEMICOLON))
                .filter(stmt -> actionSids.stream().noneMatch(actionSid -> stmt.startsWith(actionSid + COLON)))
                .collect(Collectors.toSet());
        statements.addAll(actionSids
                .stream()
                .map(actionSid -> actionSid + COLON + StatementType.ACTION_ALLOW.ordinal())
                .collect(Collectors.toSet()));
        return String.join(SEMICOLON, statements);
    }

    /**
     * Removes only exact "sid:1" segments, so a deny or module statement for the same sid stays.
     * statementValue must not be null, and an empty string comes back empty.
     */
    public static String delAllowActionSid(String statementValue, long actionSid) {
        return Arrays.stream(statementValue.split(SEMICOLON))
                .filter(p -> !p.equals(actionSid + COLON + StatementType.ACTION_ALLOW.ordinal()))
                .collect(Collectors.joining(SEMICOLON));
    }

    /**
     * Shared parser for the read helpers: null or empty yields no nodes, and otherwise each
     * semicolon-separated segment is parsed lazily when the stream is consumed.
     */
    private static Stream<StatementInfo> getStatement(String statementValue) {
        if (statementValue == null || statementValue.isEmpty()) {
            return Stream.empty();
        }

        return Arrays.stream(statementValue.split(SEMICOLON)).map(StatementInfo::new);
    }

    /**
     * True when the sid has an allow statement of either kind, because it relies on
     * getAllowMenuSids.
     */
    public static boolean isAllow(String statementValue, long actionSid) {
        return getAllowMenuSids(statementValue).contains(actionSid);
    }

    public long getMenuSid() {
        return menuSid;
    }

    public int getStatementType() {
        return statementType;
    }

    public MenuType getMenuType() {
        return menuType;
    }

    public MenuEffect getMenuEffect() {
        return menuEffect;
    }

    @Override
    public String toString() {
        // Produces a debug form such as "module(42)[allow]".
        return "" + menuType + "(" + menuSid + ")[" + menuEffect + "]";
    }
    
}
