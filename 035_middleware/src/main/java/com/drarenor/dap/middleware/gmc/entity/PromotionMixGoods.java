/*
 * Maps one goods entry of a promotion mix: a goods code, the mix sid, a strategy sid and a
 * full-quantity preferential price, each held in a plain field with a direct accessor. The unique
 * key over goods code, mix sid and strategy sid allows each goods code only once per mix and
 * strategy. The goods code is NOT NULL, up to fifty characters.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "promotion_mix_goods", uniqueConstraints = {
        @UniqueConstraint(name = "uk_promotionmixgoods_goodscode_pxsid_strategysid", columnNames = {"goods_code",
                "promotion_mix_sid", "strategy_sid"})})
public class PromotionMixGoods extends BaseEntity {

    /**
     * 商品ID
     */
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '商品id'")
    private String goodsCode;

    /**
     * 促销组合sid
     */
    @Column(name = "promotion_mix_sid", columnDefinition = "bigint(20) DEFAULT 0 COMMENT '促销组合sid'")
    private long promotionMixSid;

    /**
     * 销售方案sid
     */
    @Column(name = "strategy_sid", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '销售方案sid'")
    private Long strategySid;

    /**
     * 满量优惠价
     */
    @Column(name = "preferential_price", columnDefinition = "DECIMAL(10,2) NULL DEFAULT '0.00' COMMENT '满量优惠价'")
    private BigDecimal preferentialPrice;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public long getPromotionMixSid() {
        return promotionMixSid;
    }

    // The field is a primitive long, so an unset mix sid is 0, the same as the column default, and
    // it is never null.
    public void setPromotionMixSid(long promotionMixSid) {
        this.promotionMixSid = promotionMixSid;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public BigDecimal getPreferentialPrice() {
        return preferentialPrice;
    }

    // The price is stored as DECIMAL(10,2), which tops out at 99999999.99, and this column may be
    // null.
    public void setPreferentialPrice(BigDecimal preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }

}
