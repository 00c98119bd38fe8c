/*
 * Holds the filter criteria for querying records, on top of the paging state it inherits from
 * Page. It is a plain bean in which every field is set and read through its own accessor. Nothing
 * here validates, parses or links the fields, so any range or format rule has to be enforced by
 * the code that reads them.
 */
package com.drarenor.dap.middleware.cac.domain.record;

import com.drarenor.dap.middleware.domain.Page;

public class RecordConditionCon extends Page {

    /**
     * The only field with a default: a caller that never sets it reads false, whereas every other
     * field reads null when unset.
     */
    private Boolean containModule = false;
    private String sourceId;
    private String goodsContent;
    private String tenantContent;
    /**
     * Dates are kept as strings and not parsed here, so their format is whatever the caller
     * supplies. Each begin/end pair is independent, and nothing checks that the begin value comes
     * first.
     */
    private String effectiveBeginDate;
    private String effectiveEndDate;
    private String expiredBeginDate;
    private String expiredEndDate;
    private String createById;
    private String createBeginDate;
    private String createEndDate;
    private String goodsCode;
    /**
     * A Boolean wrapper, so null is a third state separate from false. Unboxing it to boolean
     * while it is null throws NullPointerException.
     */
    private Boolean testTenant;
    private String batchCodeLike;
    private String goodsCategory;
    private String tenantId;
    /**
     * Has no matching end field, unlike the other date criteria, so only a lower bound can be
     * given for it.
     */
    private String currentExpiredBeginDate;
    private String orderCode;
    private String withoutSourceId;
    /**
     * Kept as an Integer, so unset (null) is distinct from any number such as 0.
     */
    private Integer chargeType;
    /**
     * The usage bounds are separate fields; setting only one of them, or a start larger than the
     * end, is accepted without complaint.
     */
    private Integer remainUsageStart;
    private Integer remainUsageEnd;
    /**
     * Like testTenant, this flag can be null as well as true or false.
     */
    private Boolean excludeNonTotalUsage;

    public Boolean getContainModule() {
        return containModule;
    }

    /**
     * Passing null here replaces the false default, so getContainModule can then return null.
     */
    public void setContainModule(Boolean containModule) {
        this.containModule = containModule;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public String getTenantContent() {
        return tenantContent;
    }

    public void setTenantContent(String tenantContent) {
        this.tenantContent = tenantContent;
    }

    public String getEffectiveBeginDate() {
        return effectiveBeginDate;
    }

    public void setEffectiveBeginDate(String effectiveBeginDate) {
        this.effectiveBeginDate = effectiveBeginDate;
    }

    public String getEffectiveEndDate() {
        return effectiveEndDate;
    }

    public void setEffectiveEndDate(String effectiveEndDate) {
        this.effectiveEndDate = effectiveEndDate;
    }

    public String getExpiredBeginDate() {
        return expiredBeginDate;
    }

    public void setExpiredBeginDate(String expiredBeginDate) {
        this.expiredBeginDate = expiredBeginDate;
    }

    public String getExpiredEndDate() {
        return expiredEndDate;
    }

    public void setExpiredEndDate(String expiredEndDate) {
        this.expiredEndDate = expiredEndDate;
    }

    public String getCreateById() {
        return createById;
    }

    public void setCreateById(String createById) {
        this.createById = createById;
    }

    public String getCreateBeginDate() {
        return createBeginDate;
    }

    public void setCreateBeginDate(String createBeginDate) {
        this.createBeginDate = createBeginDate;
    }

    public String getCreateEndDate() {
        return createEndDate;
    }

    public void setCreateEndDate(String createEndDate) {
        this.createEndDate = createEndDate;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public Boolean getTestTenant() {
        return testTenant;
    }

    public void setTestTenant(Boolean testTenant) {
        this.testTenant = testTenant;
    }

    public String getBatchCodeLike() {
        return batchCodeLike;
    }

    public void setBatchCodeLike(String batchCodeLike) {
        this.batchCodeLike = batchCodeLike;
    }

    public String getGoodsCategory() {
        return goodsCategory;
    }

    public void setGoodsCategory(String goodsCategory) {
        this.goodsCategory = goodsCategory;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getCurrentExpiredBeginDate() {
        return currentExpiredBeginDate;
    }

    public void setCurrentExpiredBeginDate(String currentExpiredBeginDate) {
        this.currentExpiredBeginDate = currentExpiredBeginDate;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getWithoutSourceId() {
        return withoutSourceId;
    }

    public void setWithoutSourceId(String withoutSourceId) {
        this.withoutSourceId = withoutSourceId;
    }

    /**
     * Returns the boxed value as stored; comparing it with an int literal unboxes it and throws if
     * it is null.
     */
    public Integer getChargeType() {
        return chargeType;
    }

    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }

    public Integer getRemainUsageStart() {
        return remainUsageStart;
    }

    public void setRemainUsageStart(Integer remainUsageStart) {
        this.remainUsageStart = remainUsageStart;
    }

    public Integer getRemainUsageEnd() {
        return remainUsageEnd;
    }

    public void setRemainUsageEnd(Integer remainUsageEnd) {
        this.remainUsageEnd = remainUsageEnd;
    }

    /**
     * Returns the wrapper as stored, which is null if the setter was never called.
     */
    public Boolean getExcludeNonTotalUsage() {
        return excludeNonTotalUsage;
    }

    public void setExcludeNonTotalUsage(Boolean excludeNonTotalUsage) {
        this.excludeNonTotalUsage = excludeNonTotalUsage;
    }
}
