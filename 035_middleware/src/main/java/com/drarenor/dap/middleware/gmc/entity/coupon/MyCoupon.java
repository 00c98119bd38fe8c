package com.drarenor.dap.middleware.gmc.entity.coupon;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.gmc.domain.coupon.UseStatus;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;
import java.time.LocalDateTime;

/**
 * A coupon held by a tenant user (user 0: every user of a plan tenant) and whether it was used.
 */
@Getter
@Setter
@Entity
@Table(name = "my_coupon")
public class MyCoupon extends BaseEntity {
    /**
     * Tenant id and name are stored beside tenantSid so the coupon can be shown without another
     * lookup.
     */
    @Column(name = "tenant_sid")
    private Long tenantSid;
    @Column(name = "tenant_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '租户id'")
    private String tenantId;
    @Column(name = "tenant_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '租户名称'")
    private String tenantName;
    /**
     * 0 marks a coupon shared by every user of a plan tenant, so a lookup for one user has to
     * match 0 too.
     */
    @Column(name = "user_sid")
    private Long userSid;
    @Column(name = "coupon_sid")
    private Long couponSid;
    @Column(name = "coupon_rule_sid")
    private Long couponRuleSid;
    /**
     * Stored by enum name; UNUSED is the default only when the insert leaves the column out.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "use_status", columnDefinition = "VARCHAR(20) NULL DEFAULT 'UNUSED' COMMENT '使用状态'")
    private UseStatus useStatus;
    @Column(name = "used_date")
    private LocalDateTime usedDate;
}
