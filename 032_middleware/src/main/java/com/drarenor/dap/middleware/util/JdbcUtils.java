package com.drarenor.dap.middleware.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * Plain JDBC on a database other than the application's own (one connection per call).
 */
public class JdbcUtils {

    private final String url;
    private final String username;
    private final String password;

    public JdbcUtils(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    /**
     * Runs an insert, update or delete; returns the rows changed.
     */
    public int updateByPreparedStatement(String sql, List<?> params) throws SQLException {
        // Each call opens its own connection and closes it here. There is no pool, so every call
        // pays for a connect.
        try (Connection connection = DriverManager.getConnection(url, username, password);
             PreparedStatement statement = prepare(connection, sql, params)) {
            return statement.executeUpdate();
        }
    }

    /**
     * Runs a query and maps each row to a {@code type} by column name.
     */
    public <T> List<T> findMoreRefResult(String sql, List<?> params, Class<T> type) throws SQLException {
        BeanPropertyRowMapper<T> mapper = BeanPropertyRowMapper.newInstance(type);
        List<T> list = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(url, username, password);
             PreparedStatement statement = prepare(connection, sql, params);
             ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                // Columns are matched to bean properties by name, with underscores mapped to camel
                // case. Columns with no matching property are skipped.
                list.add(mapper.mapRow(rs, rs.getRow()));
            }
        }
        return list;
    }

    private static PreparedStatement prepare(Connection connection, String sql, List<?> params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                // JDBC parameters start at 1, and params must follow the order of the "?" marks. A
                // null list binds nothing.
                statement.setObject(i + 1, params.get(i));
            }
        }
        return statement;
    }
}
