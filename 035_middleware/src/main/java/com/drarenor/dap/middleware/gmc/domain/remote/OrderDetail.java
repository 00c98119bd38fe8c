package com.drarenor.dap.middleware.gmc.domain.remote;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.math.BigDecimal;

import javax.persistence.Column;

import lombok.Getter;
import lombok.Setter;

/**
 * 订单详情表
 */

@Getter
@Setter
public class OrderDetail extends BaseEntity {

    /**
     * 订单sid
     */
    @Column(name = "order_sid", columnDefinition = "BIGINT(20) NOT NULL COMMENT '订单sid'")
    private Long orderSid;

    /**
     * 原单价
     */
    @Column(name = "unitprice", columnDefinition = " DECIMAL(10,2) NULL DEFAULT '0.00' COMMENT '原单价'")
    private BigDecimal unitPrice;

    /**
     * 数量
     */

    @Column(name = "quantity", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '数量'")
    private Integer quantity;

    /**
     * 单位
     */
    @Column(name = "unit", columnDefinition = "VARCHAR(10) NULL DEFAULT 'Item' COMMENT '单位'")
    private String unit;

    /**
     * 修改后总额
     */
    @Column(name = "adjustmenttotal", columnDefinition = "DECIMAL(10,2) NULL DEFAULT '0.00' COMMENT '修改后总额'")
    private BigDecimal adjustmentTotal;

    /**
     * 商品sid
     */
    @Column(name = "goods_sid", columnDefinition = "BIGINT(10) NOT NULL COMMENT '商品sid'")
    private Long goodsSid;

    /**
     * 销售方案sid
     */
    @Column(name = "strategy_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '销售方案sid'")
    private Long strategySid;

    /**
     * 商品名称
     */
    @Column(name = "goodsname", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '商品名称'")
    private String goodsName;

    /**
     * 商品编号
     */
    @Column(name = "goodscode", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '商品编号'")
    private String goodsCode;

    /**
     * 商品描述
     */
    @Column(name = "description", columnDefinition = "TEXT NULL COMMENT '商品描述'")
    private String description;

    /**
     * 图片地址
     */
    @Column(name = "imageaddress", columnDefinition = "VARCHAR(250) NULL DEFAULT NULL COMMENT '图片地址'")
    private String imageAddress;

    /**
     * 备注
     */
    @Column(name = "remark", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;
}
