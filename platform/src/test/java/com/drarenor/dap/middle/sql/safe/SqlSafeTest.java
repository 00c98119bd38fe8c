package com.drarenor.dap.middle.sql.safe;

import com.drarenor.dap.middle.sql.safe.service.CountSqlBuilder;
import com.drarenor.dap.middle.sql.safe.service.SqlSafeValidator;
import com.drarenor.dap.middle.sql.safe.service.SqlWhitelistLoader;
import com.drarenor.dap.middle.support.DefaultEnvSupport;
import com.drarenor.dap.middleware.domain.DapEnv;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * BOSS's admin SQL console checks queries against the whitelist tables on MariaDB.
 */
class SqlSafeTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class, SQLSafeConfiguration.class))
            .withBean(DapEnv.class).withBean(DefaultEnvSupport.class).withBean(RestTemplate.class)
            .withPropertyValues("spring.application.name=boss",
                    "spring.datasource.url=jdbc:mysql://localhost:3306/platform?createDatabaseIfNotExist=true",
                    "spring.datasource.username=root");

    @Test
    void whitelistAllowsListedColumnsAndRefusesTheRest() {
        runner.run(context -> {
            JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
            jdbc.update("REPLACE INTO sql_whitelist_column VALUES ('iam', 'tenant', 'id'), ('iam', 'tenant', 'name'), ('iam', 'user', 'tenant_id')");
            jdbc.update("REPLACE INTO sql_whitelist_function VALUES ('COUNT')");
            SqlSafeValidator validator = SqlSafeValidator.build("boss", SqlWhitelistLoader.load(jdbc));

            assertThatCode(() -> validator.validate("SELECT t.id, COUNT(u.tenant_id) FROM tenant t JOIN user u ON u.tenant_id = t.id"
                    + " WHERE t.name = ? GROUP BY t.id LIMIT ?")).doesNotThrowAnyException();
            assertThatCode(() -> validator.validate("SELECT COUNT(*) FROM tenant")).doesNotThrowAnyException();
            for (String unsafe : new String[]{"DELETE FROM tenant", "SELECT * FROM tenant", "SELECT password FROM tenant",
                    "SELECT id FROM orders", "SELECT SLEEP(5) FROM tenant", "SELECT id, name FROM tenant t, user u",
                    "SELECT COUNT(*) FROM orders", "SELECT 1 FROM orders"}) {
                assertThatThrownBy(() -> SqlSafeValidator.build("boss", SqlWhitelistLoader.load(jdbc)).validate(unsafe))
                        .as(unsafe).isInstanceOf(IllegalArgumentException.class);
            }
        });
    }

    @Test
    void pagedDistinctQueryCountsDistinctRows() {
        runner.run(context -> {
            JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
            jdbc.execute("CREATE TABLE IF NOT EXISTS count_test (name VARCHAR(10))");
            jdbc.execute("DELETE FROM count_test");
            jdbc.update("INSERT INTO count_test VALUES ('a'), ('a'), ('b')");
            String countSql = CountSqlBuilder.buildCountSql("SELECT DISTINCT name FROM count_test LIMIT 10");
            assertThat(jdbc.queryForObject(countSql, Long.class)).isEqualTo(2L);
        });
    }

    @Test
    void pagedQueryWithCommonTableExpressionIsCounted() {
        runner.run(context -> {
            JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
            jdbc.execute("CREATE TABLE IF NOT EXISTS count_test (name VARCHAR(10))");
            jdbc.execute("DELETE FROM count_test");
            jdbc.update("INSERT INTO count_test VALUES ('a'), ('a'), ('b')");
            String countSql = CountSqlBuilder.buildCountSql("WITH n AS (SELECT name FROM count_test) SELECT name FROM n LIMIT 1");
            assertThat(jdbc.queryForObject(countSql, Long.class)).isEqualTo(3L);
        });
    }
}
