package com.drarenor.dap.middleware.iam.support;

import com.drarenor.dap.middle.ram.entity.PolicyRoute;
import com.drarenor.dap.middleware.iam.LocalRedis;
import com.drarenor.dap.middleware.iam.domain.RamPolicyRouteVO;
import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;
import com.drarenor.dap.middleware.iam.mapper.RamMapper;
import com.drarenor.dap.middleware.iam.support.ram.impl.RamJarServiceImpl;
import com.github.pagehelper.autoconfigure.PageHelperAutoConfiguration;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mybatis.spring.annotation.MapperScan;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.autoconfigure.sql.init.SqlInitializationAutoConfiguration;
import org.springframework.boot.autoconfigure.transaction.TransactionAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * IAM's statements on the embedded RAM tables (local MariaDB, database iam): the routes a goods
 * policy exposes, and the links a policy import revives instead of doubling.
 */
@SpringBootTest(classes = RamMapperTest.Config.class, properties = {
        "spring.datasource.url=jdbc:mysql://localhost:3306/iam?createDatabaseIfNotExist=true",
        "spring.datasource.username=root", "spring.datasource.password=",
        "spring.sql.init.mode=always", "spring.sql.init.schema-locations=classpath:META-INF/sql/ram.sql",
        "pagehelper.support-methods-arguments=true", "mybatis.configuration.map-underscore-to-camel-case=true"})
@Transactional
class RamMapperTest {

    // A minimal context: only the datasource, JDBC, SQL init, transactions, MyBatis and
    // PageHelper, with RamMapper's package scanned. The properties above run ram.sql at start and
    // map underscored columns to camel-case fields.
    @SpringBootConfiguration
    @ImportAutoConfiguration({DataSourceAutoConfiguration.class, DataSourceTransactionManagerAutoConfiguration.class,
            JdbcTemplateAutoConfiguration.class, SqlInitializationAutoConfiguration.class, TransactionAutoConfiguration.class,
            MybatisAutoConfiguration.class, PageHelperAutoConfiguration.class})
    @MapperScan(basePackageClasses = RamMapper.class)
    static class Config {
    }

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RamMapper ramMapper;

    // The class is @Transactional, so each test's rows are rolled back. The same policy ids can
    // therefore be inserted again on every run. The id doubles as the name.
    private long policy(String id) {
        jdbc.update("INSERT INTO ram_policy (app, id, name, type) VALUES ('iam', ?, ?, 'Function')", id, id);
        // The new row is found as the largest sid, which relies on sids growing with each insert.
        return jdbc.queryForObject("SELECT MAX(sid) FROM ram_policy", Long.class);
    }

    private long route(String path) {
        jdbc.update("INSERT INTO ram_route (app, method, path) VALUES ('appT', 'GET', ?)", path);
        return jdbc.queryForObject("SELECT MAX(sid) FROM ram_route", Long.class);
    }

    @Test
    void goodsRoutesByPolicyOrByPrefix() {
        long app = policy("drn:iam:app:zzt");
        long module = policy("drn:iam:app:zzt:m1");
        // The app policy is linked to /a. The module policy, whose id is the app's id plus ":m1",
        // is linked to /b.
        jdbc.update("INSERT INTO ram_policy_route (policy_sid, route_sid) VALUES (?, ?), (?, ?)", app, route("/a"), module, route("/b"));
        // A deleted link to /gone, which neither lookup below may return.
        jdbc.update("INSERT INTO ram_policy_route (policy_sid, route_sid, deleted) VALUES (?, ?, 1)", app, route("/gone"));

        // With only the exact id given, just the directly linked route comes back: /a, not the
        // module's /b.
        List<RamPolicyRouteVO> exact = ramMapper.findByPolicyId("drn:iam:app:zzt", null, null, null);
        assertThat(exact).extracting(RamPolicyRouteVO::getPath).containsExactly("/a");
        // Passing the id again as the second argument also takes in policies under it. This gives
        // /a then /b, with /b reported under the module's own id.
        List<RamPolicyRouteVO> all = ramMapper.findByPolicyId("drn:iam:app:zzt", "drn:iam:app:zzt", null, null);
        assertThat(all).extracting(RamPolicyRouteVO::getPath).containsExactly("/a", "/b");
        assertThat(all.get(1).getPolicyId()).isEqualTo("drn:iam:app:zzt:m1");
    }

    @Test
    void aDeletedLinkIsListedAndRevived() {
        long policySid = policy("drn:iam:app:zzr");
        long routeSid = route("/r");
        jdbc.update("INSERT INTO ram_policy_route (policy_sid, route_sid, deleted) VALUES (?, ?, 1)", policySid, routeSid);
        // The deleted link is still listed by policy, so an import can find it and revive it
        // instead of inserting a second link.
        assertThat(ramMapper.findPolicyRoutesByPolicy(policySid)).extracting(PolicyRoute::getRouteSid).containsExactly(routeSid);

        // false clears the deleted flag, so the column reads 0 afterwards.
        ramMapper.updateDeteted(policySid, routeSid, false);
        assertThat(jdbc.queryForObject("SELECT deleted FROM ram_policy_route WHERE policy_sid = ?", Integer.class, policySid)).isZero();
        assertThat(ramMapper.findPolicyById("drn:iam:app:zzr").getSid()).isEqualTo(policySid);
        assertThat(ramMapper.findRoutesByAppId("appT")).extracting(r -> r.getPath()).contains("/r");
    }

    // A route entry as an import carries it: a non-anonymous GET of the given app.
    private static MetadataApiVO api(String app, String path) {
        MetadataApiVO api = new MetadataApiVO();
        api.setApp(app);
        api.setMethod("GET");
        api.setPath(path);
        api.setAnonymous(false);
        return api;
    }

    @Test
    void anImportOfTheRoutesOfTwoAppsKeepsTheLinksOfBoth() {
        long policySid = policy("drn:iam:app:zzm");
        jdbc.update("INSERT INTO ram_route (app, method, path) VALUES ('appM1', 'GET', '/m1'), ('appM2', 'GET', '/m2')");
        // Before the import, the policy already links the routes of both apps.
        jdbc.update("INSERT INTO ram_policy_route (policy_sid, route_sid) SELECT ?, sid FROM ram_route WHERE app IN ('appM1', 'appM2')", policySid);
        RamJarServiceImpl ramService = new RamJarServiceImpl();
        ReflectionTestUtils.setField(ramService, "ramMapper", ramMapper);
        // The import needs Redis. A local one is started for the call and destroyed even when the
        // call throws.
        JedisConnectionFactory redis = LocalRedis.init();
        try {
            ramService.createRouteWithPolicy("iam", "drn:iam:app:zzm", "zzm", Arrays.asList(api("appM1", "/m1"), api("appM2", "/m2")));
        } finally {
            redis.destroy();
        }
        // Both links stay live: importing two apps' routes under one policy marks neither app's
        // link deleted.
        assertThat(jdbc.queryForList("SELECT deleted FROM ram_policy_route WHERE policy_sid = ?", Integer.class, policySid))
                .containsExactly(0, 0);
    }
}
