package com.drarenor.dap.middleware.iam.mapper.handler;

import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetCondition;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * Conditions kept as JSON text in a column (data_plus_policy.conditions), read with
 * TargetCondition.parse.
 */
public class TargetConditionsTypeHandler extends BaseTypeHandler<List<TargetCondition>> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, List<TargetCondition> parameter, JdbcType jdbcType) throws SQLException {
        // Only reached for non-null lists, because BaseTypeHandler itself writes SQL NULL for a
        // null parameter.
        ps.setString(i, JsonUtils.objToJson(parameter));
    }

    /**
     * The readers must accept exactly what objToJson writes, so the JSON form of TargetCondition
     * binds both directions.
     */
    @Override
    public List<TargetCondition> getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // A SQL NULL column arrives here as a null string and is passed to TargetCondition.parse
        // as it is.
        return TargetCondition.parse(rs.getString(columnName));
    }

    @Override
    public List<TargetCondition> getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return TargetCondition.parse(rs.getString(columnIndex));
    }

    @Override
    public List<TargetCondition> getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return TargetCondition.parse(cs.getString(columnIndex));
    }
}
