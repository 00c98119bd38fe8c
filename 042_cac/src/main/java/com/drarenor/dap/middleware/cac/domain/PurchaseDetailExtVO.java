/*
 * Holds one purchase-detail record as a mutable bean, with each private field reached only through
 * a matching getter and setter. There is no validation, no default and no derived value. Fields of
 * wrapper, String, LocalDateTime or List type start as null. The int and boolean fields start at 0
 * and false, so for those a caller cannot tell an unset value from an explicit zero or false.
 * Getters return the stored objects themselves, and setters store what they are given, including
 * the appId list.
 */
package com.drarenor.dap.middleware.cac.domain;

import java.time.LocalDateTime;
import java.util.List;

public class PurchaseDetailExtVO {
	/**
	 * Identifier kept as a String. The class neither generates nor checks it, so a new instance
	 * has a null id until setId is called.
	 */
	private String id;

	/**
	 * 資源授權編號
	 */
	private Integer sequenceId;

	/**
	 * 授權類型
	 */
	private String purchaseType;

	/**
	 * 出貨單號(LbMaterial Code)
	 */
	private String shipmentId;

	/**
	 * 租戶編號
	 */
	private String customerId;

	/**
	 * 備註
	 */
	private String memo;

	/**
	 * 授權方案 ID
	 */
	private String productId;

	/**
	 * 授權方案編號
	 */
	private String productCode;

	/**
	 * 授權方案品項 ID
	 */
	private String itemId;

	/**
	 * 授權方案策略編號
	 */
	private String strategyId;

	/**
	 * 商品類型
	 */
	private String productType;

	/**
	 * 商品類型名稱
	 */
	private String productName;

	/**
	 * 商品版號
	 */
	private String productVersion;

	/**
	 * 試用天數
	 */
	private Integer trialDays;

	/**
	 * 使用類型
	 */
	private String useType;

	/**
	 * 啟用註記
	 */
	private String state;

	/**
	 * 生效時間
	 */
	private LocalDateTime effectiveDateTime;

	/**
	 * 失效時間
	 */
	private LocalDateTime expiredDateTime;

	/**
	 * 服務授權方案(eshop)goodsAlias id
	 */
	private String goodsAliasId;

	/*
	 * 服務授權方案(eshop)sales Order code
	 */
	private String ticketId;

	// 租戶
	private String tenantName;

	// 商品類型 ID
	private String resourceCategory;

	/**
	 * 批次編號
	 */
	private String batchCode;

	/**
	 * 新增時間
	 */
	private LocalDateTime createDateTime;

	/**
	 * 新增人員
	 */
	private String createUserId;

	/**
	 * 確認時間
	 */
	private LocalDateTime confirmDateTime;

	/**
	 * 確認人員
	 */
	private String confirmUserId;

	/**
	 * 註冊時間
	 */
	private LocalDateTime registerDateTime;

	/**
	 * 註冊人員
	 */
	private String registerUserId;

	/** true: enabled false: disabled */
	private boolean enabled;

	/**
	 * 緩衝期
	 */
	private Boolean bufferPeriod;

	/**
	 * 多重登入, 0:關閉, 1:啟用
	 */
	private boolean multiLogin;
	/**
	 * 損益轉移, 0:關閉, 1:啟用
	 */
	private Boolean transferUnused;

	/**
	 * 初始化, 0:未, 1: 已成功, 2: 已失敗
	 */
	private Integer initialize;
	/**
	 * 是否到期通知：0=無，1=加入待辦事項，2=發送郵件
	 */
	private String expireNotice;

	/**
	 * 月結方案
	 */
	private Boolean monthlyPlan;

	/**
	 * bundle Code
	 */
	private String bundleCode;

	/**
	 * bundle Name
	 */
	private String bundleName;

	/**
	 * Primitive int, so an instance on which setPaymentType was never called reports 0. The class
	 * attaches no meaning to any particular value.
	 */
	private int paymentType;

	// 額度
	private String customUnit;
	/**
	 * Free-form String with no check against the numeric bounds that follow. Those four bounds are
	 * primitive ints, so each defaults to 0 and can never be null.
	 */
	private String purchaseCountType;
	private int totalCountBound;
	private int userCountBound;
	private int totalUsageBound;
	/**
	 * Stored independently of totalUsageBound. Nothing here keeps it at or below the total or
	 * recomputes it when the total changes, so a caller that updates one must set the other
	 * itself.
	 */
	private int remainUsageBound;

	/**
	 * Kept as raw text, with no parsing in this class. The accessor names follow this exact
	 * spelling (getCustomattributes, setCustomattributes), which matters to anything that maps
	 * bean properties by name.
	 */
	private String customattributes;
	/**
	 * Primitive int like the other bounds, so it defaults to 0 rather than null.
	 */
	private int monthlyUsageBound;

	/** 使用量提醒 */
	private Boolean usageAlert;
	/**
	 * Unlike the int bounds above, this and alertCount are Integer wrappers and stay null until
	 * set. No rule here ties either of them to usageAlert being true.
	 */
	private Integer alertThreshold;
	private Integer alertCount;

	/**
	 * Null until setAppId is called. The same List object then passes in and out by reference.
	 */
	private List<String> appId;

	/**
	 * Returns the Integer as stored, possibly null. Unboxing it into an int without a null check
	 * throws NullPointerException.
	 */
	public Integer getAlertCount() {
		return alertCount;
	}

	public void setAlertCount(Integer alertCount) {
		this.alertCount = alertCount;
	}

	public Integer getAlertThreshold() {
		return alertThreshold;
	}

	public void setAlertThreshold(Integer alertThreshold) {
		this.alertThreshold = alertThreshold;
	}

	public String getBatchCode() {
		return batchCode;
	}

	public void setBatchCode(String batchCode) {
		this.batchCode = batchCode;
	}

	/**
	 * Returns a Boolean that is null when never set. Using it directly in an if condition unboxes
	 * it and throws NullPointerException on null, so callers should compare with Boolean.TRUE.
	 */
	public Boolean getBufferPeriod() {
		return bufferPeriod;
	}

	public void setBufferPeriod(Boolean bufferPeriod) {
		this.bufferPeriod = bufferPeriod;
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

	public LocalDateTime getConfirmDateTime() {
		return confirmDateTime;
	}

	public void setConfirmDateTime(LocalDateTime confirmDateTime) {
		this.confirmDateTime = confirmDateTime;
	}

	public String getConfirmUserId() {
		return confirmUserId;
	}

	public void setConfirmUserId(String confirmUserId) {
		this.confirmUserId = confirmUserId;
	}

	public LocalDateTime getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(LocalDateTime createDateTime) {
		this.createDateTime = createDateTime;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getCustomattributes() {
		return customattributes;
	}

	public void setCustomattributes(String customattributes) {
		this.customattributes = customattributes;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomUnit() {
		return customUnit;
	}

	public void setCustomUnit(String customUnit) {
		this.customUnit = customUnit;
	}

	public LocalDateTime getEffectiveDateTime() {
		return effectiveDateTime;
	}

	public void setEffectiveDateTime(LocalDateTime effectiveDateTime) {
		this.effectiveDateTime = effectiveDateTime;
	}

	/**
	 * Uses the is prefix because the field is a primitive boolean. It therefore reports false,
	 * never null, when setEnabled was not called.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public LocalDateTime getExpiredDateTime() {
		return expiredDateTime;
	}

	public void setExpiredDateTime(LocalDateTime expiredDateTime) {
		this.expiredDateTime = expiredDateTime;
	}

	public String getExpireNotice() {
		return expireNotice;
	}

	public void setExpireNotice(String expireNotice) {
		this.expireNotice = expireNotice;
	}

	public String getGoodsAliasId() {
		return goodsAliasId;
	}

	public void setGoodsAliasId(String goodsAliasId) {
		this.goodsAliasId = goodsAliasId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns null before setInitialize is called. The 0/1/2 codes in the field comment are not
	 * enforced, so any Integer may be stored.
	 */
	public Integer getInitialize() {
		return initialize;
	}

	public void setInitialize(Integer initialize) {
		this.initialize = initialize;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Boolean getMonthlyPlan() {
		return monthlyPlan;
	}

	public void setMonthlyPlan(Boolean monthlyPlan) {
		this.monthlyPlan = monthlyPlan;
	}

	/**
	 * Reports 0 when never set, which the caller cannot tell apart from an explicit zero bound.
	 */
	public int getMonthlyUsageBound() {
		return monthlyUsageBound;
	}

	public void setMonthlyUsageBound(int monthlyUsageBound) {
		this.monthlyUsageBound = monthlyUsageBound;
	}

	/**
	 * Primitive boolean accessor, so an unset value reads as false. The 0/1 codes in the field
	 * comment correspond here to false/true.
	 */
	public boolean isMultiLogin() {
		return multiLogin;
	}

	public void setMultiLogin(boolean multiLogin) {
		this.multiLogin = multiLogin;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getPurchaseCountType() {
		return purchaseCountType;
	}

	public void setPurchaseCountType(String purchaseCountType) {
		this.purchaseCountType = purchaseCountType;
	}

	public String getPurchaseType() {
		return purchaseType;
	}

	public void setPurchaseType(String purchaseType) {
		this.purchaseType = purchaseType;
	}

	public LocalDateTime getRegisterDateTime() {
		return registerDateTime;
	}

	public void setRegisterDateTime(LocalDateTime registerDateTime) {
		this.registerDateTime = registerDateTime;
	}

	public String getRegisterUserId() {
		return registerUserId;
	}

	public void setRegisterUserId(String registerUserId) {
		this.registerUserId = registerUserId;
	}

	/**
	 * Returns the stored value with no recalculation from totalUsageBound or any other field.
	 */
	public int getRemainUsageBound() {
		return remainUsageBound;
	}

	public void setRemainUsageBound(int remainUsageBound) {
		this.remainUsageBound = remainUsageBound;
	}

	public String getResourceCategory() {
		return resourceCategory;
	}

	public void setResourceCategory(String resourceCategory) {
		this.resourceCategory = resourceCategory;
	}

	public Integer getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(Integer sequenceId) {
		this.sequenceId = sequenceId;
	}

	public String getShipmentId() {
		return shipmentId;
	}

	public void setShipmentId(String shipmentId) {
		this.shipmentId = shipmentId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStrategyId() {
		return strategyId;
	}

	public void setStrategyId(String strategyId) {
		this.strategyId = strategyId;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public int getTotalCountBound() {
		return totalCountBound;
	}

	public void setTotalCountBound(int totalCountBound) {
		this.totalCountBound = totalCountBound;
	}

	public int getTotalUsageBound() {
		return totalUsageBound;
	}

	public void setTotalUsageBound(int totalUsageBound) {
		this.totalUsageBound = totalUsageBound;
	}

	/**
	 * Nullable Boolean, so a missing setting reads as null rather than false and must be
	 * null-checked before unboxing.
	 */
	public Boolean getTransferUnused() {
		return transferUnused;
	}

	public void setTransferUnused(Boolean transferUnused) {
		this.transferUnused = transferUnused;
	}

	public Integer getTrialDays() {
		return trialDays;
	}

	public void setTrialDays(Integer trialDays) {
		this.trialDays = trialDays;
	}

	/**
	 * Nullable Boolean, so a missing setting reads as null rather than false.
	 */
	public Boolean getUsageAlert() {
		return usageAlert;
	}

	public void setUsageAlert(Boolean usageAlert) {
		this.usageAlert = usageAlert;
	}

	public int getUserCountBound() {
		return userCountBound;
	}

	public void setUserCountBound(int userCountBound) {
		this.userCountBound = userCountBound;
	}

	public String getUseType() {
		return useType;
	}

	public void setUseType(String useType) {
		this.useType = useType;
	}

	/**
	 * Returns the live list, not a copy, so adding to or removing from it changes this object's
	 * state.
	 */
	public List<String> getAppId() {
		return appId;
	}

	/**
	 * Stores the given reference without copying. Later changes the caller makes to that list show
	 * up here, and passing null makes getAppId return null.
	 */
	public void setAppId(List<String> appId) {
		this.appId = appId;
	}
}
