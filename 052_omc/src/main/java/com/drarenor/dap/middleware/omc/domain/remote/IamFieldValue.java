/*
 * Holds two sets of role values, category ids and goods codes, and getSql turns them into a
 * condition string. Each non-empty set becomes a quoted in-list; one set gives a single in clause,
 * both give the two clauses joined by and inside parentheses, and none gives an empty string.
 */
package com.drarenor.dap.middleware.omc.domain.remote;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * @description 字段角色值
 */
public class IamFieldValue {

    /**
     * 分类范围角色
     */
    private Set<String> categoryId;

    /**
     * 商品范围角色
     */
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
     * 对条件进行拼装
     * @return SQL 条件，无角色值时为空串
     */
    public  String getSql(){
        StringBuilder sql = new StringBuilder();
        Map<String,String> map = new HashMap<>();
        // 单引号转义后拼入 SQL
        if(null != categoryId){
            // Each value is wrapped in single quotes, and embedded backslashes and quotes are doubled. For
            // example {"a","b'c"} gives 'a','b''c'.
            String quoted = categoryId.stream().map(o ->String.format("'%s'",String.valueOf(o).replace("\\", "\\\\").replace("'", "''"))).collect(Collectors.joining(","));
            if(null != quoted && !"".equals(quoted)){
                map.put("categoryId",quoted);
            }
        }
        if(null != goodsCode){
            String quoted = goodsCode.stream().map(o ->String.format("'%s'",String.valueOf(o).replace("\\", "\\\\").replace("'", "''"))).collect(Collectors.joining(","));
            if(null != quoted && !"".equals(quoted)) {
                map.put("goodsCode", quoted);
            }
        }
        // The map holds only the sets that produced at least one value, so its size picks the
        // shape; a null or empty set counts as absent.
        int size = map.size();
        if(size == 0){

        }else if(size == 1){
            for(Map.Entry<String,String> entry:map.entrySet()){
                sql.append(entry.getKey()).append(" in (").append(entry.getValue()).append(")");
            }
        }else if(size == 2){
            // For categoryId {"c1"} and goodsCode {"g1","g2"} this builds (categoryId in ('c1')
            // and goodsCode in ('g1','g2')), with the values in each set's iteration order.
            sql
                .append("(").append("categoryId in (").append(map.get("categoryId")).append(")")
                    .append(" and goodsCode in (").append(map.get("goodsCode")).append(")").append(")");
        }

        return sql.toString();
    }
}
