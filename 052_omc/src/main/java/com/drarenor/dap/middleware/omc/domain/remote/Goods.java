/*
 * Carries one goods record: flat fields for sale state, payment, tenancy times, servicer, bundle,
 * product and purchase-sales settings, plus a nested GoodsStrategy for the selling plan. Every
 * field has a plain getter and setter with no checks, so nulls and any numeric values pass through
 * unchanged. Four fields get defaults at construction: equip, cloud and purchaseSalesOpen start
 * false, and openMode starts at 1. The module tree arrives as raw JSON text in modulesStr, and
 * generateModule must be called after that text is set to turn it into the modules object. Jackson
 * ignores both of these, as it does needInit and backUri.
 */
package com.drarenor.dap.middleware.omc.domain.remote;

import com.drarenor.dap.middleware.omc.domain.gmc.SysCascadeVO;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDateTime;

import org.springframework.util.StringUtils;

/**
 * Mutable bean with only the implicit no-argument constructor, so Jackson and callers fill it
 * through setters; it declares no equals, hashCode or toString, so two instances compare by
 * identity.
 */
public class Goods {

    /**
     * 商品id
     */
    private String id;

    /**
     * 商品编码
     */
    private String code;

    /**
     * goodsAliasId is reached only through its own accessors; nothing in this class ties it to id
     * or code.
     */
    private String goodsAliasId;

    /**
     * 主数据
     */
    private String itemId;

    /**
     * 商品分类
     */
    private String categoryId;

    /**
     * 商品分类名称
     */
    private String catoryId;

    /**
     * 自动上下架
     */
    private Integer onSale;

    /**
     * 商品显示名称
     */
    private String displayName;

    /**
     * 付款方式
     */
    private Integer paymentType;

    /**
     * 付款备注(后付费使用,自定义文字)
     */
    private String payRemark;

    /**
     * 版本
     */
    private String version;

    /**
     * 是否需要初始化
     */
    @JsonIgnore
    private Boolean needInit;

    /**
     * 返回地址
     */
    @JsonIgnore
    private String backUri;

    /**
     * 是否多租户登录
     */
    private Boolean multiLogin;

    /**
     * 自定义指标单位
     */
    private String customUnit;

    /**
     * 是否叠加使用期限
     */
    private Boolean overlayTenancyPeriod;

    /**
     * 选购策略
     */
    private GoodsStrategy sellingStrategy;

    /**
     * 商品总数
     * 用于商城计算其他商品规格购买份数用
     */
    private Integer totalCount;

    /**
     * 订购份数
     */
    private Integer orderNumber;

    /**
     * 总使用时间
     */
    private Integer totalUsage;

    /**
     * 剩余使用时间
     */
    private Integer remainingUsage;

    /**
     * 生效时间
     */
    private LocalDateTime effectiveTime;

    /**
     * 到期时间/结束时间
     */
    private LocalDateTime expiredTime;

    /**
     * 是否开启缓冲期
     */
    private Boolean bufferPeriod;

    /**
     * 是否设备
     */
    private Boolean equip = false;

    /**
     * 管理员邮箱
     */
    private String adminEmails;

    /**
     * 订购来源
     */
    private String orderSource;

    /**
     * 是否开启云端管理
     */
    private Boolean cloud = false;

    /**
     * 打开方式 0当前窗口 1新窗口
     */
    private Integer openMode = 1;

    /**
     * 维护服务商
     */
    private Boolean maintainServiceStatus;

    /**
     * 维护员id
     */
    private String servicerId;

    /**
     * 维护服务商名称
     */
    private String servicerName;

    /**
     * 默认选购策略id
     */
    private Long defaultStrategySid;

    /**
     * 默认选购策略编码
     */
    private String defaultStrategyCode;

    /**
     * 默认选购策略名称
     */
    private String defaultStrategyName;

    /**
     * 套餐类型 1追加 2独立
     */
    private Integer category;

    /**
     * 套餐来源
     */
    private String sourceId;

    /**
     * 套餐来源编码
     */
    private String sourceCode;

    /**
     * 商品描述
     */
    private String memo;

    /**
     * 是否开启采销
     */
    private Boolean purchaseSalesOpen = false;

    /**
     * 采销类型 1.额度 2.附加商品
     */
    private Integer purchaseSalesType;

    /**
     * 采购策略sid
     */
    private Long purchaseStrategySid;

    /**
     * 自定义属性
     */
    private String customattributes;

    /**
     * 到期告知字段
     */
    private String expireNotice;

    /**
     * 是否月度计划
     */
    private Boolean monthlyPlan;

    /**
     * 是否可转赠额度
     */
    private Boolean transferUnused;

    /**
     * paymentTypeName is stored independently of paymentType, so setting one never updates the
     * other and callers must keep the pair consistent themselves.
     */
    private String paymentTypeName;

    /**
     * bundleCode and bundleName are likewise independent strings, with no link enforced between
     * them.
     */
    private String bundleCode;

    /**
     * bundle名称
     */
    private String bundleName;

    /**
     * 产品类型
     */
    private String productType;

    /**
     * 是否平台
     */
    private Boolean platform;

    /**
     * productCode has no relation enforced here to code, mainCode or itemId; each is set on its
     * own.
     */
    private String productCode;

    /**
     * 商品名称简述
     */
    private String description;

    /**
     * 是否初始化数据
     */
    private Integer isInitialize;

    /**
     * sortNumber is a Long here, while GoodsStrategy keeps its own sortNumber as an Integer, so
     * values copied between the two need a conversion.
     */
    private Long sortNumber;

    /**
     * 是否进行认证、测试hub调用
     */
    private Boolean certifyTest;

    /**
     * 设备使用期限
     */
    private Integer deviceTenancyPeriod;

    /**
     * 资源类别编码
     */
    private String resourceCategory;

    /**
     * 主产品编码
     */
    private String mainCode;

    /**
     * 购买时是否重置使用期限
     */
    private Boolean enableTenancy;

    @JsonIgnore
    private String modulesStr;

    /**
     * Parsed form of modulesStr, also ignored by Jackson. It stays null until generateModule
     * succeeds or setModules is called, and a later failed parse leaves the previous value in
     * place.
     */
    @JsonIgnore
    private SysCascadeVO modules;

    /**
     * customattributes is kept as a plain string and, unlike the custom attributes in
     * GoodsStrategy, is never parsed by this class.
     */
    public String getCustomattributes() {
        return customattributes;
    }

    public void setCustomattributes(String customattributes) {
        this.customattributes = customattributes;
    }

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

    public String getPayRemark() {
        return payRemark;
    }

    public void setPayRemark(String payRemark) {
        this.payRemark = payRemark;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * needInit is null until set, and Jackson ignores it, so it holds a value only when code sets
     * it directly.
     */
    public Boolean getNeedInit() {
        return needInit;
    }

    public void setNeedInit(Boolean needInit) {
        this.needInit = needInit;
    }

    /**
     * backUri is also ignored by Jackson, so it never appears in JSON written from this object and
     * is never filled from incoming JSON.
     */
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

    /**
     * Returns the held GoodsStrategy reference itself, so changes made through it, such as calling
     * showJson, also affect this goods record's strategy.
     */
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

    /**
     * remainingUsage is not derived from totalUsage or from the effective and expired times; each
     * value is stored exactly as given.
     */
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

    /**
     * expiredTime is not checked against effectiveTime, so an end before the start is stored as
     * given.
     */
    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public Boolean getBufferPeriod() {
        return bufferPeriod;
    }

    public void setBufferPeriod(Boolean bufferPeriod) {
        this.bufferPeriod = bufferPeriod;
    }

    /**
     * equip starts false, so a fresh instance returns false, but setEquip(null) makes this return
     * null; callers that unbox it should allow for that.
     */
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

    /**
     * cloud starts false in the same way and can also be set back to null.
     */
    public Boolean getCloud() {
        return cloud;
    }

    public void setCloud(Boolean cloud) {
        this.cloud = cloud;
    }

    /**
     * openMode starts at 1, and the setter accepts any Integer or null without checking it against
     * the two values documented on the field.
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

    /**
     * The default strategy is held as three separate fields (sid, code and name) that are not tied
     * to sellingStrategy, so they can differ from it.
     */
    public Long getDefaultStrategySid() {
        return defaultStrategySid;
    }

    public void setDefaultStrategySid(Long defaultStrategySid) {
        this.defaultStrategySid = defaultStrategySid;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public String getGoodsAliasId() {
        return goodsAliasId;
    }

    public void setGoodsAliasId(String goodsAliasId) {
        this.goodsAliasId = goodsAliasId;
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

    public Integer getOnSale() {
        return onSale;
    }

    public void setOnSale(Integer onSale) {
        this.onSale = onSale;
    }

    public String getAdminEmails() {
        return adminEmails;
    }

    public void setAdminEmails(String adminEmails) {
        this.adminEmails = adminEmails;
    }

    /**
     * purchaseSalesOpen starts false; purchaseSalesType and purchaseStrategySid have no defaults
     * and are not cleared when this flag is set to false.
     */
    public Boolean getPurchaseSalesOpen() {
        return purchaseSalesOpen;
    }

    public void setPurchaseSalesOpen(Boolean purchaseSalesOpen) {
        this.purchaseSalesOpen = purchaseSalesOpen;
    }

    public Integer getPurchaseSalesType() {
        return purchaseSalesType;
    }

    public void setPurchaseSalesType(Integer purchaseSalesType) {
        this.purchaseSalesType = purchaseSalesType;
    }

    public Long getPurchaseStrategySid() {
        return purchaseStrategySid;
    }

    public void setPurchaseStrategySid(Long purchaseStrategySid) {
        this.purchaseStrategySid = purchaseStrategySid;
    }

    public String getDefaultStrategyCode() {
        return defaultStrategyCode;
    }

    public void setDefaultStrategyCode(String defaultStrategyCode) {
        this.defaultStrategyCode = defaultStrategyCode;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getExpireNotice() {
        return expireNotice;
    }

    public void setExpireNotice(String expireNotice) {
        this.expireNotice = expireNotice;
    }

    public Boolean getMonthlyPlan() {
        return monthlyPlan;
    }

    public void setMonthlyPlan(Boolean monthlyPlan) {
        this.monthlyPlan = monthlyPlan;
    }

    public Boolean getTransferUnused() {
        return transferUnused;
    }

    public void setTransferUnused(Boolean transferUnused) {
        this.transferUnused = transferUnused;
    }

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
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

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public Boolean getPlatform() {
        return platform;
    }

    public void setPlatform(Boolean platform) {
        this.platform = platform;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getCatoryId() {
        return catoryId;
    }

    public void setCatoryId(String catoryId) {
        this.catoryId = catoryId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getIsInitialize() {
        return isInitialize;
    }

    public void setIsInitialize(Integer isInitialize) {
        this.isInitialize = isInitialize;
    }

    public Long getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(Long sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getDefaultStrategyName() {
        return defaultStrategyName;
    }

    public void setDefaultStrategyName(String defaultStrategyName) {
        this.defaultStrategyName = defaultStrategyName;
    }

    public Boolean getCertifyTest() {
        return certifyTest;
    }

    public void setCertifyTest(Boolean certifyTest) {
        this.certifyTest = certifyTest;
    }

    public Integer getDeviceTenancyPeriod() {
        return deviceTenancyPeriod;
    }

    public void setDeviceTenancyPeriod(Integer deviceTenancyPeriod) {
        this.deviceTenancyPeriod = deviceTenancyPeriod;
    }

    public String getResourceCategory() {
        return resourceCategory;
    }

    public void setResourceCategory(String resourceCategory) {
        this.resourceCategory = resourceCategory;
    }

    public String getMainCode() {
        return mainCode;
    }

    public void setMainCode(String mainCode) {
        this.mainCode = mainCode;
    }

    public Boolean getEnableTenancy() {
        return enableTenancy;
    }

    public void setEnableTenancy(Boolean enableTenancy) {
        this.enableTenancy = enableTenancy;
    }

    public String getModulesStr() {
        return modulesStr;
    }

    public void setModulesStr(String modulesStr) {
        this.modulesStr = modulesStr;
    }

    public SysCascadeVO getModules() {
        return modules;
    }

    public void setModules(SysCascadeVO modules) {
        this.modules = modules;
    }

    /**
     * Parses modulesStr into a SysCascadeVO and stores it in modules. Call it after modulesStr has
     * been set, because nothing else in this class triggers the parse.
     */
    public void generateModule() {
        // Only text with at least one non-whitespace character is parsed; null, empty or blank
        // text skips the parse and leaves modules unchanged.
        if (StringUtils.hasText(this.getModulesStr())) {
            try {
                // JsonUtils.jsonToObj maps the JSON onto SysCascadeVO. Any exception it throws is
                // caught below and discarded, so malformed text also leaves modules unchanged and
                // the caller is not told.
                SysCascadeVO sysCascadeVO = JsonUtils.jsonToObj(this.getModulesStr(), SysCascadeVO.class);
                // The field is assigned only after parsing returns, so a thrown exception never
                // replaces the earlier modules value.
                this.modules = sysCascadeVO;
            } catch (Exception e) {

            }
        }

    }

}
