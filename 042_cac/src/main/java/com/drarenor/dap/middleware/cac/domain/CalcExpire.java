/*
 * Holds the inputs and results of expiry calculation for one purchase and, optionally, one module.
 * get copies the purchase's flags, order count, tenancy period and dates from a PurchaseVO, then
 * runs afterPropertiesSet, which defaults the effective date, resolves the category and works out
 * the month count. The module overloads then record the module's current and expected expiry. The
 * object is passed on to CalcUtil when module actions are merged.
 */
package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.domain.enumeration.AuthCategory;

import java.time.LocalDateTime;

import org.springframework.beans.factory.InitializingBean;

/**
 * As a Spring InitializingBean, afterPropertiesSet runs after property injection when the class is
 * managed as a bean; get calls it directly.
 */
public class CalcExpire implements InitializingBean {

    /**
     * A preset value here wins over the dealer, boss and overlay flags in calcCategory.
     */
    private AuthCategory category;

    /*是否“经 销 商”代采购*/
    private Boolean dealer = false;

    /*是否“老 板”主动授权*/
    private Boolean bossManualAuthorization = false;

    /*是否 重叠租期*/
    private Boolean overlayTenancyPeriod = true;

    /*购买份数 / 份，1,2,3…*/
    private Integer orderNumber;

    /*购买的租期(个月)*/
    private Integer tenancyPeriod;

    /*租期生效日期*/
    private LocalDateTime effectiveDateTime;

    /*采购预期最晚过期日期*/
    private LocalDateTime purchaseExpectDate;

    /*模块预期最晚过期日期*/
    private LocalDateTime moduleExpectDate;

    /*采购最终失效日期 by second*/
    private LocalDateTime purchaseFinalDate;

    /*模块最终失效日期 by second*/
    private LocalDateTime moduleFinalDate;

    /*当前时间, 精确到秒*/
    private LocalDateTime now = LocalDateTime.now().withNano(0);

    /*计算出的采购月份*/
    private Long month;

    /*采购实际最早过期日期*/
    private LocalDateTime purchaseActualDate;

    /*模块实际最早过期日期*/
    private LocalDateTime moduleActualDate;

    /**
     * Set only through setType; nothing in this class reads it.
     */
    private Type type;

    //租户id
    private String tenantId;

    //商品编码
    private String goodsCode;

    //类别id
    private String categoryId;

    //是否启用租期计算
    private Boolean enableTenancy;

    private enum Type {
        APP, MODULE
    }

    /**
     * Same as the two-argument get with no actual expiry date.
     */
    public static CalcExpire get(PurchaseVO purchase){
        return get(purchase, null);
    }

    /**
     * @param actualExpire 采购实际最早过期日期
     */
    public static CalcExpire get(PurchaseVO purchase, LocalDateTime actualExpire) {
        // Needs a non-null purchase and selling strategy. The setters replace the field defaults,
        // so a null flag from the purchase overwrites, for example, the default true of
        // overlayTenancyPeriod.
        CalcExpire calcExpire = new CalcExpire();
        calcExpire.setCategory(purchase.getCategory());
        calcExpire.setDealer(purchase.getDealer());
        calcExpire.setBossManualAuthorization(purchase.bossManualAuthorization());
        calcExpire.setOverlayTenancyPeriod(purchase.getOverlayTenancyPeriod());
        calcExpire.setOrderNumber(purchase.getOrderNumber());
        calcExpire.setTenancyPeriod(purchase.getSellingStrategy().getTenancyPeriod());
        calcExpire.setEffectiveDateTime(purchase.getEffectiveTime());
        calcExpire.setPurchaseExpectDate(purchase.getExpiredTime());
        calcExpire.setPurchaseActualDate(actualExpire);
        calcExpire.setEnableTenancy(purchase.getSellingStrategy().getEnableTenancy());
        calcExpire.setCategoryId(purchase.getCategoryId());
        // Must run last, because it reads the category, flags, order number and tenancy period set
        // above.
        calcExpire.afterPropertiesSet();
        return calcExpire;
    }

    @Override
    public void afterPropertiesSet() {
        // Falls back to the current time; unlike now, this keeps its nanoseconds.
        this.effectiveDateTime = this.effectiveDateTime == null ? LocalDateTime.now() : this.effectiveDateTime;
        // The category is resolved before the month count; the two do not depend on each other.
        this.category = calcCategory();
        this.month = calcMonths();
    }

    /**
     * Either argument may be null; a null leaves its field as it was.
     */
    public void module(EnabledModuleDTO entityModule, AuthorizationModuleVO domainModule) {
        if (entityModule != null) {
            this.moduleActualDate = entityModule.getExpiredTime();
        }
        if (domainModule != null) {
            this.moduleExpectDate = domainModule.getExpiredTime();
        }
    }

    /**
     * Sets only the expected module expiry; the actual date is unchanged.
     */
    public void module(LocalDateTime moduleExpectDate) {
        this.moduleExpectDate = moduleExpectDate;
    }

    /**
     * 购买份数 * MAX(租期, 1)
     */
    private long calcMonths() {
        // Writes 0 back into any null tenancyPeriod or orderNumber field, so the getters return 0
        // after afterPropertiesSet, not null.
        this.tenancyPeriod = this.tenancyPeriod == null ? 0 : this.tenancyPeriod;
        this.orderNumber = orderNumber == null ? 0 : orderNumber;
        // For example, 2 orders of a 12-month period give 24; a period of 0 or null counts as 1,
        // so 3 orders give 3; a null order number gives 0.
        int tenancyPeriod = Math.max(this.tenancyPeriod, 1);
        return (long) this.orderNumber * tenancyPeriod;
    }

    /**
     * 计算本服务中期望使用的采购分类
     */
    private AuthCategory calcCategory() {
        // Priority is the preset category, then overlay, dealer and boss. Because overlay defaults
        // to true, an instance built only from defaults resolves to OverlayTenancyPeriod.
        if (this.category != null){
            return this.category;
        }
        // Each flag is unboxed only when the checks before it fall through; a null flag reached
        // here throws NullPointerException.
        if (this.overlayTenancyPeriod)
            return AuthCategory.OverlayTenancyPeriod;
        if (this.dealer)
            return AuthCategory.Dealer;
        if (this.bossManualAuthorization)
            return AuthCategory.BossManualAuthorization;
        return AuthCategory.Ordinary;
    }

    public CalcExpire() {

    }

    public AuthCategory getCategory() {
        return this.category;
    }

    public void setCategory(AuthCategory category) {
        this.category = category;
    }

    public Boolean getDealer() {
        return this.dealer;
    }

    public void setDealer(Boolean dealer) {
        this.dealer = dealer;
    }

    public Boolean getBossManualAuthorization() {
        return this.bossManualAuthorization;
    }

    public void setBossManualAuthorization(Boolean bossManualAuthorization) {
        this.bossManualAuthorization = bossManualAuthorization;
    }

    public Boolean getOverlayTenancyPeriod() {
        return this.overlayTenancyPeriod;
    }

    public void setOverlayTenancyPeriod(Boolean overlayTenancyPeriod) {
        this.overlayTenancyPeriod = overlayTenancyPeriod;
    }

    public Integer getOrderNumber() {
        return this.orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Integer getTenancyPeriod() {
        return this.tenancyPeriod;
    }

    public void setTenancyPeriod(Integer tenancyPeriod) {
        this.tenancyPeriod = tenancyPeriod;
    }

    public LocalDateTime getEffectiveDateTime() {
        return this.effectiveDateTime;
    }

    public void setEffectiveDateTime(LocalDateTime effectiveDateTime) {
        this.effectiveDateTime = effectiveDateTime;
    }

    public LocalDateTime getPurchaseExpectDate() {
        return this.purchaseExpectDate;
    }

    public void setPurchaseExpectDate(LocalDateTime purchaseExpectDate) {
        this.purchaseExpectDate = purchaseExpectDate;
    }

    public LocalDateTime getModuleExpectDate() {
        return this.moduleExpectDate;
    }

    public void setModuleExpectDate(LocalDateTime moduleExpectDate) {
        this.moduleExpectDate = moduleExpectDate;
    }

    public LocalDateTime getPurchaseFinalDate() {
        return this.purchaseFinalDate;
    }

    public void setPurchaseFinalDate(LocalDateTime purchaseFinalDate) {
        this.purchaseFinalDate = purchaseFinalDate;
    }

    public LocalDateTime getModuleFinalDate() {
        return this.moduleFinalDate;
    }

    public void setModuleFinalDate(LocalDateTime moduleFinalDate) {
        this.moduleFinalDate = moduleFinalDate;
    }

    public LocalDateTime getNow() {
        return this.now;
    }

    public void setNow(LocalDateTime now) {
        this.now = now;
    }

    public Long getMonth() {
        return this.month;
    }

    public void setMonth(Long month) {
        this.month = month;
    }

    public LocalDateTime getPurchaseActualDate() {
        return this.purchaseActualDate;
    }

    public void setPurchaseActualDate(LocalDateTime purchaseActualDate) {
        this.purchaseActualDate = purchaseActualDate;
    }

    public LocalDateTime getModuleActualDate() {
        return this.moduleActualDate;
    }

    public void setModuleActualDate(LocalDateTime moduleActualDate) {
        this.moduleActualDate = moduleActualDate;
    }

    public Type getType() {
        return this.type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getGoodsCode() {
        return this.goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public Boolean getEnableTenancy() {
        return this.enableTenancy;
    }

    public void setEnableTenancy(Boolean enableTenancy) {
        this.enableTenancy = enableTenancy;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
