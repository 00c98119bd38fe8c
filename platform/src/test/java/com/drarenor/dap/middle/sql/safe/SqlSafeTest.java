package com.drarenor.dap.middle.sql.safe;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middle.sql.safe.api.AdminSQLController;
import com.drarenor.dap.middle.sql.safe.domain.SqlRequest;
import com.drarenor.dap.middle.sql.safe.service.SqlSafeValidator;
import com.drarenor.dap.middle.sql.safe.service.SqlWhitelistLoader;
import com.drarenor.dap.middle.support.DefaultEnvSupport;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.util.EncryptUtils;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.PageData;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

import java.util.Arrays;
import java.util.Collections;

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
 * The admin SQL console on MariaDB: BOSS checks queries against the whitelist tables, the other
 * applications run BOSS's signed queries.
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
            for (String unsafe : new String[]{"DELETE FROM tenant", "SELECT * FROM tenant", "SELECT password FROM tenant",
                    "SELECT id FROM orders", "SELECT SLEEP(5) FROM tenant", "SELECT id, name FROM tenant t, user u"}) {
                assertThatThrownBy(() -> SqlSafeValidator.build("boss", SqlWhitelistLoader.load(jdbc)).validate(unsafe))
                        .as(unsafe).isInstanceOf(IllegalArgumentException.class);
            }
        });
    }

    @Test
    void queryRunsWithAValidSignatureOnlyAndCountsWithoutPagingParameters() {
        runner.withPropertyValues("spring.application.name=omc").run(context -> {
            JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
            jdbc.execute("CREATE TABLE IF NOT EXISTS sql_console_test (id INT PRIMARY KEY)");
            jdbc.update("REPLACE INTO sql_console_test VALUES (1), (2), (3)");
            String sql = "SELECT id FROM sql_console_test WHERE id >= ? ORDER BY id LIMIT ?";
            SqlRequest body = new SqlRequest();
            body.setSql(AES.encrypt(sql, KeyConstant.WECHAT_UNION_ID));
            body.setParams(Arrays.asList(2, 1));
            body.setSign(EncryptUtils.sign(KeyConstant.OTHER, Collections.singletonMap("sql", sql)));
            AdminSQLController controller = context.getBean(AdminSQLController.class);

            PageData<?> page = (PageData<?>) controller.query(body).getData();
            assertThat(page.getTotal()).isEqualTo(2);
            assertThat(page.getList()).hasSize(1);

            body.setSign(EncryptUtils.sign(KeyConstant.OTHER, Collections.singletonMap("sql", "SELECT 1")));
            assertThatThrownBy(() -> controller.query(body)).isInstanceOf(UnauthorizedException.class);
        });
    }
}
