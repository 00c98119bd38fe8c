/*
 * Collects paging, sorting and filter state for MongoDB reads. It holds five operator-specific
 * filter maps, an optional prebuilt Query, a page number and size, a sort map, and a total count.
 * Filters are merged in through chainable add methods. queryFilter turns the maps into a Query
 * unless an explicit Query was set, and filter builds a Bson from the regex map alone. skip, limit
 * and sort translate the paging fields into values a Mongo find can take.
 */
package com.drarenor.dap.middleware.lmc.domain.page;

import com.drarenor.dap.middleware.lmc.util.ObjectUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.CollectionUtils;

public class Page {

    /**
     * 查询条件 模糊查询
     */
    private Map<String, Object> regexFilters;

    /**
     * 查询条件 等值查询
     */
    private Map<String, Object> eqFilters;

    /**
     * 查询条件 大于等于
     */
    private Map<String, Object> gteFilters;

    /**
     * 查询条件 小于等于
     */
    private Map<String, Object> lteFilters;

    /**
     * 查询条件 in
     */
    private Map<String, Object> inFilters;

    /**
     * 仅当完全无法通过上述字段表达查询条件时使用，不与上述字段的查询条件形成 “和” 关系
     */
    private Query query;

    /**
     * 页码
     */
    private int pageNum;

    /**
     * 页大小
     */
    private int pageSize;

    /**
     * 排序字段
     */
    private Map<String, Object> orders;

    /**
     * 查询总数
     */
    private long total;

    /**
     * Starts with empty mutable filter maps, page 1, size 10, and sorting by createDate descending
     * (-1). The default orders map comes from Collections.singletonMap and is immutable, so
     * changing the sort needs setOrders; putting into getOrders() would throw
     * UnsupportedOperationException.
     */
    public Page() {
        super();
        this.regexFilters = new HashMap<>();
        this.eqFilters = new HashMap<>();
        this.gteFilters = new HashMap<>();
        this.lteFilters = new HashMap<>();
        this.inFilters = new HashMap<>();
        this.pageNum = 1;
        this.pageSize = 10;
        this.orders = Collections.singletonMap("createDate", -1);
    }

    /**
     * Leaves all five filter maps null. An add method given a non-empty map would then hit putAll
     * on null, so callers should use setters first or rely on the supplied query. A null orders
     * argument falls back to createDate descending.
     */
    public Page(Query query, int pageNum, int pageSize, Map<String, Object> orders) {
        this.query = query;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.orders = orders == null ? Collections.singletonMap("createDate", -1) : orders;
    }

    public Map<String, Object> getRegexFilters() {
        return regexFilters;
    }

    public void setRegexFilters(Map<String, Object> regexFilters) {
        this.regexFilters = regexFilters;
    }

    public Map<String, Object> getEqFilters() {
        return eqFilters;
    }

    public void setEqFilters(Map<String, Object> eqFilters) {
        this.eqFilters = eqFilters;
    }

    public Map<String, Object> getGteFilters() {
        return gteFilters;
    }

    public void setGteFilters(Map<String, Object> gteFilters) {
        this.gteFilters = gteFilters;
    }

    public Map<String, Object> getLteFilters() {
        return lteFilters;
    }

    public void setLteFilters(Map<String, Object> lteFilters) {
        this.lteFilters = lteFilters;
    }

    public Map<String, Object> getInFilters() {
        return inFilters;
    }

    public void setInFilters(Map<String, Object> inFilters) {
        this.inFilters = inFilters;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    /**
     * Merges into the existing map: a repeated key takes the newer value, and a null or empty
     * argument changes nothing. Returns this so calls can chain, for example
     * page.addEqFilters(a).addGteFilters(b).
     */
    public Page addRegexFilters(Map<String, Object> regexFilters) {
        if (CollectionUtils.isEmpty(regexFilters)) return this;
        this.regexFilters.putAll(regexFilters);
        return this;
    }

    public Page addEqFilters(Map<String, Object> eqFilters) {
        if (CollectionUtils.isEmpty(eqFilters)) return this;
        this.eqFilters.putAll(eqFilters);
        return this;
    }

    public Page addGteFilters(Map<String, Object> gteFilters) {
        if (CollectionUtils.isEmpty(gteFilters)) return this;
        this.gteFilters.putAll(gteFilters);
        return this;
    }

    public Page addLteFilters(Map<String, Object> lteFilters) {
        if (CollectionUtils.isEmpty(lteFilters)) return this;
        this.lteFilters.putAll(lteFilters);
        return this;
    }

    public Page addInFilters(Map<String, Object> inFilters) {
        if (CollectionUtils.isEmpty(inFilters)) return this;
        this.inFilters.putAll(inFilters);
        return this;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Map<String, Object> getOrders() {
        return orders;
    }

    public void setOrders(Map<String, Object> orders) {
        this.orders = orders;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * 如果构造的 query 存在，则直接使用，否则使用成员变量的值构造一个 query
     *
     * @return Query
     */
    public Query queryFilter() {
        // A non-null query wins outright, and all five filter maps are ignored rather than
        // combined with it.
        if (null != query) return query;
        return ObjectUtil.query(regexFilters, eqFilters, gteFilters, lteFilters, inFilters);
    }

    public Query query() {
        return ObjectUtil.query(this);
    }

    public Bson filter() {
        // Only regexFilters are passed. Equality, range and in filters, and any explicit query,
        // never reach this Bson.
        return ObjectUtil.filter(regexFilters);
    }

    public Bson sort() {
        // Each orders entry becomes a key and direction in the sort document. The default gives
        // {createDate: -1}.
        return new Document(orders);
    }

    public int skip() {
        // pageNum is 1-based. Page 3 with size 10 skips (3-1)*10 = 20 documents. Page 1 skips 0,
        // while pageNum 0 would yield -10 because nothing checks the range.
        return (pageNum - 1) * pageSize;
    }

    /**
     * The limit always equals pageSize, so the last page may return fewer documents than this.
     */
    public int limit() {
        return pageSize;
    }
}
