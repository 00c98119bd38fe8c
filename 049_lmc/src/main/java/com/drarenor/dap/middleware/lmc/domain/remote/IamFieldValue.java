/*
 * Builds an SQL condition fragment on alias g from two optional sets, category ids and goods
 * codes, quoting each value before joining them. The result is an empty string when neither set
 * has values.
 */
package com.drarenor.dap.middleware.lmc.domain.remote;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class IamFieldValue {
    private Set<String> categoryId;
    private Set<String> goodsCode;

    public Set<String> getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Set<String> categoryId) {
        this.categoryId = categoryId;
    }

    public Set<String> getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(Set<String> goodsCode) {
        this.goodsCode = goodsCode;
    }

    /**
     * Quotes a value as an SQL string literal, doubling embedded single quotes.
     */
    private static String quote(String value) {
        // A null element becomes the quoted text 'null', because String.format prints null as the
        // word null.
        return String.format("'%s'", value == null ? null : value.replace("'", "''"));
    }

    /**
     * Each non-empty set is stored in the map under its column name, and goods codes go under
     * code. One entry gives, for example, g.categoryId in ('A','B'). Both entries give
     * (g.categoryId in ('A') and g.code in ('X')). Null or empty sets yield an empty string. The
     * set's iteration order decides the order of the values.
     */
    public String getSql() {
        StringBuilder sql = new StringBuilder();
        Map<String, String> map = new HashMap<>();
        if (null != this.categoryId) {
            String temp = this.categoryId.stream().map(o -> quote(o)).collect(Collectors.joining(","));
            if (null != temp && !"".equals(temp)) {
                map.put("categoryId", temp);
            }

        }
        if (null != this.goodsCode) {
            String temp = this.goodsCode.stream().map(o -> quote(o)).collect(Collectors.joining(","));
            if (null != temp && !"".equals(temp)) {
                map.put("code", temp);
            }
        }

        int size = map.size();
        if (size != 0) {
            if (size == 1) {
                for (Map.Entry entry : map.entrySet()) {
                    sql.append("g.").append(entry.getKey()).append(" in (").append(entry.getValue()).append(")");
                }

            } else if (size == 2) {
                sql.append("(").append("g.categoryId in (").append(map.get("categoryId")).append(")").append(" and g.code in (").append(map.get("code")).append(")").append(")");
            }
        }
        return sql.toString();
    }
}
