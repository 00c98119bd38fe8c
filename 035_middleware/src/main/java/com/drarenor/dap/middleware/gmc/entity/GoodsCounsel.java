package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import java.time.LocalDateTime;

/**
 * A consultation about a goods (or a general one), its reply and whether its mail went out.
 */
@Getter
@Setter
@Entity
@Table(name = "goods_counsel")
public class GoodsCounsel extends BaseEntity {
    @Column(name = "counsel_id", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '咨询单号'")
    private String counselId;
    /**
     * Primitive long, so a new row always writes a value, 0 when unset. A general consultation
     * without goods holds 0 rather than null. A NULL read from this column cannot be set on the
     * field.
     */
    @Column(name = "goods_sid", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '商品sid'")
    private long goodsSid;
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String goodsCode;
    /**
     * Same rule as goodsSid: primitive, and 0 when no sales plan is linked.
     */
    @Column(name = "strategy_sid", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '销售方案sid'")
    private long strategySid;
    @Column(name = "order_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '订单编号'")
    private String orderCode;
    @Column(name = "business_type")
    private Integer businessType;
    @Column(name = "notice_type")
    private Integer noticeType;
    @Column(name = "tenant_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '租户id'")
    private String tenantId;
    @Column(name = "user_id", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '用户id'")
    private String userId;
    @Column(name = "name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '联系人'")
    private String name;
    @Column(name = "email", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '联络邮箱'")
    private String email;
    @Column(name = "phone", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '联络电话'")
    private String phone;
    @Column(name = "company", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '公司'")
    private String company;
    @Column(name = "subject", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '主题'")
    private String subject;
    @Column(name = "content", columnDefinition = "TEXT NULL COMMENT '咨询内容'")
    private String content;
    @Column(name = "trial_source", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '试用来源'")
    private String trialSource;
    /**
     * Stored as text with default '0', so compare against the string "0", not the number.
     */
    @Column(name = "counsel_status", columnDefinition = "VARCHAR(10) NULL DEFAULT '0' COMMENT '状态'")
    private String counselStatus;
    @Column(name = "reply", columnDefinition = "TEXT NULL COMMENT '回复'")
    private String reply;
    @Column(name = "reply_user", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '回复人'")
    private String replyUser;
    @Column(name = "reply_time")
    private LocalDateTime replyTime;
    /**
     * Both mail flags are nullable BIT columns whose b'0' default applies only when the insert
     * omits them.
     */
    @Column(name = "notified", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '邮件是否已发送'")
    private Boolean notified;
    @Column(name = "expire_notify", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '逾期邮件是否已发送'")
    private Boolean expireNotify;
}
