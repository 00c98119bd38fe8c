package com.drarenor.dap.middleware.gmc.domain.remote;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;

import lombok.Getter;
import lombok.Setter;

/**
 * 订单表
 */

@Getter
@Setter
public class Order extends BaseEntity {

    /**
     * 订单编号
     */
    @Column(name = "ordercode", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '订单编号'")
    private String orderCode;

    /**
     * 购物车编号
     */
    private String cartCode;

    /**
     * 订单类型：0.一般订单，1.购物订单，2.组合订单
     */
    @Column(name = "shopping", columnDefinition = "INT(11) NULL DEFAULT '0' COMMENT '0.一般订单，1.购物订单，2.组合订单'")
    private Integer shopping;

    /**
     * 订单总价
     */
    @Column(name = "totalprice", columnDefinition = "DECIMAL(10,2) NULL DEFAULT '0.00' COMMENT '订单总价'")
    private BigDecimal totalPrice;

    /**
     * 是否购物车
     */
    @Column(name = "isshoppingcart", columnDefinition = "BIT(1) NULL DEFAULT 0 COMMENT '是否购物车'")
    private Boolean shoppingCart;

    /**
     * 是否已授权
     */
    @Column(name = "authorization", columnDefinition = "BIT(1) NULL DEFAULT 0 COMMENT '是否授权'")
    private Boolean authorization;

    /**
     * 订单来源
     */
    @Column(name = "ordersource", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '订单来源'")
    private String orderSource;

    /**
     * 订单实际支付金额
     */
    @Column(name = "payprice", columnDefinition = "DECIMAL(10,2) NULL DEFAULT '0.00' COMMENT '订单实际支付总价'")
    private BigDecimal payPrice;

    /**
     * 区域
     */
    @Column(name = "area", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '区域'")
    private String area;

    /**
     * 税率
     */
    @Column(name = "taxrate", columnDefinition = "DECIMAL(10,4) NULL DEFAULT NULL COMMENT '税率百分比'")
    private BigDecimal taxRate;

    /**
     * 未税金额
     */
    @Column(name = "notaxprice", columnDefinition = "DECIMAL(10,4) NULL DEFAULT NULL COMMENT '应付未税金额'")
    private BigDecimal noTaxPrice;

    /**
     * 税额
     */
    @Column(name = "taxprice", columnDefinition = "DECIMAL(10,4) NULL DEFAULT NULL COMMENT '应付税额'")
    private BigDecimal taxPrice;

    /**
     * 含税金额
     */
    @Column(name = "containtaxprice", columnDefinition = "DECIMAL(10,4) NULL DEFAULT NULL COMMENT '应付含税金额'")
    private BigDecimal containTaxPrice;

    /**
     * 创建时间
     */
    @Column(name = "createtime", columnDefinition = "DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间'")
    private LocalDateTime createTime;

    /**
     * 用户id
     */
    @Column(name = "userid", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '用户id'")
    private String userId;

    /**
     * 租户id
     */
    @Column(name = "tenantid", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '租户id'")
    private String tenantId;

    /**
     * 用户名称
     */
    @Column(name = "username", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '用户名称'")
    private String userName;

    /**
     * 租户名称
     */
    @Column(name = "tenantname", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '租户名称'")
    private String tenantName;

    /**
     * 用户邮箱
     */
    @Column(name = "email", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '用户邮箱'")
    private String email;

    /**
     * 用户电话
     */
    @Column(name = "telephone", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '用户电话'")
    private String telephone;

    /**
     * 支付主键id
     */

    @Column(name = "payment_sid", columnDefinition = " BIGINT(20) NULL DEFAULT NULL COMMENT '支付sid'")
    private Long paymentSid;

    /**
     * 合同主键id
     */
    @Column(name = "contract_sid", columnDefinition = " BIGINT(20) NULL DEFAULT NULL COMMENT '合同sid'")
    private Long contractSid;

    /**
     * 发票主键id
     */
    @Column(name = "invoice_sid", columnDefinition = " BIGINT(20) NULL DEFAULT NULL COMMENT '发票sid'")
    private Long invoiceSid;

    /**
     * 备注
     */
    @Column(name = "remark", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;

    /**
     * 订单用户数
     */
    @Column(name = "usernumber", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '订单用户数'")
    private Long userNumber;

    /**
     * toss状态
     */
    @Column(name = "tossstatus", columnDefinition = "VARCHAR(1) NOT NULL DEFAULT 'N'")
    private String tossStatus = "N";

    /**
     * dgwfacordercode
     */
    @Column(name = "dgwfacordercode", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL")
    private String dgwFacOrderCode;
}
