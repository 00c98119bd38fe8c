package com.drarenor.dap.middleware.gmc.entity.coupon;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import java.time.LocalDateTime;

/**
 * A batch of exclusive coupons of a rule given to one tenant user, and when it was mailed.
 */
@Getter
@Setter
@Entity
@Table(name = "coupon_exclusive")
public class CouponExclusive extends BaseEntity {
    @Column(name = "coupon_rule_sid")
    private Long couponRuleSid;
    @Column(name = "tenant_sid")
    private Long tenantSid;
    @Column(name = "user_sid")
    private Long userSid;
    /**
     * How many coupons this batch grants the user.
     */
    @Column(name = "count")
    private Integer count;
    /**
     * These dates belong to the batch and are stored apart from the rule's own dates.
     */
    @Column(name = "effective_date")
    private LocalDateTime effectiveDate;
    @Column(name = "expired_date")
    private LocalDateTime expiredDate;
    @Column(name = "email_time")
    private LocalDateTime emailTime;
    /**
     * The sender's id and name are kept as text on the record itself.
     */
    @Column(name = "send_user_id", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '发送人'")
    private String sendUserId;
    @Column(name = "send_user_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '发送人名称'")
    private String sendUserName;
}
