/*
 * One row of experience-scenario statistics for a single goods item: counts of pending, rejected,
 * confirmed and extended results, a total, and the goods sid, code and name. All counts are
 * Integer wrappers, so a count that is never set reads as null rather than zero.
 */
package com.drarenor.dap.middleware.iam.domain.form;

/**
 * @Description: 体验场景统计结果实体类
 */
public class IntellyExperienceStatResultVO {
    /**
     * 待确认
     */
    private Integer init;
    /**
     * 拒绝
     */
    private Integer rejected;
    /**
     * 确认
     */
    private Integer confirmed;
    /**
     * 延期
     */
    private Integer extended;
    /**
     * 总数
     */
    private Integer total;
    /**
     * 资源商品sid
     */
    private Long goodsSid;
    /**
     * 商品编号
     */
    private String goodsCode;
    /**
     * 商品名称
     */
    private String goodsName;

    public Integer getInit() {
        return init;
    }

    public void setInit(Integer init) {
        this.init = init;
    }

    public Integer getRejected() {
        return rejected;
    }

    public void setRejected(Integer rejected) {
        this.rejected = rejected;
    }

    public Integer getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Integer confirmed) {
        this.confirmed = confirmed;
    }

    public Integer getExtended() {
        return extended;
    }

    public void setExtended(Integer extended) {
        this.extended = extended;
    }

    /**
     * The total is set on its own and is not computed here from the four state counts. Whoever
     * fills this row decides whether total equals init + rejected + confirmed + extended, for
     * example 2 + 1 + 3 + 0 = 6.
     */
    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    /**
     * The sid, code and name identify the goods item the counts belong to; each is set separately
     * and none is derived from another.
     */
    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
