package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 预订单明细：开通的商品、方案、数量与期间
 */
@Entity
@Table(name = "pre_order_detail")
public class PreOrderDetail extends BaseEntity {

    /**
     * sid of the pre_order row, not of a paid order, even though OrderLog and Payment use the same
     * name for order sids.
     */
    @Column(name = "order_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '预订单sid'")
    private Long orderSid;

    @Column(name = "goods_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '商品sid'")
    private Long goodsSid;

    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编号'")
    private String goodsCode;

    @Column(name = "goods_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '商品名称'")
    private String goodsName;

    @Column(name = "category_id", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '商品分类'")
    private String categoryId;

    /**
     * The item number is itemId here, while OrderDetailItem calls it itemCode.
     */
    @Column(name = "item_id", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '料号'")
    private String itemId;

    @Column(name = "strategy_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '销售方案sid'")
    private Long strategySid;

    @Column(name = "strategy_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '销售方案编号'")
    private String strategyCode;

    @Column(name = "strategy_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '销售方案名称'")
    private String strategyName;

    /**
     * Marks the main sales plan among the lines; Boolean wrapper, so null is possible despite the
     * DDL default.
     */
    @Column(name = "main_strategy", columnDefinition = "BIT(1) NULL DEFAULT 0 COMMENT '是否主方案'")
    private Boolean mainStrategy;

    /**
     * All bound and usage counts are INT(11) and Integer: at most 2147483647, and Java arithmetic
     * on them wraps past that, e.g. 2147483647 + 1 gives -2147483648.
     */
    @Column(name = "total_count_bound", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '授权总数'")
    private Integer totalCountBound;

    @Column(name = "user_count_bound", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '用户数'")
    private Integer userCountBound;

    @Column(name = "total_usage_bound", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '总用量'")
    private Integer totalUsageBound;

    @Column(name = "remain_usage_bound", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '剩余用量'")
    private Integer remainUsageBound;

    @Column(name = "all_usage_bound", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '累计用量'")
    private Integer allUsageBound;

    @Column(name = "monthly_usage", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '每月用量'")
    private Integer monthlyUsage;

    /**
     * Local date-times without zone; the stored value is read back as written, whatever zone the
     * server runs in.
     */
    @Column(name = "effective_date_time", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '生效时间'")
    private LocalDateTime effectiveDateTime;

    @Column(name = "expired_date_time", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '到期时间'")
    private LocalDateTime expiredDateTime;

    /**
     * Raw JSON text, not parsed here. Field and column names differ (modulesStr / modules), so
     * JPQL uses the field name and native SQL the column name.
     */
    @Column(name = "modules", columnDefinition = "TEXT NULL COMMENT '模组(JSON)'")
    private String modulesStr;

    /**
     * The old* fields keep the usage bound, period and modules as they were before this line's
     * change, next to the new values above.
     */
    @Column(name = "old_total_usage_bound", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '原总用量'")
    private Integer oldTotalUsageBound;

    @Column(name = "old_effective_date_time", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '原生效时间'")
    private LocalDateTime oldEffectiveDateTime;

    @Column(name = "old_expired_date_time", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '原到期时间'")
    private LocalDateTime oldExpiredDateTime;

    /**
     * Field is oldModuleStr (singular), column old_modules.
     */
    @Column(name = "old_modules", columnDefinition = "TEXT NULL COMMENT '原模组(JSON)'")
    private String oldModuleStr;

    /**
     * Spelled customattributesStr with a lower-case a; JPQL and property-based mapping must use
     * that exact name.
     */
    @Column(name = "custom_attributes", columnDefinition = "TEXT NULL COMMENT '自定义属性(JSON)'")
    private String customattributesStr;

    /**
     * Per the column comment 0 is not opened, 1 opened, 2 voided; the DDL default 0 applies only
     * when the insert leaves the column out.
     */
    @Column(name = "authorization", columnDefinition = "INT(11) NULL DEFAULT 0 COMMENT '授权状态（0.未开通 1.已开通 2.已作废）'")
    private Integer authorization;

    @Column(name = "initialize", columnDefinition = "INT(11) NULL DEFAULT 0 COMMENT '初始化状态'")
    private Integer initialize;

    /**
     * Billing mode as an Integer, unrelated in type to Payment's String payType.
     */
    @Column(name = "payment_type", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '计费方式'")
    private Integer paymentType;

    @Column(name = "custom_unit", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '自定义单位'")
    private String customUnit;

    /**
     * Pack and bundle each keep code and name, so the line reads on its own without looking them
     * up.
     */
    @Column(name = "pack_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '组合商品编号'")
    private String packCode;

    @Column(name = "pack_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '组合商品名称'")
    private String packName;

    @Column(name = "bundle_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '捆绑方案编号'")
    private String bundleCode;

    @Column(name = "bundle_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '捆绑方案名称'")
    private String bundleName;

    /**
     * Same meaning and length as PreOrder.orderSource and sourceBillCode, per the column comments.
     */
    @Column(name = "source_id", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '来源'")
    private String sourceId;

    @Column(name = "source_code", columnDefinition = "VARCHAR(64) NULL DEFAULT NULL COMMENT '来源单号'")
    private String sourceCode;

    @Column(name = "resource_category", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '资源分类'")
    private String resourceCategory;

    @Column(name = "version", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '版本'")
    private String version;

    @Column(name = "remark", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public Boolean getMainStrategy() {
        return mainStrategy;
    }

    public void setMainStrategy(Boolean mainStrategy) {
        this.mainStrategy = mainStrategy;
    }

    public Integer getTotalCountBound() {
        return totalCountBound;
    }

    public void setTotalCountBound(Integer totalCountBound) {
        this.totalCountBound = totalCountBound;
    }

    public Integer getUserCountBound() {
        return userCountBound;
    }

    public void setUserCountBound(Integer userCountBound) {
        this.userCountBound = userCountBound;
    }

    public Integer getTotalUsageBound() {
        return totalUsageBound;
    }

    public void setTotalUsageBound(Integer totalUsageBound) {
        this.totalUsageBound = totalUsageBound;
    }

    public Integer getRemainUsageBound() {
        return remainUsageBound;
    }

    public void setRemainUsageBound(Integer remainUsageBound) {
        this.remainUsageBound = remainUsageBound;
    }

    public Integer getAllUsageBound() {
        return allUsageBound;
    }

    public void setAllUsageBound(Integer allUsageBound) {
        this.allUsageBound = allUsageBound;
    }

    public Integer getMonthlyUsage() {
        return monthlyUsage;
    }

    public void setMonthlyUsage(Integer monthlyUsage) {
        this.monthlyUsage = monthlyUsage;
    }

    public LocalDateTime getEffectiveDateTime() {
        return effectiveDateTime;
    }

    public void setEffectiveDateTime(LocalDateTime effectiveDateTime) {
        this.effectiveDateTime = effectiveDateTime;
    }

    public LocalDateTime getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(LocalDateTime expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    public String getModulesStr() {
        return modulesStr;
    }

    public void setModulesStr(String modulesStr) {
        this.modulesStr = modulesStr;
    }

    public Integer getOldTotalUsageBound() {
        return oldTotalUsageBound;
    }

    public void setOldTotalUsageBound(Integer oldTotalUsageBound) {
        this.oldTotalUsageBound = oldTotalUsageBound;
    }

    public LocalDateTime getOldEffectiveDateTime() {
        return oldEffectiveDateTime;
    }

    public void setOldEffectiveDateTime(LocalDateTime oldEffectiveDateTime) {
        this.oldEffectiveDateTime = oldEffectiveDateTime;
    }

    public LocalDateTime getOldExpiredDateTime() {
        return oldExpiredDateTime;
    }

    public void setOldExpiredDateTime(LocalDateTime oldExpiredDateTime) {
        this.oldExpiredDateTime = oldExpiredDateTime;
    }

    public String getOldModuleStr() {
        return oldModuleStr;
    }

    public void setOldModuleStr(String oldModuleStr) {
        this.oldModuleStr = oldModuleStr;
    }

    public String getCustomattributesStr() {
        return customattributesStr;
    }

    public void setCustomattributesStr(String customattributesStr) {
        this.customattributesStr = customattributesStr;
    }

    public Integer getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Integer authorization) {
        this.authorization = authorization;
    }

    public Integer getInitialize() {
        return initialize;
    }

    public void setInitialize(Integer initialize) {
        this.initialize = initialize;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    public String getPackCode() {
        return packCode;
    }

    public void setPackCode(String packCode) {
        this.packCode = packCode;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getBundleCode() {
        return bundleCode;
    }

    public void setBundleCode(String bundleCode) {
        this.bundleCode = bundleCode;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getResourceCategory() {
        return resourceCategory;
    }

    public void setResourceCategory(String resourceCategory) {
        this.resourceCategory = resourceCategory;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
