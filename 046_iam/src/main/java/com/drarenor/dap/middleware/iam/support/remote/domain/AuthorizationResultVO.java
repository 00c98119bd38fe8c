/*
 * Carries one authorization record for an application or goods item: identity codes, strategy ids,
 * quota and usage counters, validity times, permission flags, module and count settings, goods
 * metadata, bundle contents and invocation statistics. It is a plain mutable bean with no
 * validation or derived values, and every getter returns its field exactly as stored.
 * enabledModules and countSettings start as empty lists and monthlyUsage starts at zero. Every
 * other field starts null, so callers must null-check wrapper and list values before unboxing or
 * iterating them.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.CustomAttributes;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsCategory;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.ResourceGoods;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.SellingStrategyVO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class AuthorizationResultVO {

    private String id;

    private String code;

    /**
     * 商品ID
     */
    private String itemId;

    /**
     * 品类ID
     */
    private String categoryId;

    /**
     * Kept apart from strategyId. Nothing here keeps the two in step, so each holds whatever value
     * was last set.
     */
    private String lastStrategyId;
    /**
     * 策略ID
     */
    private String strategyId;

    private String displayName;

    /**
     * 付费类型
     */
    private Integer paymentType;

    private String version;

    /**
     * orderNumber, totalUsage and remainingUsage are nullable wrappers. Nothing here checks that
     * remainingUsage stays at or below totalUsage.
     */
    private Integer orderNumber;

    private Integer totalUsage;

    private Integer remainingUsage;

    /**
     * 总子账号数量
     */
    private Integer totalUserCount;

    /**
     * 剩余容量
     */
    private String remainUsageCapacity;

    /**
     * 子账号使用数量
     */
    private Integer userCount;

    /**
     * expiredTime and effectiveTime carry no zone or offset, so comparing them with a clock
     * assumes both use the same local time.
     */
    private LocalDateTime expiredTime;
    /**
     * 有效时间
     */
    private LocalDateTime effectiveTime;
    /**
     * 是否处于授权结束后的缓冲期
     */
    private Boolean bufferPeriod;
    /**
     * 授权模块信息集合
     */
    private List<AuthorizationModuleVO> enabledModules = new ArrayList<>();
    /**
     * 是否有权限
     */
    private Boolean hasPermission;
    /**
     * 授权计数设置属性，一个应用各种计数授权数量
     */
    private List<CountSettings> countSettings = new ArrayList<>();
    /**
     * 应用策略详细内容
     */
    private SellingStrategyVO sellingStrategy;
    /**
     * 首页地址
     */
    private String backUri;
    /**
     * 单位
     */
    private String customUnit;
    /**
     * 购买单号
     */
    private String purchaseId;
    /**
     * 别名ID
     */
    private String goodsAliasId;
    /**
     * 别名
     */
    private String goodsAliasName;
    /**
     * 站点
     */
    private String cloudwebsite;

    /**
     * Stored independently of cloudwebsite, and neither getter falls back to the other when one is
     * null.
     */
    private String cloudwebsiteHw;
    /**
     * logo
     */
    private String logoImage;
    /**
     * 品类列表
     */
    private List<GoodsCategory> goodsCategoryList;

    /**
     * Unlike enabledModules and countSettings, this list and userIds start null, so iterate them
     * only after a null check.
     */
    private List<String> platformCodes;

    /**
     * 描述
     */
    private String description;
    /**
     * A nullable Boolean, so an unset value is null rather than false.
     */
    private Boolean showConsole;
    /**
     * 自定义属性
     */
    private List<CustomAttributes> customAttributes;

    /**
     * 当月累计调用数（账号）
     */
    private int monthlyUsage;
    /**
     * 是否开通月计划
     */
    private Boolean monthlyPlan;
    private List<String> userIds;
    /**
     * 商品捆绑码
     */
    private String bundleCode;
    /**
     * 商品捆绑名称
     */
    private String bundleName;
    /**
     * 商品捆绑具体的商品信息
     */
    private List<ResourceGoods> resourceGoods;
    /**
     * 主商品信息
     */
    private List<ResourceGoods> mainGoods;
    /**
     * 今日调用总数
     */
    private Long todayInvokeCount;
    /**
     * 累计调用数
     */
    private Long totalInvokeCount;
    /**
     * 失败调用数
     */
    private Long failInvokeCount;
    /**
     * 批次代码
     */
    private String batchCode;
    /**
     * 预警值
     */
    private Integer alertThreshold;

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes to it are seen by
     * this object. The same holds for every list getter here.
     */
    public List<CustomAttributes> getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(List<CustomAttributes> customAttributes) {
        this.customAttributes = customAttributes;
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

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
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

    public Integer getTotalUsage() {
        return totalUsage;
    }

    /**
     * May be null. Comparing it with a number unboxes it, which throws NullPointerException when
     * it was never set.
     */
    public Integer getTotalUserCount() {
        return totalUserCount;
    }

    public void setTotalUserCount(Integer totalUserCount) {
        this.totalUserCount = totalUserCount;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public void setUserCount(Integer userCount) {
        this.userCount = userCount;
    }

    /**
     * Returned as set, with no check that it falls after effectiveTime.
     */
    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public LocalDateTime getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(LocalDateTime effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    /**
     * Null, false and true are three distinct states here; only an explicit setter call makes the
     * value non-null.
     */
    public Boolean getBufferPeriod() {
        return bufferPeriod;
    }

    public void setBufferPeriod(Boolean bufferPeriod) {
        this.bufferPeriod = bufferPeriod;
    }

    /**
     * Returns the wrapper unchanged, so null means the flag was never set. Use this getter instead
     * of isHasPermission when null is possible.
     */
    public Boolean getHasPermission() {
        return hasPermission;
    }

    /**
     * Returns the live list, which is the empty list created with the object until replaced, so
     * entries can be added directly without calling the setter.
     */
    public List<CountSettings> getCountSettings() {
        return countSettings;
    }

    /**
     * Replaces the default list with the given reference. Passing null removes the empty-list
     * default, and getCountSettings then returns null.
     */
    public void setCountSettings(List<CountSettings> countSettings) {
        this.countSettings = countSettings;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setTotalUsage(Integer totalUsage) {
        this.totalUsage = totalUsage;
    }

    /**
     * Starts as an empty list rather than null, so iteration is possible right after construction.
     */
    public List<AuthorizationModuleVO> getEnabledModules() {
        return enabledModules;
    }

    /**
     * Stores the given reference, so a null argument makes getEnabledModules return null
     * afterwards.
     */
    public void setEnabledModules(List<AuthorizationModuleVO> enabledModules) {
        this.enabledModules = enabledModules;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public Integer getRemainingUsage() {
        return remainingUsage;
    }

    public void setRemainingUsage(Integer remainingUsage) {
        this.remainingUsage = remainingUsage;
    }

    /**
     * Returns the nested strategy object by reference, so changes made through it alter this
     * record.
     */
    public SellingStrategyVO getSellingStrategy() {
        return sellingStrategy;
    }

    public void setSellingStrategy(SellingStrategyVO sellingStrategy) {
        this.sellingStrategy = sellingStrategy;
    }

    /**
     * Unboxes hasPermission. With Boolean.TRUE it returns true, but with a null field it throws
     * NullPointerException.
     */
    public boolean isHasPermission() {
        return hasPermission;
    }

    /**
     * Accepts null, and after that isHasPermission cannot return a value.
     */
    public void setHasPermission(Boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public String getLastStrategyId() {
        return lastStrategyId;
    }

    public void setLastStrategyId(String lastStrategyId) {
        this.lastStrategyId = lastStrategyId;
    }

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(String backUri) {
        this.backUri = backUri;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getGoodsAliasId() {
        return goodsAliasId;
    }

    public void setGoodsAliasId(String goodsAliasId) {
        this.goodsAliasId = goodsAliasId;
    }

    public String getGoodsAliasName() {
        return goodsAliasName;
    }

    public void setGoodsAliasName(String goodsAliasName) {
        this.goodsAliasName = goodsAliasName;
    }

    public String getCloudwebsite() {
        return cloudwebsite;
    }

    public void setCloudwebsite(String cloudwebsite) {
        this.cloudwebsite = cloudwebsite;
    }

    public String getCloudwebsiteHw() {
        return cloudwebsiteHw;
    }

    public void setCloudwebsiteHw(String cloudwebsiteHw) {
        this.cloudwebsiteHw = cloudwebsiteHw;
    }

    public List<GoodsCategory> getGoodsCategoryList() {
        return goodsCategoryList;
    }

    public void setGoodsCategoryList(List<GoodsCategory> goodsCategoryList) {
        this.goodsCategoryList = goodsCategoryList;
    }

    public List<String> getPlatformCodes() {
        return platformCodes;
    }

    public void setPlatformCodes(List<String> platformCodes) {
        this.platformCodes = platformCodes;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getShowConsole() {
        return showConsole;
    }

    public void setShowConsole(Boolean showConsole) {
        this.showConsole = showConsole;
    }

    /**
     * A primitive int, so an unset value reads as 0 and cannot be told apart from a real zero
     * count.
     */
    public int getMonthlyUsage() {
        return monthlyUsage;
    }

    /**
     * No range check is made, so a negative count is stored as given.
     */
    public void setMonthlyUsage(int monthlyUsage) {
        this.monthlyUsage = monthlyUsage;
    }

    /**
     * Nullable, like the other Boolean flags, so null differs from false.
     */
    public Boolean getMonthlyPlan() {
        return monthlyPlan;
    }

    public void setMonthlyPlan(Boolean monthlyPlan) {
        this.monthlyPlan = monthlyPlan;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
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

    /**
     * resourceGoods and mainGoods are separate lists of the same type. Neither is merged into or
     * derived from the other.
     */
    public List<ResourceGoods> getResourceGoods() {
        return resourceGoods;
    }

    public void setResourceGoods(List<ResourceGoods> resourceGoods) {
        this.resourceGoods = resourceGoods;
    }

    public List<ResourceGoods> getMainGoods() {
        return mainGoods;
    }

    public void setMainGoods(List<ResourceGoods> mainGoods) {
        this.mainGoods = mainGoods;
    }

    /**
     * The three invocation counters are nullable Long values. Nothing checks that failed or
     * today's counts stay within the total.
     */
    public Long getTodayInvokeCount() {
        return todayInvokeCount;
    }

    public void setTodayInvokeCount(Long todayInvokeCount) {
        this.todayInvokeCount = todayInvokeCount;
    }

    public Long getTotalInvokeCount() {
        return totalInvokeCount;
    }

    public void setTotalInvokeCount(Long totalInvokeCount) {
        this.totalInvokeCount = totalInvokeCount;
    }

    public Long getFailInvokeCount() {
        return failInvokeCount;
    }

    public void setFailInvokeCount(Long failInvokeCount) {
        this.failInvokeCount = failInvokeCount;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    /**
     * Kept as the string it was set with. No numeric parsing or unit is applied here, so callers
     * convert it themselves.
     */
    public String getRemainUsageCapacity() {
        return remainUsageCapacity;
    }

    public void setRemainUsageCapacity(String remainUsageCapacity) {
        this.remainUsageCapacity = remainUsageCapacity;
    }

    /**
     * Stored without any comparison against a usage field. Crossing the threshold is not detected
     * in this class.
     */
    public Integer getAlertThreshold() {
        return alertThreshold;
    }

    /**
     * Accepts null or any integer, including zero or negative values.
     */
    public void setAlertThreshold(Integer alertThreshold) {
        this.alertThreshold = alertThreshold;
    }
}
