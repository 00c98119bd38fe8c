/*
 * Carries goods specification details and mirrors many Goods fields, but with a String id, Integer
 * counters and a single GoodsStrategy instead of a strategy list. Field initializers give dealer,
 * equip and cloud the value false and openMode the value 1. An instance from the no-argument
 * constructor, or one deserialized by Jackson from JSON that omits those properties, keeps these
 * defaults. An explicit null in the JSON overrides them through the setters. initialize and
 * backUri are marked JsonIgnore, so Jackson neither writes nor reads them.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain.gmc;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDateTime;

/**
 * 商品规格
 */
public class GoodsDetailVO {

    private String id;

    private String code;

    private String itemId;

    private String categoryId;

    private String displayName;

    private Integer paymentType;

    private String version;

    /**
     * JsonIgnore on the field makes Jackson drop the whole initialize property. getInitialize and
     * setInitialize still work in Java code, but the value never crosses a JSON boundary. JSON
     * input containing initialize leaves the field null.
     */
    @JsonIgnore
    private Boolean initialize;

    /**
     * backUri is excluded from JSON the same way, so a caller that needs it must set it in code
     * after deserialization.
     */
    @JsonIgnore
    private String backUri;

    private Boolean multiLogin;

    private String customUnit;

    private Boolean overlayTenancyPeriod;

    /**
     * Holds a single GoodsStrategy, whereas Goods keeps a SellingStrategyVO plus a list of them.
     */
    private GoodsStrategy sellingStrategy;

    /**
     * totalCount and totalUsage are Integer here and cannot hold values above Integer.MAX_VALUE,
     * 2147483647. Goods stores the same counters as Long.
     */
    private Integer totalCount;

    private Integer orderNumber;

    private Integer totalUsage;

    private Integer remainingUsage;

    private LocalDateTime effectiveTime;

    private LocalDateTime expiredTime;

    /**
     * Defaults to false rather than null, so getDealer unboxes safely unless the value was set to
     * null or deserialized as null.
     */
    private Boolean dealer = false;

    /**
     * equip and cloud default to false, matching what the Goods no-argument constructor sets.
     */
    private Boolean equip = false;

    private String orderSource;

    private Boolean cloud = false ;

    /**
     * 开启方式
     */
    private Integer openMode = 1;

    /**
     * 维保服务状态
     */
    private Boolean maintainServiceStatus;

    /**
     * 服务商ID
     */
    private String servicerId;

    /**
     * 服务商名称
     */
    private String servicerName;

    /**
     * 默认策略id
     */
    private Long defaultStrategySid;
    /**
     * 商品类别
     */
    private Integer category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns only what was set in code, because deserialization never fills this property.
     */
    public Boolean getInitialize() {
        return initialize;
    }

    public void setInitialize(Boolean initialize) {
        this.initialize = initialize;
    }

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(String backUri) {
        this.backUri = backUri;
    }

    public Boolean getMultiLogin() {
        return multiLogin;
    }

    public void setMultiLogin(Boolean multiLogin) {
        this.multiLogin = multiLogin;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    public Boolean getOverlayTenancyPeriod() {
        return overlayTenancyPeriod;
    }

    public void setOverlayTenancyPeriod(Boolean overlayTenancyPeriod) {
        this.overlayTenancyPeriod = overlayTenancyPeriod;
    }

    public GoodsStrategy getSellingStrategy() {
        return sellingStrategy;
    }

    public void setSellingStrategy(GoodsStrategy sellingStrategy) {
        this.sellingStrategy = sellingStrategy;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Integer getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(Integer totalUsage) {
        this.totalUsage = totalUsage;
    }

    public Integer getRemainingUsage() {
        return remainingUsage;
    }

    public void setRemainingUsage(Integer remainingUsage) {
        this.remainingUsage = remainingUsage;
    }

    public LocalDateTime getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(LocalDateTime effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public Boolean getDealer() {
        return dealer;
    }

    public void setDealer(Boolean dealer) {
        this.dealer = dealer;
    }

    public Boolean getEquip() {
        return equip;
    }

    public void setEquip(Boolean equip) {
        this.equip = equip;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public Boolean getCloud() {
        return cloud;
    }

    public void setCloud(Boolean cloud) {
        this.cloud = cloud;
    }

    /**
     * Returns 1 for a freshly constructed instance because of the field initializer, until
     * setOpenMode or JSON supplies another value.
     */
    public Integer getOpenMode() {
        return openMode;
    }

    public void setOpenMode(Integer openMode) {
        this.openMode = openMode;
    }

    public Boolean getMaintainServiceStatus() {
        return maintainServiceStatus;
    }

    public void setMaintainServiceStatus(Boolean maintainServiceStatus) {
        this.maintainServiceStatus = maintainServiceStatus;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getServicerName() {
        return servicerName;
    }

    public void setServicerName(String servicerName) {
        this.servicerName = servicerName;
    }

    public Long getDefaultStrategySid() {
        return defaultStrategySid;
    }

    /**
     * Stored as given. Nothing here ties it to the id of sellingStrategy.
     */
    public void setDefaultStrategySid(Long defaultStrategySid) {
        this.defaultStrategySid = defaultStrategySid;
    }


    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }
}
