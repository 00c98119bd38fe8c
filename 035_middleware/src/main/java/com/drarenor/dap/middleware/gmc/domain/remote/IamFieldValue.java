/*
 * Holds two optional sets of filter values, category ids and goods codes, and turns them into an
 * SQL condition on the alias g. getSql quotes and escapes each value, gathers the non-empty sets
 * into a map keyed by column name, then emits a single IN clause or both clauses joined by and.
 * With nothing to filter, it returns an empty string.
 */
package com.drarenor.dap.middleware.gmc.domain.remote;

import lombok.Getter;
import lombok.Setter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Getter
@Setter
public class IamFieldValue {
    /**
     * 分类id
     */
    private Set<String> categoryId;
    /**
     * 商品编码
     */
    private Set<String> goodsCode;

    /**
     * Example: categoryId {A, B'} and goodsCode null give g.categoryId in ('A','B''') after the
     * quote is doubled, and with goodsCode {X} as well the result is (g.categoryId in ('A','B''')
     * and g.code in ('X')). A HashSet gives no fixed order, so the order of values may vary
     * between runs, and a null element becomes the text 'null' through String.valueOf.
     */
    public String getSql() {
        StringBuilder sql = new StringBuilder();
        Map<String, String> map = new HashMap<>();
        if (null != this.categoryId) {
            // single quotes are doubled so values stay inside the SQL literal
            String temp = this.categoryId.stream().map(o -> String.format("'%s'", String.valueOf(o).replace("\\", "\\\\").replace("'", "''"))).collect(Collectors.joining(","));
            // An empty set joins to an empty string, so it is left out of the map and adds no
            // clause.
            if (null != temp && !"".equals(temp)) {
                map.put("categoryId", temp);
            }
        }
        if (null != this.goodsCode) {
            // Goods codes are stored under the key code, so the clause targets column g.code
            // rather than g.goodsCode.
            String temp = this.goodsCode.stream().map(o -> String.format("'%s'", String.valueOf(o).replace("\\", "\\\\").replace("'", "''"))).collect(Collectors.joining(","));
            if (null != temp && !"".equals(temp)) {
                map.put("code", temp);
            }
        }
        int size = map.size();
        if (size != 0) {
            // With only one entry, the loop runs once and uses that entry's key as the column, so
            // whichever set was present decides the clause.
            if (size == 1) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    sql.append("g.").append(entry.getKey()).append(" in (").append(entry.getValue()).append(")");
                }
            } else if (size == 2) {
                // Both keys are known to be present here because the map can hold at most these
                // two entries.
                sql.append("(")
                        .append("g.categoryId in (").append(map.get("categoryId")).append(")")
                        .append(" and g.code in (").append(map.get("code")).append(")")
                        .append(")");
            }
        }
        // Returns an empty string when both sets are null or empty, so the caller has to handle a
        // blank condition.
        return sql.toString();
    }
}
