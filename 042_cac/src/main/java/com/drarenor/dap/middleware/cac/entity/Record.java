package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * An authorization change record (order record) of one tenant and goods.
 */
@Getter
@Setter
@Entity
@Table(name = "record")
public class Record extends BaseEntity {

    private String operate;
    private String sourceId;
    /**
     * tenantSid, goodsSid, paymentType, userCount and useCount are primitives and read 0 when
     * unset. The current* fields are boxed and can be null.
     */
    private long tenantSid;
    private String tenantId;
    private String tenantName;
    private Boolean testTenant;
    private String goodsCategory;
    private long goodsSid;
    private String orderCode;
    private String goodsCode;
    private String goodsName;
    private LocalDateTime effectiveDate;
    private LocalDateTime expiredDate;
    private int paymentType;
    private String customunit;
    private int userCount;
    private int useCount;
    private Integer currentUseCount;
    private Integer currentUserCount;
    private LocalDateTime currentEffectiveDate;
    private LocalDateTime currentExpiredDate;
    @Column(columnDefinition = "TEXT")
    private String currentModuleInfo;
    @Column(length = 1000)
    private String remark;
    private String memo;
    private String batchCode;
}
