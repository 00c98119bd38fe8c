/*
 * Adds missing permission data. For each system in SYS_LIST and role id in ROLE_LIST, it finds
 * roles with that id that lack any policy for the system, then builds one policy, one
 * policy-to-role link and one allow statement per mapped action for each role. Every row is tagged
 * with HASH, which repairFunction returns so that repairFunctionDel can delete exactly those rows.
 * Rows are built as SQL value tuples, passed with their insert headers to SqlUtil.packageSql, and
 * each returned statement is executed. main exercises the private packageSql, which batches rows
 * into multi-row inserts.
 */
package com.drarenor.dap.middleware.iam.support.dump.escloud.impl;

import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.support.dump.escloud.EsCloudService;
import com.drarenor.dap.middleware.iam.util.SqlUtil;
import com.drarenor.dap.middleware.util.SnowFlake;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class EsCloudServiceImpl implements EsCloudService {

    private static final int LEN = 1024;

    /**
     * Date of class initialization as yyyy-MM-dd, not of the call. Every repair run in the same
     * JVM therefore shares one tag, and deleting by it undoes all of them together.
     */
    private static final String HASH =
        LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));

    private static final String TARGET_TYPE = "role";

    private final static String[] ROLE_LIST = new String[]{"endUser", "mis"};

    private final static String[] SYS_LIST = new String[]{"ServiceCloud", "DrarenorCloud"};

    /**
     * Keys are roleId_sysId, and values are pre-quoted, comma-separated action ids pasted into an
     * SQL IN list. All four ROLE_LIST × SYS_LIST pairs are present, so the skip in repairFunction
     * never fires with these constants.
     */
    private static final Map<String, String> ROLE_APP_ACTION_MAP = new HashMap<>();

    static {
        ROLE_APP_ACTION_MAP.put("endUser_ServiceCloud",
            "'newissue','submitupdaterequestissueslist','submitupdaterequestissues'");
        ROLE_APP_ACTION_MAP.put("mis_ServiceCloud",
            "'askToBeController','newissue','submitupdaterequestissueslist','submitupdaterequestissues'");
        ROLE_APP_ACTION_MAP.put("endUser_DrarenorCloud", "'djc-mang-order'");
        ROLE_APP_ACTION_MAP.put("mis_DrarenorCloud", "'djc-mang-order'");
    }

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private SysCrudService sysCrudService;

    @Override
    public String repairFunction() {
        List<String> policies = new ArrayList<>();
        List<String> policyOnRoles = new ArrayList<>();
        List<String> statements = new ArrayList<>();
        for (String sysId : SYS_LIST) {
            long sysSid = sysCrudService.getSidById(sysId);
            for (String roleId : ROLE_LIST) {
                String key = String.format("%s_%s", roleId, sysId);
                if (!ROLE_APP_ACTION_MAP.containsKey(key)) {
                    continue;
                }
                // Finds roles with this id in any tenant, excluding those already linked through
                // policyonrole to a policy of this system. A rerun after a successful run
                // therefore finds none for that pair.
                List lists = jdbcTemplate.queryForList(String.format(
                    "select sid, tenant_sid, id, name from role where id='%s' and sid not in (select r.sid from role r join policyonrole m on m.role_sid = r.sid join policy p on p.sid = m.policy_sid where r.id='%s' and p.sys_sid= %s)",
                    roleId, roleId, sysSid));
                List<Role> roles = new ArrayList<>();
                lists.forEach(obj -> {
                    Map map = (Map) obj;
                    Role role = new Role();
                    role.setSid(Long.parseLong(map.get("sid").toString()));
                    role.setTenantSid(Long.parseLong(map.get("tenant_sid").toString()));
                    role.setId(map.get("id").toString());
                    role.setName(map.get("name").toString());
                    roles.add(role);
                });
                // Finds the action sids in this system's modules whose id is in the mapped list;
                // the same sids apply to every role of the pair.
                List<Long> actionSids = jdbcTemplate.queryForList(String.format(
                    "select a.sid from action a join module m on m.sid = a.module_sid join sys s on s.sid = m.app_sid where s.sid = %s and a.id in (%s)",
                    sysSid, ROLE_APP_ACTION_MAP.get(key)), Long.class);

                for (Role role : roles) {
                    long policySid = SnowFlake.getInstance().newId();
                    // For example, role mis in ServiceCloud gives role_mis_ServiceCloud, written
                    // as both id and name; every tenant's copy gets the same id.
                    String policyId = String.format("%s_%s_%s", TARGET_TYPE, role.getId(), sysId);
                    policies.add(String.format("(%s, %s, '%s', '%s', %s, '%s'),", policySid,
                        role.getTenantSid(), policyId, policyId, sysSid, HASH));
                    policyOnRoles.add(String.format("(%s, %s, %s, %s, '%s'),",
                        SnowFlake.getInstance().newId(), role.getTenantSid(), policySid,
                        role.getSid(), HASH));
                    for (Long actionSid : actionSids) {
                        statements.add(String.format(
                            "(%s, 'allow', %s, %s, %s, 'action', '%s'),",
                            SnowFlake.getInstance().newId(), role.getTenantSid(), policySid,
                            actionSid, HASH));
                    }
                }
            }
        }
        // LinkedHashMap keeps the keys in policy, policyonrole, statement order, the same in the
        // header map and the value map.
        Map<String, String> mapSql = new LinkedHashMap<>(3);
        mapSql.put("policy",
            "insert into policy(sid, tenant_sid, id, name, sys_sid, hash) values");
        mapSql.put("policyonrole",
            "insert into policyonrole(sid, tenant_sid, policy_sid, role_sid, hash) values");
        mapSql.put("statement",
            "insert into statement(sid, effect, tenant_sid, policy_sid, target_sid, type, hash) values");
        Map<String, List<String>> mapValue = new LinkedHashMap<>(3);
        mapValue.put("policy", policies);
        mapValue.put("policyonrole", policyOnRoles);
        mapValue.put("statement", statements);
        List<String> results = SqlUtil.packageSql(mapSql, mapValue);
        for (String result : results) {
            jdbcTemplate.execute(result);
        }
        return HASH;
    }

    @Override
    public Map<String, Integer> repairFunctionDel(String hash) {
        // Maps each table to the number of rows deleted for the hash; zero everywhere means no row
        // carried it.
        Map<String, Integer> map = new HashMap<>();
        map.put("policy",
            jdbcTemplate.update("delete from policy where hash = ?", hash));
        map.put("policyonrole", jdbcTemplate.update(
            "delete from policyonrole where hash = ?", hash));
        map.put("statement",
            jdbcTemplate.update("delete from statement where hash = ?", hash));
        return map;
    }

    /**
     * 10000 identical rows batched at 1000 give ten statements, each with one header and 1000
     * rows.
     */
    public static void main(String[] args) {
        String sql = "insert into policy(sid, tenant_sid, id, name, sys_sid, hash) values";
        List<String> values = new ArrayList<>();
        for (int i = 0; i < 10000; i++) {
            values.add("(1, 99990000, '99990000', '样例公司', 111, 'hash'),");
        }
        List<String> strings = packageSql(sql, values, 1000);
        System.out.println("strings = " + strings);
    }

    /**
     * Splits rows into insert statements of at most len rows each. Every value must end in one
     * separator character, because the last value of a batch loses its final character before the
     * semicolon. An empty list yields an empty result, and a len of zero throws
     * ArithmeticException.
     */
    private static List<String> packageSql(String sql, List<String> values, int len) {
        List<String> results = new ArrayList<>();
        int i = 0;
        StringBuilder batchSql = new StringBuilder();
        for (String value : values) {
            // A header starts a batch whenever the count is a multiple of len, which happens at
            // zero and right after each flush.
            if (i % len == 0) {
                batchSql.append(sql);
                batchSql.append("\n");
            }
            batchSql.append(value);
            batchSql.append("\n");
            i++;
            if (i % len == 0) {
                // Drops the newline, then the trailing comma of the last row; with 2500 rows and
                // len 1000, this flushes after rows 1000 and 2000.
                batchSql.deleteCharAt(batchSql.length() - 1);
                batchSql.deleteCharAt(batchSql.length() - 1);
                batchSql.append(";");
                results.add(batchSql.toString());
                batchSql.delete(0, batchSql.length());
            }
        }
        // Flushes a partial last batch, e.g. the final 500 of 2500 rows; when the count divides
        // evenly, the builder is already empty and nothing is added.
        if (i % len != 0) {
            batchSql.deleteCharAt(batchSql.length() - 1);
            batchSql.deleteCharAt(batchSql.length() - 1);
            batchSql.append(";");
            results.add(batchSql.toString());
        }
        return results;
    }

}
