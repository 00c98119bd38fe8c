/*
 * Holds the goods details returned for a purchase. It combines basic attributes copied from a
 * GoodsVO with purchase-time fields that callers fill through setters: use counts, due dates,
 * module trees, custom attributes, confirm info and attached strategies. The GoodsVO constructor
 * sets only the copied attributes, and every other field starts null. confirmDate is kept in
 * memory but is left out of JSON by @JsonIgnore.
 */
package com.drarenor.dap.middleware.gmc.domain.marketing;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.CustomAttributeVO;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDateTime;
import java.util.List;

public class PurchaseMarketingGoodsInfo {

    private String code;

    private String name;

    private String version;

    /**
     * Stored as text, not as the source type, so callers compare strings.
     */
    private String paymentType;

    private String customUnit;

    private String categoryId;

    private Boolean cloud;

    /**
     * useCount and unlimitedUseCount are independent fields, and nothing here keeps them
     * consistent.
     */
    private Integer useCount;

    private Boolean unlimitedUseCount;

    /**
     * dueDate and unlimitedDueDate are likewise set separately, with no rule linking them here.
     */
    private LocalDateTime dueDate;

    /**
     * Jackson neither writes nor reads this property, so it never appears in a JSON body and any
     * incoming value for it is dropped.
     */
    @JsonIgnore
    private LocalDateTime confirmDate;

    private Boolean unlimitedDueDate;

    /**
     * Its elements are equal when their ids match, so duplicate-id modules collapse in any set
     * built from this list.
     */
    private List<PurchaseEnabledModulesVO> modulesInfo;

    private List<CustomAttributeVO> customAttributeValues;

    /**
     * Declared as Object, so any value shape can be stored here, and readers must know the runtime
     * type to use it.
     */
    private Object confirmModuleInfos;

    private Boolean authOpen;

    private Boolean linked;

    private Boolean showEntry;

    private Boolean showConsolePolicy;

    private String actionFilterUrl;

    private String eocEntrance;

    /**
     * Each entry carries its own mainStrategy flag, set by whoever builds the entry.
     */
    private List<PurchaseMarketingStrategyVO> strategyVOS;

    /**
     * The no-argument constructor leaves every field null, which lets frameworks such as Jackson
     * create an empty instance and fill it through setters.
     */
    public PurchaseMarketingGoodsInfo(){}

    public PurchaseMarketingGoodsInfo(GoodsVO goodsVO){
        setCode(goodsVO.getCode());
        // name comes from the goods' displayName, not from a separate name property.
        setName(goodsVO.getDisplayName());
        setVersion(goodsVO.getVersion());
        // A null paymentType stays null; otherwise its toString text is stored.
        setPaymentType(goodsVO.getPaymentType() == null ? null : goodsVO.getPaymentType().toString());
        setCategoryId(goodsVO.getCategoryId());
        setCustomUnit(goodsVO.getCustomUnit());
        setCloud(goodsVO.getCloud());
        setLinked(goodsVO.getLinked());
        setShowEntry(goodsVO.getShowEntry());
        setShowConsolePolicy(goodsVO.getShowConsolePolicy());
        setActionFilterUrl(goodsVO.getActionFilterUrl());
        // The purchase-time fields (use count, due date, modules, custom attributes, confirm info,
        // authOpen and strategies) are not touched here and stay null until set.
        setEocEntrance(goodsVO.getEocEntrance());
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Boolean getCloud() {
        return cloud;
    }

    public void setCloud(Boolean cloud) {
        this.cloud = cloud;
    }

    public Integer getUseCount() {
        return useCount;
    }

    public void setUseCount(Integer useCount) {
        this.useCount = useCount;
    }

    public Boolean getUnlimitedUseCount() {
        return unlimitedUseCount;
    }

    public void setUnlimitedUseCount(Boolean unlimitedUseCount) {
        this.unlimitedUseCount = unlimitedUseCount;
    }

    public LocalDateTime getDueDate() {
        return dueDate;
    }

    public void setDueDate(LocalDateTime dueDate) {
        this.dueDate = dueDate;
    }

    public LocalDateTime getConfirmDate() {
        return confirmDate;
    }

    public void setConfirmDate(LocalDateTime confirmDate) {
        this.confirmDate = confirmDate;
    }

    public Boolean getUnlimitedDueDate() {
        return unlimitedDueDate;
    }

    public void setUnlimitedDueDate(Boolean unlimitedDueDate) {
        this.unlimitedDueDate = unlimitedDueDate;
    }

    public List<PurchaseEnabledModulesVO> getModulesInfo() {
        return modulesInfo;
    }

    public void setModulesInfo(List<PurchaseEnabledModulesVO> modulesInfo) {
        this.modulesInfo = modulesInfo;
    }

    public List<CustomAttributeVO> getCustomAttributeValues() {
        return customAttributeValues;
    }

    public void setCustomAttributeValues(List<CustomAttributeVO> customAttributeValues) {
        this.customAttributeValues = customAttributeValues;
    }

    public Object getConfirmModuleInfos() {
        return confirmModuleInfos;
    }

    public void setConfirmModuleInfos(Object confirmModuleInfos) {
        this.confirmModuleInfos = confirmModuleInfos;
    }

    public Boolean getAuthOpen() {
        return authOpen;
    }

    public void setAuthOpen(Boolean authOpen) {
        this.authOpen = authOpen;
    }

    public Boolean getLinked() {
        return linked;
    }

    public void setLinked(Boolean linked) {
        this.linked = linked;
    }

    public Boolean getShowEntry() {
        return showEntry;
    }

    public void setShowEntry(Boolean showEntry) {
        this.showEntry = showEntry;
    }

    public Boolean getShowConsolePolicy() {
        return showConsolePolicy;
    }

    public void setShowConsolePolicy(Boolean showConsolePolicy) {
        this.showConsolePolicy = showConsolePolicy;
    }

    public String getActionFilterUrl() {
        return actionFilterUrl;
    }

    public void setActionFilterUrl(String actionFilterUrl) {
        this.actionFilterUrl = actionFilterUrl;
    }

    public String getEocEntrance() {
        return eocEntrance;
    }

    public void setEocEntrance(String eocEntrance) {
        this.eocEntrance = eocEntrance;
    }

    public List<PurchaseMarketingStrategyVO> getStrategyVOS() {
        return strategyVOS;
    }

    public void setStrategyVOS(List<PurchaseMarketingStrategyVO> strategyVOS) {
        this.strategyVOS = strategyVOS;
    }

}
