/*
 * Fills the statement_value column of policy rows with text built from their statement rows, and
 * writes progress as HTML to a writer. upgrade calls doUpgrade in a loop through the injected
 * self-reference, so each page runs in its own new transaction, and stops once a page returns zero
 * rows. Step "1" first stores the current maximum statement sid in Redis, then converts policies
 * whose statement_value is null, up to 1000 per page. Step "2" converts again the policies that
 * gained statements above that mark, then moves the mark forward. Statements are loaded once per
 * tenant into a static map that all calls share.
 */
package com.drarenor.dap.middleware.iam.support.dump.policy;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuEffect;
import com.drarenor.dap.middleware.iam.domain.permission.v2.MenuType;
import com.drarenor.dap.middleware.iam.domain.permission.v2.StatementType;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PolicyUpgradeService {
    /**
     * Caps only the step 1 query; the step 2 query has no limit.
     */
    private static final int PAGE_SIZE = 1000;

    /**
     * Maps tenant sid to (policy sid to statements); keys are the String values built by
     * buildStatement.
     */
    private static final Map<Object, Map<Object, List<TempStatement>>> tenantPolicyStatements = new HashMap<>();
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Calling through the Spring proxy instead of this is what lets REQUIRES_NEW on doUpgrade take
     * effect.
     */
    @Autowired
    private PolicyUpgradeService policyUpgradeService;

    /**
     * String.valueOf turns an absent or null column into the text "null"; findPolicy selects no
     * statement_value, so each of its policies gets "null" there.
     */
    private static List<TempPolicy> buildPolicy(List<Map<String, Object>> maps) {
        List<TempPolicy> result = new ArrayList<>();
        for (Map<String, Object> map : maps) {
            TempPolicy policy = new TempPolicy();
            policy.setPolicySid(String.valueOf(map.get("sid")));
            policy.setTenantSid(String.valueOf(map.get("tenant_sid")));
            policy.setStatementValue(String.valueOf(map.getOrDefault("statement_value", null)));
            result.add(policy);
        }
        return result;
    }

    private static List<TempStatement> buildStatement(List<Map<String, Object>> maps) {
        List<TempStatement> result = new ArrayList<>();
        for (Map<String, Object> map : maps) {
            TempStatement statement = new TempStatement();
            statement.setTenantSid(String.valueOf(map.get("tenant_sid")));
            statement.setPolicySid(String.valueOf(map.get("policy_sid")));
            statement.setTargetSid(String.valueOf(map.get("target_sid")));
            statement.setEffect(String.valueOf(map.get("effect")));
            statement.setType(String.valueOf(map.get("type")));
            result.add(statement);
        }

        return result;
    }

    /**
     * put replaces any earlier entry for the same tenant.
     */
    private static void initTenantPolicyStatements(List<Map<String, Object>> maps) {
        Map<Object, List<TempStatement>> map = buildStatement(maps).stream().collect(Collectors.groupingBy(TempStatement::getTenantSid));
        for (Map.Entry<Object, List<TempStatement>> entry : map.entrySet()) {
            tenantPolicyStatements.put(entry.getKey(), entry.getValue().stream().collect(Collectors.groupingBy(TempStatement::getPolicySid)));
        }
    }

    /**
     * Returns an empty list when the tenant was never loaded or the policy has no statements, and
     * a second call for the same policy also returns empty.
     */
    private static List<TempStatement> getPolicyStatement(Object tenantSid, Object policySid) {
        //查询当前租户下所有policy的权限
        Map<Object, List<TempStatement>> map = tenantPolicyStatements.get(tenantSid);
        if (map == null) {
            return Collections.emptyList();
        }
        //查询当前policy的权限
        List<TempStatement> result = map.getOrDefault(policySid, Collections.emptyList());
        //移除已处理的policy,减少内存占用
        tenantPolicyStatements.get(tenantSid).remove(policySid);
        return result;
    }

    /**
     * Builds "target:code" pairs joined by ";"; the check above ensures a trailing ";" exists for
     * deleteCharAt to remove.
     */
    private static String getStatementValue(List<TempStatement> statements) {
        if (statements.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (TempStatement statement : statements) {
            sb.append(statement.getTargetSid()).append(":").append(getEffect(statement.getType(), statement.getEffect())).append(";");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Any type other than "module", including "null", counts as an action, and any effect other
     * than "allow" counts as deny; the result is an ordinal, so it depends on StatementType's
     * declaration order.
     */
    private static int getEffect(Object menuType, Object menuEffect) {
        if (MenuType.module.name().equals(menuType)) {
            if (MenuEffect.allow.name().equals(menuEffect)) {
                return StatementType.MODULE_ALLOW.ordinal();
            }
            return StatementType.MODULE_DENY.ordinal();
        }
        if (MenuEffect.allow.name().equals(menuEffect)) {
            return StatementType.ACTION_ALLOW.ordinal();
        }
        return StatementType.ACTION_DENY.ordinal();
    }

    public void upgrade(PrintWriter writer, String step) {
        // The mark is taken before conversion, so statements inserted while step 1 runs fall above
        // it and step 2 picks them up.
        if ("1".equals(step)) {
            //记录升级前statement最大sid
            policyUpgradeService.setStatementSid();
        }
        long sumCount = 0;
        boolean isHasNext = true;
        while (isHasNext) {
            int count = policyUpgradeService.doUpgrade(writer, step);
            if (count == 0) {
                // Releases the per-tenant cache once no rows are left.
                tenantPolicyStatements.clear();
                isHasNext = false;
            } else {
                sumCount += count;
                writer.println("<h3>本次更新：" + count + "条，总共更新成功：" + sumCount + "条。</h3>");
                writer.flush();
            }
        }
    }

    /**
     * Each page commits on its own, so rows converted before a failure stay converted.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public int doUpgrade(PrintWriter writer, String step) {
        // An unknown step leaves this list empty, so upgrade stops after one call.
        List<TempPolicy> policies = new ArrayList<>();
        if ("1".equals(step)) {
            // Each updated row gets a non-null value, which drops it out of the next page's null
            // filter and lets the loop advance.
            policies = findPolicy();
            upgradePolicy(policies);
        } else if ("2".equals(step)) {
            // getStatementSid returns 0 rather than null, so zero here means Redis holds no mark.
            if (null == getStatementSid() || 0L == getStatementSid()) {
                writer.write("<h3>当前实例不是执行step1的实例，请重新执行。</h3>");
                writer.flush();
            } else {
                // Clearing forces statements to reload, so newly added rows are included and each
                // policy's value is rebuilt from all of its statements.
                tenantPolicyStatements.clear();
                policies = findPolicyLeft();
                upgradePolicy(policies);
                // Advancing the mark leaves the next page only policies with even newer
                // statements; when none exist, the page returns 0 and the loop ends.
                policyUpgradeService.setStatementSid();
            }
        }
        return policies.size();
    }

    public List<TempPolicy> findPolicy() {
        List<Map<String, Object>> policies = jdbcTemplate.queryForList(String.format("select sid, tenant_sid from policy where statement_value is null limit %s", PAGE_SIZE));
        return buildPolicy(policies);
    }

    public List<TempPolicy> findPolicyLeft() {
        // Reads the mark again for the query, and each policy touched above it is returned once,
        // however many new statements it has.
        List<Map<String, Object>> policies = jdbcTemplate.queryForList(String.format("select sid, tenant_sid, statement_value from policy WHERE sid IN(select distinct policy_sid from statement where sid>%s)", getStatementSid()));
        return buildPolicy(policies);
    }

    public void setStatementSid() {
        // On an empty statement table, MAX yields null, and that null is what gets stored.
        Long statementSid = jdbcTemplate.queryForObject("SELECT MAX(sid) FROM statement", Long.class);
        RedisUtils.set("iam:statement:sid", statementSid);
    }

    public Long getStatementSid() {
        Long statementSid = RedisUtils.get("iam:statement:sid", Long.class);
        if (null == statementSid) {
            return 0L;
        }
        return statementSid;
    }

    /**
     * Builds one UPDATE for the page; policies 10 and 11 of tenant 1 give "CASE sid WHEN 10 THEN
     * '…' WHEN 11 THEN '…' END WHERE sid IN (10,11) AND tenant_sid in (1)".
     */
    public void upgradePolicy(List<TempPolicy> policyList) {
        if (!policyList.isEmpty()) {
            String policySidIn = policyList.stream().map(TempPolicy::getPolicySid).collect(Collectors.joining(",", "(", ")"));
            // distinct keeps each tenant once in the IN list.
            String tenantSidIn = policyList.stream().map(TempPolicy::getTenantSid).distinct().collect(Collectors.joining(",", "(", ")"));
            StringBuilder sql = new StringBuilder("UPDATE policy SET statement_value = CASE sid ");
            for (TempPolicy policy : policyList) {
                sql.append(" WHEN ").append(policy.getPolicySid()).append(" THEN '").append(getStatementValue(policy.getTenantSid(), policy.getPolicySid())).append("'");
            }
            sql.append(" END WHERE sid IN ").append(policySidIn).append(" AND tenant_sid in ").append(tenantSidIn);
            jdbcTemplate.update(sql.toString());
        }
    }

    public String getStatementValue(Object tenantSid, Object policySid) {
        List<TempStatement> statements = getDbStatementTenant(tenantSid, policySid);
        return getStatementValue(statements);
    }

    /**
     * The first policy seen for a tenant triggers one query for all of that tenant's statements;
     * later policies of that tenant read the cache, and the tenant key remains across pages until
     * the map is cleared.
     */
    public List<TempStatement> getDbStatementTenant(Object tenantSid, Object policySid) {
        if (!tenantPolicyStatements.containsKey(tenantSid)) {
            List<Map<String, Object>> statements = jdbcTemplate.queryForList(String.format("select tenant_sid, policy_sid, target_sid, effect, `type` from statement s where s.tenant_sid = %s", tenantSid));
            initTenantPolicyStatements(statements);
        }
        return getPolicyStatement(tenantSid, policySid);
    }
}
