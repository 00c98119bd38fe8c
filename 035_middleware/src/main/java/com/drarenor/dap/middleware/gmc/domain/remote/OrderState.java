package com.drarenor.dap.middleware.gmc.domain.remote;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;

import lombok.Getter;
import lombok.Setter;

/**
 * 订单状态表
 */

@Setter
@Getter
public class OrderState extends BaseEntity {
    /**
     * 订单sid
     */

    @Column(name = "order_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '订单sid'")
    private Long orderSid;

    /**
     * 操作用户ID
     */
    @Column(name = "userid", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '操作用户ID'")
    private String userId;

    /**
     * 订单状态
     */

    @Column(name = "orderstatus", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '订单状态'")
    private String orderStatus;

    /**
     * 创建时间
     */

    @Column(name = "createtime", columnDefinition = "DATETIME NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间'")
    private LocalDateTime createTime;

    /**
     * 操作内容
     */
    @Column(name = "operate", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '操作内容'")
    private String operate;
}
