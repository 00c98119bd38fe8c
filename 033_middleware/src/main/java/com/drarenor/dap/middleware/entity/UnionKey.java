/*
 * Describes a composite unique key of an entity class and turns it into SQL fragments and JPA
 * criteria. apply must be called first to set the entity class. Each add then checks that the
 * property exists and records the property name in fields and a column name in tableFields at the
 * same index. getSelectSql lists the columns, getWhere builds a named-parameter condition,
 * getWhereSql writes values in as literals, and getSpecification builds a Criteria predicate. The
 * last three need exactly one value per key part, in add order. clear empties both lists but keeps
 * the entity class.
 */
package com.drarenor.dap.middleware.entity;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.exception.BusinessException;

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

/**
 * 定义唯一键
 */
public class UnionKey {


    private final static Pattern regex = Pattern.compile("[A-Z]+");
    /**
     * fields and tableFields are kept parallel: index i in both refers to the same key part.
     */
    private final List<String> fields;

    private final List<String> tableFields;

    /**
     * Set only by apply; add fails while it is null.
     */
    private Class<?> entityClass;

    public UnionKey() {
        this.fields = new ArrayList<>();
        this.tableFields = new ArrayList<>();
    }

    public static UnionKey create() {
        return new UnionKey();
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<String> getFields() {
        return this.fields;
    }

    /**
     * Returns this so calls can be chained, e.g. create().apply(cls).add("tenantSid").add("code").
     */
    public UnionKey apply(@NotNull Class<?> entityClass) {
        Assert.notNull(entityClass, "entityClass 不能为null");
        this.entityClass = entityClass;
        return this;
    }

    public UnionKey add(@NotNull String name) {
        if (StrUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name 不能为空");
        }
        // A duplicate is rejected before any lookup, so neither list ever holds the same property
        // twice.
        if (fields.contains(name)) {
            throw new IllegalArgumentException("存在重复的值：" + name);
        }
        Assert.notNull(entityClass, "entityClass 不能为null,请先调用apply方法");
        Field field = BeanUtils.getDeclaredField(entityClass, name);
        // A null result from the field lookup is turned into a BusinessException naming the class
        // and property.
        if (field == null) {
            throw new BusinessException(String.format("%s 上不存在属性%s", entityClass, name));
        }
        // The name is recorded only after the lookup succeeds, so a failed add leaves both lists
        // unchanged.
        fields.add(name);
        String columnName = name;
        Column column = field.getAnnotation(Column.class);
        // An explicit @Column name wins: it is upper-cased and square brackets become backticks,
        // e.g. "[tenant_sid]" gives "[TENANT_SID]" and then "`TENANT_SID`".
        if (column != null && StrUtils.isNotEmpty(column.name())) {
            columnName = column.name().toUpperCase();
            columnName = columnName.replace("[","`");
            columnName = columnName.replace("]","`");
            tableFields.add(columnName);
        } else {
            // Without a column name, camelCase becomes upper snake case: "tenantSid" matches "S",
            // becomes "tenant_Sid", then "TENANT_SID"; a run such as "ID" in "userID" gives
            // "USER_ID".
            Matcher matcher = regex.matcher(columnName);
            if (matcher.find()) {
                columnName = matcher.replaceAll("_$0");
            }
            columnName = columnName.toUpperCase();
            tableFields.add(columnName);
        }
        return this;
    }

    /**
     * Keeps entityClass, so add can be called again without another apply.
     */
    public void clear() {
        this.fields.clear();
        this.tableFields.clear();
    }

    /**
     * Joins the column names with commas in add order, e.g. "TENANT_SID,CODE"; an empty key gives
     * an empty string.
     */
    public String getSelectSql() {
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < this.tableFields.size(); i++) {
            sql.append(this.tableFields.get(i));
            if (i < this.tableFields.size() - 1) {
                sql.append(",");
            }
        }
        return sql.toString();
    }

    /**
     * The values are only counted, never used; the result binds named parameters called after the
     * property names with the null-safe equality, e.g. "TENANT_SID <=> :tenantSid", so that a null
     * value matches a NULL column as getWhereSql and getSpecification do.
     */
    public String getWhere(Object... values) {
        if (values == null || values.length != this.fields.size()) {
            throw new IllegalArgumentException("值不能为空或者可能小于或者大于唯一键的数量");
        }
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < this.tableFields.size(); i++) {
            sql.append(String.format("%s <=> :%s", this.tableFields.get(i), this.fields.get(i)));
            if (i < this.fields.size() - 1) {
                sql.append(" AND ");
            }
        }
        return sql.toString();
    }

    public String getWhereSql(Object... values) {
        // Requires exactly one value per key part, in the order the parts were added; a null array
        // also fails.
        if (values == null || values.length != this.fields.size()) {
            throw new IllegalArgumentException("值不能为空或者可能小于或者大于主键的数量");
        }
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < this.tableFields.size(); i++) {
            Object paraValue = values[i];
            String paraName = this.tableFields.get(i);
            // A null value becomes ISNULL(column) instead of an equality, because column = NULL
            // never matches.
            if (paraValue == null) {
                sql.append(String.format("ISNULL(%s)", paraName));
            } else if ((paraValue instanceof Integer) || (paraValue instanceof Long) || paraValue instanceof Double
                    || paraValue instanceof Boolean) {
                // Integer, Long, Double and Boolean values are written unquoted through their
                // toString, e.g. CODE = 5. Other types, including Float and Short, fall through to
                // the quoted branch.
                sql.append(String.format("%s = %s", paraName, paraValue));
            } else {
                // escape the literal so the value cannot break out of the quotes
                String literal = String.valueOf(paraValue).replace("\\", "\\\\").replace("'", "''");
                sql.append(String.format("%s = '%s'", paraName, literal));
            }
            // The AND separator is skipped after the last part; the two lists always have the same
            // size, so either bound works.
            if (i < this.fields.size() - 1) {
                sql.append(" AND ");
            }
        }
        return sql.toString();
    }

    public <T extends BaseEntity> Predicate getSpecification(Root<T> root, CriteriaQuery<?> cq,
                                                             CriteriaBuilder cb, Object... values) {
        // Same count rule as getWhereSql.
        if (values == null || values.length != this.fields.size()) {
            throw new IllegalArgumentException("值不能为空或者可能小于主键的数量");
        }
        // Starts from cb.conjunction(), which is true when it has no terms, and appends one
        // condition per key part to its expressions.
        Predicate predicate = cb.conjunction();
        for (int i = 0; i < this.fields.size(); i++) {
            Object paraValue = values[i];
            // Uses the property name, not the column name, because criteria paths address entity
            // attributes.
            String paraName = this.fields.get(i);
            if (paraValue == null) {
                // A null value uses isNull, matching the ISNULL branch of getWhereSql.
                predicate.getExpressions().add(cb.isNull(root.get(paraName)));
            } else if ((paraValue instanceof Integer) || (paraValue instanceof Long) || paraValue instanceof Double
                    || paraValue instanceof Boolean) {
                // Integer and long values are compared with the path cast to long; doubles and booleans
                // are compared with the path as is.
                predicate.getExpressions().add(cb.equal((paraValue instanceof Double || paraValue instanceof Boolean)
                        ? root.get(paraName) : root.get(paraName).as(long.class), paraValue));
            } else {
                // Any other value is compared against the path read as a String.
                predicate.getExpressions().add(cb.equal(root.get(paraName).as(String.class), paraValue));
            }
        }
        return predicate;
    }

}
