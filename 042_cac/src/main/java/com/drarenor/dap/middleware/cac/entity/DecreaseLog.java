package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.cac.domain.OrderInfoVO;
import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One usage deduction (or return) of a counted goods; resource deductions link to the purchase count logs they spent.
 */
@Getter
@Setter
@Entity
@Table(name = "decrease_log")
public class DecreaseLog extends BaseEntity {

    private String logId;
    private String tenantId;
    private String tenantName;
    private String appTenantId;
    private String appId;
    private String productCode;
    private String productName;
    private String userId;
    private String userName;
    private Integer type;
    private Integer operationType;
    private Integer decreaseCount;
    private Integer conversionPoint;
    private String unitConversionId;
    private Long useUsage;
    private Integer totalUsage;
    private Integer remainUsage;
    private Integer overdraftUsage;
    /**
     * Written later by DecreaseLogMapper.updateRepealStatusBySid, not by the constructor.
     */
    private Integer repealUsage;
    private String quantityUsed;
    @Column(length = 1000)
    private String remark;

    public DecreaseLog() {
    }

    /**
     * Leaves tenantName, overdraftUsage, repealUsage, quantityUsed and remark null for the caller
     * to fill.
     */
    public DecreaseLog(OrderInfoVO order, Integer totalUsage, Integer remainUsage, Integer conversionPoint, Integer decreaseCount) {
        this.logId = order.getLogId();
        this.tenantId = order.getTenantId();
        // appTenantId copies the order's tenant id, so it equals tenantId here.
        this.appTenantId = order.getTenantId();
        this.appId = order.getAppId();
        this.productCode = order.getGoodsCode();
        this.productName = order.getGoodsName();
        this.userId = order.getUserId();
        this.userName = order.getUserName();
        // The order carries type as text. Null stays null, and text that is not a number throws
        // NumberFormatException.
        this.type = order.getType() == null ? null : Integer.valueOf(order.getType());
        this.operationType = order.getOperateType();
        this.decreaseCount = decreaseCount;
        this.conversionPoint = conversionPoint;
        this.unitConversionId = order.getUnitConversionId();
        // useUsage is the order's own decrease count widened to Long. It is separate from the
        // decreaseCount argument, so the two can differ.
        this.useUsage = order.getDecreaseCount() == null ? null : order.getDecreaseCount().longValue();
        this.totalUsage = totalUsage;
        this.remainUsage = remainUsage;
    }
}
