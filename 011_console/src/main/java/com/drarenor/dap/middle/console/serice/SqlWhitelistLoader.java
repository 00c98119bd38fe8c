package com.drarenor.dap.middle.console.serice;

import com.drarenor.dap.middle.console.domain.admin.SqlRule;

import org.springframework.jdbc.core.JdbcTemplate;

public class SqlWhitelistLoader {

    /**
     * Fills the console's SqlRule, so tables match whatever database the rule names.
     */
    public static SqlRule load(JdbcTemplate jdbcTemplate) {
        return com.drarenor.dap.middle.sql.safe.service.SqlWhitelistLoader.load(jdbcTemplate, new SqlRule());
    }
}
