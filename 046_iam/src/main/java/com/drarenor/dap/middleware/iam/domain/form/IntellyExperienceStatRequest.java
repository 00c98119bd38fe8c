/*
 * Carries the filters for an experience-scenario statistics query: goods sids and codes to
 * include, codes to exclude, a date range, a confirmed-results flag, id patterns to exclude and
 * purpose values to exclude. The class only stores these values and never reads, parses or checks
 * them, so any field may be null and both lists and strings reach the query exactly as set.
 */
package com.drarenor.dap.middleware.iam.domain.form;

import java.util.List;

/**
 * @Description: 体验场景统计所需参数实体类
 */
public class IntellyExperienceStatRequest {

    /**
     * 资源商品sids数组
     */
    private List<Long> goodsSids;

    /**
     * 起始日期
     */
    private String beginTime;

    /**
     * 结束日期
     */
    private String endTime;

    /**
     * 商品编号列表
     */
    private List<String> goodsCodes;

    /**
     * 不含的商品编号列表
     */
    private List<String> goodsCodesExclude;

    /**
     * 是否查询已确认的结果
     */
    private Boolean queryConfirmed;

    /**
     * 不含的id模糊查询列表
     */
    private List<String> idNotLike;

    /**
     * 排除的用户用途
     */
    private String userPurposeNotEq;

    /**
     * 排除的商品用途
     */
    private String goodsPurposeNotEq;

    public List<Long> getGoodsSids() {
        return goodsSids;
    }

    public void setGoodsSids(List<Long> goodsSids) {
        this.goodsSids = goodsSids;
    }

    /**
     * The begin and end dates stay plain strings here; nothing in this class parses them or checks
     * that the begin date comes before the end date.
     */
    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<String> getGoodsCodes() {
        return goodsCodes;
    }

    public void setGoodsCodes(List<String> goodsCodes) {
        this.goodsCodes = goodsCodes;
    }

    /**
     * Uses the Boolean wrapper, so a reader must handle three states: true, false, and null when
     * the flag was never set.
     */
    public Boolean getQueryConfirmed() {
        return queryConfirmed;
    }

    public void setQueryConfirmed(Boolean queryConfirmed) {
        this.queryConfirmed = queryConfirmed;
    }

    public List<String> getGoodsCodesExclude() {
        return goodsCodesExclude;
    }

    public void setGoodsCodesExclude(List<String> goodsCodesExclude) {
        this.goodsCodesExclude = goodsCodesExclude;
    }

    /**
     * Each entry is one id pattern to exclude; an empty list and a null list are both stored
     * unchanged, and this class does not tell them apart.
     */
    public List<String> getIdNotLike() {
        return idNotLike;
    }

    public void setIdNotLike(List<String> idNotLike) {
        this.idNotLike = idNotLike;
    }

    /**
     * A single value, unlike the list filters above, so only one user purpose can be excluded per
     * request.
     */
    public String getUserPurposeNotEq() {
        return userPurposeNotEq;
    }

    public void setUserPurposeNotEq(String userPurposeNotEq) {
        this.userPurposeNotEq = userPurposeNotEq;
    }

    public String getGoodsPurposeNotEq() {
        return goodsPurposeNotEq;
    }

    public void setGoodsPurposeNotEq(String goodsPurposeNotEq) {
        this.goodsPurposeNotEq = goodsPurposeNotEq;
    }
}
