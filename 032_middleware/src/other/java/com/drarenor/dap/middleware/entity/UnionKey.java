/*
 * Builds a unique key from an entity class's properties and renders it as SQL fragments or a JPA
 * criteria predicate. Callers must call apply with the entity class before add. Each add checks
 * that the property exists, then records its name in fields and a derived column name in
 * tableFields at the same index. getSelectSql, getWhere, getWhereSql and getSpecification then
 * walk those parallel lists, and the last three require exactly one value per key field.
 */
package com.drarenor.dap.middleware.entity;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.util.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Column;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.validation.constraints.NotNull;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * 唯一索引
 *
 */
public class
UnionKey {
    /**
     * Matches each run of uppercase letters so an underscore can be put before it, e.g. userId ->
     * user_Id -> USER_ID, and userID -> user_ID -> USER_ID.
     */
    private static final Pattern regex = Pattern.compile("[A-Z]+");
    /**
     * fields and tableFields stay index-aligned: entry i of each describes the same property.
     */
    private final List<String> fields = new ArrayList<>();
    private final List<String> tableFields = new ArrayList<>();
    private Class<?> entityClass;

    public static UnionKey create() {
        return new UnionKey();
    }

    public List<String> getFields() {
        return fields;
    }

    public UnionKey apply(@NotNull Class<?> entityClass) {
        Assert.notNull(entityClass, "entityClass 不能为null");
        this.entityClass = entityClass;
        return this;
    }

    public UnionKey add(@NotNull String name) {
        // These name checks run before the entityClass assert, so an empty or duplicate name fails
        // with IllegalArgumentException even if apply was never called.
        if (StringUtils.isEmpty(name)) throw new IllegalArgumentException("name 不能为空");
        if (fields.contains(name)) throw new IllegalArgumentException("存在重复的值：" + name);
        Assert.notNull(entityClass, "entityClass 不能为null,请先调用apply方法");
        Field field = ReflectionUtils.getDeclaredField(this.entityClass, name);
        if (field == null)
            throw new BusinessException(String.format("%s 上不存在属性%s", entityClass, name));
        // The name is recorded only after the field lookup succeeds, so a failed add leaves both
        // lists unchanged.
        fields.add(name);
        String columnName = name;
        Column column = field.getAnnotation(Column.class);
        if (column != null && !StringUtils.isEmpty(column.name())) {
            // An explicit @Column name is upper-cased and its square brackets become backticks,
            // e.g. [order] -> `ORDER`.
            columnName = column.name().toUpperCase();
            columnName = columnName.replace("[", "`");
            columnName = columnName.replace("]", "`");
            tableFields.add(columnName);
        } else {
            // 驼峰属性名转为大写下划线列名
            Matcher matcher = regex.matcher(columnName);
            // A name with no capitals skips replaceAll and is only upper-cased, e.g. status ->
            // STATUS.
            if (matcher.find())
                columnName = matcher.replaceAll("_$0");
            columnName = columnName.toUpperCase();
            tableFields.add(columnName);
        }
        return this;
    }

    /**
     * entityClass stays set, so add can be called again without a new apply.
     */
    public void clear() {
        this.fields.clear();
        this.tableFields.clear();
    }

    /**
     * Joins column names with commas and no spaces; an empty key yields an empty string.
     */
    public String getSelectSql() {
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < tableFields.size(); i++) {
            sql.append(tableFields.get(i));
            if (i < tableFields.size() - 1)
                sql.append(",");
        }
        return sql.toString();
    }

    /**
     * The values are used only for the count check; the output has named placeholders, e.g.
     * USER_ID = :userId AND TYPE = :type.
     */
    public String getWhere(Object... values) {
        if (values == null || values.length != fields.size())
            throw new IllegalArgumentException("值不能为空或者可能小于或者大于唯一键的数量");
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < tableFields.size(); i++) {
            sql.append(String.format("%s = :%s", tableFields.get(i), fields.get(i)));
            if (i < fields.size() - 1)
                sql.append(" AND ");
        }
        return sql.toString();
    }

    public String getWhereSql(Object... values) {
        if (values == null || values.length != fields.size())
            throw new IllegalArgumentException("值不能为空或者可能小于或者大于主键的数量");
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < tableFields.size(); i++) {
            Object paraValue = values[i];
            String paraName = tableFields.get(i);
            if (paraValue == null) {
                // A null value is matched with ISNULL(column) rather than = NULL.
                sql.append(String.format("ISNULL(%s)", paraName));
            } else if (paraValue instanceof Integer || paraValue instanceof Long || paraValue instanceof Double || paraValue instanceof Boolean) {
                // Integer, Long, Double and Boolean are written unquoted via toString, e.g. AGE =
                // 5; any other type is quoted as text.
                sql.append(String.format("%s = %s", paraName, paraValue));
            } else {
                // 转义字符串值，避免拼接时被注入
                String escaped = String.valueOf(paraValue).replace("\\", "\\\\").replace("'", "''");
                sql.append(String.format("%s = '%s'", paraName, escaped));
            }
            if (i < fields.size() - 1)
                sql.append(" AND ");
        }
        return sql.toString();
    }

    public <T extends BaseEntity> Predicate getSpecification(Root<T> root, CriteriaQuery<?> cq, CriteriaBuilder cb, Object... values) {
        if (values == null || values.length != fields.size())
            throw new IllegalArgumentException("值不能为空或者可能小于主键的数量");
        // Starts from an always-true conjunction and appends one condition per field, addressed by
        // property name rather than column name.
        Predicate predicate = cb.conjunction();
        for (int i = 0; i < fields.size(); i++) {
            Object paraValue = values[i];
            String paraName = fields.get(i);
            if (paraValue == null) {
                predicate.getExpressions().add(cb.isNull(root.get(paraName)));
            } else if (paraValue instanceof Integer || paraValue instanceof Long || paraValue instanceof Double || paraValue instanceof Boolean) {
                // Numeric and Boolean values are compared against the path cast to long; other
                // non-null values against it cast to String.
                predicate.getExpressions().add(cb.equal(root.get(paraName).as(long.class), paraValue));
            } else {
                predicate.getExpressions().add(cb.equal(root.get(paraName).as(String.class), paraValue));
            }
        }
        return predicate;
    }
}
