/*
 * Carries goods and goods-category data as a mutable bean in which each private field is read and
 * written through a plain getter and setter, with no checks or conversion. Jackson maps it to and
 * from JSON by property name. Three fields are published under different JSON names, and two
 * string fields are kept out of JSON entirely. Bean Validation has one rule, a non-blank category
 * id, and it applies only when a validator runs on the object. Nested lists of coupon, pack,
 * selling-strategy and custom-attribute objects are held by reference, not copied.
 */
package com.drarenor.dap.middleware.gmc.domain.goodscategory;

import com.drarenor.dap.middleware.gmc.domain.coupon.GoodsCanUseCouponVO;
import com.drarenor.dap.middleware.gmc.domain.pack.PackGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.CustomAttributeVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.entity.GoodsCategory;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import javax.validation.constraints.NotBlank;

/**
 * Declares no constructor, so the implicit no-argument one lets Jackson create an instance before
 * calling the setters. It overrides neither equals nor hashCode, so two instances with identical
 * field values are still unequal and count as different keys in a HashSet. Fields are plain and
 * unsynchronized, so an instance shared between threads needs outside synchronization.
 */
public class GoodsCategoryDTO {
	
	/**
	 * Checked only when validation actually runs on this object. Then null, an empty string and a
	 * whitespace-only string such as "  " all fail with the given message, which says the category
	 * id must not be empty. A direct call to setGoodsCategoryId with null is never blocked.
	 */
	@NotBlank(message = "商品分类id不能为空")
	private String goodsCategoryId;
	
	/**
	 * Holds entity objects rather than value objects, so serializing this DTO writes whatever
	 * properties those entities expose.
	 */
	private List<GoodsCategory> goodsCategoryList;
	
	private String goodsCode;
	/**
	 * Separate from the Long sortNumber further down, and neither is ever copied into the other,
	 * so a value set through one is not seen by code that reads the other.
	 */
	private Integer sort;
	private String goodsName;
	private String goodsCategoryName;
	
	private String goodsTypeName;
	/**
	 * Independent of the single goodsCode field, and nothing in this class keeps the two
	 * consistent.
	 */
	private List<String> goodsCodeList;
    private Long id;

    private String itemId;

    private String userNumberCode;

    private String logoImage;
    /**
     * Published in JSON as catoryId, so incoming bodies must use that key; a body that sends
     * categoryId leaves this field unset. Renaming the Java field does not change the wire name,
     * but changing the annotation value breaks clients that send or read catoryId.
     */
    @JsonProperty("catoryId")
    private String categoryId;

    /**
     * BigDecimal keeps scale, so 10.0 and 10.00 are unequal under equals but equal under
     * compareTo; compare prices with compareTo.
     */
    private BigDecimal purchasePrice;

    /**
     * Like every Boolean field here, null is a third state meaning not set. Unboxing it, as in if
     * (dto.getWhetherTax()), throws NullPointerException, so callers must null-check first.
     */
    private Boolean whetherTax;

    private String productCode;

    private String productName;
    /**
     * Published in JSON as catoryName, with the same rules as catoryId above: the annotation
     * value, not the field name, is what clients see.
     */
    @JsonProperty("catoryName")
    private String categoryName;

    private String description;

    private String detailDescription;

    /**
     * An Integer rather than a Boolean, so more than two states can be stored; the class places no
     * range on the value.
     */
    private Integer onSale;
    /**
     * Appears in JSON as isInitialize. Jackson links getInitialize and setInitialize to this field
     * through the shared implicit name initialize, so the renamed key applies both when reading
     * and when writing.
     */
    @JsonProperty("isInitialize")
    private Boolean initialize;

    private Boolean multiLogin;

    private String cloudWebsite;

    private String backUri;

    private Integer paymentType;

    private String paymentTypeName;

    private String customUnit;

    private Boolean overlayTenancyPeriod;

    private Integer salesArea;

    private String version;

    /**
     * Declared as Object, so Jackson fills it with untyped values when reading JSON: objects
     * become Maps, arrays become Lists, and scalars become String, Integer, Boolean and similar.
     * Callers must check the runtime type before casting.
     */
    private Object modules;

    private List<CustomAttributeVO> customAttributes;

    /**
     * Left out of JSON in both directions, so any client value for modulesStr is dropped and
     * responses never show it; only server code can set it. Nothing in this class derives it from
     * modules or the reverse, so the two drift apart unless callers set both.
     */
    @JsonIgnore
    private String modulesStr;
    /**
     * Excluded from JSON in the same way as modulesStr, and equally unlinked from
     * customAttributes.
     */
    @JsonIgnore
    private String customAttributesStr;

    private String pmEmails;

    private String remark;

    private String orderRemark;

    private String payRemark;

    /**
     * LocalDateTime carries no zone or offset, so the instant it denotes depends on the zone the
     * writer assumed; the same holds for editTime.
     */
    private LocalDateTime createTime;

    private String createUser;

    private LocalDateTime editTime;

    private String editUser;

    private Long sortNumber;

    private String departCode;

    private String businessCode;

    private Integer notificationCycle;

    private String tags;

    private Boolean market;

    private Boolean equip;

    /**
     * This list and the two after it are stored and returned by reference. The getter hands out
     * the same List the setter received, so a caller that adds to it changes this DTO. A null list
     * stays null rather than becoming empty.
     */
    private List<SellingStrategyVO> sellingStrategys;

    private List<GoodsCanUseCouponVO> goodsCanUseCoupons;

    private List<PackGoodsVO> packDetails;

    private String adminEmails;

    private Boolean cloud;

    private Integer openMode;

    private String servicerId;

    private String servicerName;

    private String devId;

    private String devName;
    
    private Boolean platform;

	private Boolean maintainServiceStatus;
	
	private Boolean applyForTrial;

    private String trialCloudWebsite;

    /**
     * Kept apart from sellingStrategys, and the class never checks that it matches any entry in
     * that list.
     */
    private Long defaultStrategySid;

    private Boolean showAuthCode;
    
    private Boolean linked;

	/**
	 * Returns the value exactly as last set, untrimmed; a value set in code after validation ran
	 * is not checked again.
	 */
	public String getGoodsCategoryId() {
		return goodsCategoryId;
	}

	public void setGoodsCategoryId(String goodsCategoryId) {
		this.goodsCategoryId = goodsCategoryId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsCategoryName() {
		return goodsCategoryName;
	}

	public void setGoodsCategoryName(String goodsCategoryName) {
		this.goodsCategoryName = goodsCategoryName;
	}

	public List<GoodsCategory> getGoodsCategoryList() {
		return goodsCategoryList;
	}

	public void setGoodsCategoryList(List<GoodsCategory> goodsCategoryList) {
		this.goodsCategoryList = goodsCategoryList;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getGoodsTypeName() {
		return goodsTypeName;
	}

	public void setGoodsTypeName(String goodsTypeName) {
		this.goodsTypeName = goodsTypeName;
	}

	public List<String> getGoodsCodeList() {
		return goodsCodeList;
	}

	public void setGoodsCodeList(List<String> goodsCodeList) {
		this.goodsCodeList = goodsCodeList;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getUserNumberCode() {
		return userNumberCode;
	}

	public void setUserNumberCode(String userNumberCode) {
		this.userNumberCode = userNumberCode;
	}

	public String getLogoImage() {
		return logoImage;
	}

	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public BigDecimal getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(BigDecimal purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public Boolean getWhetherTax() {
		return whetherTax;
	}

	public void setWhetherTax(Boolean whetherTax) {
		this.whetherTax = whetherTax;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDetailDescription() {
		return detailDescription;
	}

	public void setDetailDescription(String detailDescription) {
		this.detailDescription = detailDescription;
	}

	public Integer getOnSale() {
		return onSale;
	}

	public void setOnSale(Integer onSale) {
		this.onSale = onSale;
	}

	public Boolean getInitialize() {
		return initialize;
	}

	public void setInitialize(Boolean initialize) {
		this.initialize = initialize;
	}

	public Boolean getMultiLogin() {
		return multiLogin;
	}

	public void setMultiLogin(Boolean multiLogin) {
		this.multiLogin = multiLogin;
	}

	public String getCloudWebsite() {
		return cloudWebsite;
	}

	public void setCloudWebsite(String cloudWebsite) {
		this.cloudWebsite = cloudWebsite;
	}

	public String getBackUri() {
		return backUri;
	}

	public void setBackUri(String backUri) {
		this.backUri = backUri;
	}

	public Integer getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(Integer paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentTypeName() {
		return paymentTypeName;
	}

	public void setPaymentTypeName(String paymentTypeName) {
		this.paymentTypeName = paymentTypeName;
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

	public Integer getSalesArea() {
		return salesArea;
	}

	public void setSalesArea(Integer salesArea) {
		this.salesArea = salesArea;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Object getModules() {
		return modules;
	}

	public void setModules(Object modules) {
		this.modules = modules;
	}

	public List<CustomAttributeVO> getCustomAttributes() {
		return customAttributes;
	}

	/**
	 * Stores the list as given and leaves customAttributesStr untouched.
	 */
	public void setCustomAttributes(List<CustomAttributeVO> customAttributes) {
		this.customAttributes = customAttributes;
	}

	public String getModulesStr() {
		return modulesStr;
	}

	/**
	 * Does not parse the string or update modules; the two fields stay independent.
	 */
	public void setModulesStr(String modulesStr) {
		this.modulesStr = modulesStr;
	}

	public String getCustomAttributesStr() {
		return customAttributesStr;
	}

	public void setCustomAttributesStr(String customAttributesStr) {
		this.customAttributesStr = customAttributesStr;
	}

	public String getPmEmails() {
		return pmEmails;
	}

	public void setPmEmails(String pmEmails) {
		this.pmEmails = pmEmails;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOrderRemark() {
		return orderRemark;
	}

	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}

	public String getPayRemark() {
		return payRemark;
	}

	public void setPayRemark(String payRemark) {
		this.payRemark = payRemark;
	}

	public LocalDateTime getCreateTime() {
		return createTime;
	}

	public void setCreateTime(LocalDateTime createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public LocalDateTime getEditTime() {
		return editTime;
	}

	public void setEditTime(LocalDateTime editTime) {
		this.editTime = editTime;
	}

	public String getEditUser() {
		return editUser;
	}

	public void setEditUser(String editUser) {
		this.editUser = editUser;
	}

	public Long getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(Long sortNumber) {
		this.sortNumber = sortNumber;
	}

	public String getDepartCode() {
		return departCode;
	}

	public void setDepartCode(String departCode) {
		this.departCode = departCode;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public Integer getNotificationCycle() {
		return notificationCycle;
	}

	public void setNotificationCycle(Integer notificationCycle) {
		this.notificationCycle = notificationCycle;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public Boolean getMarket() {
		return market;
	}

	public void setMarket(Boolean market) {
		this.market = market;
	}

	public Boolean getEquip() {
		return equip;
	}

	public void setEquip(Boolean equip) {
		this.equip = equip;
	}

	public List<SellingStrategyVO> getSellingStrategys() {
		return sellingStrategys;
	}

	public void setSellingStrategys(List<SellingStrategyVO> sellingStrategys) {
		this.sellingStrategys = sellingStrategys;
	}

	public List<GoodsCanUseCouponVO> getGoodsCanUseCoupons() {
		return goodsCanUseCoupons;
	}

	public void setGoodsCanUseCoupons(List<GoodsCanUseCouponVO> goodsCanUseCoupons) {
		this.goodsCanUseCoupons = goodsCanUseCoupons;
	}

	public List<PackGoodsVO> getPackDetails() {
		return packDetails;
	}

	public void setPackDetails(List<PackGoodsVO> packDetails) {
		this.packDetails = packDetails;
	}

	public String getAdminEmails() {
		return adminEmails;
	}

	public void setAdminEmails(String adminEmails) {
		this.adminEmails = adminEmails;
	}

	public Boolean getCloud() {
		return cloud;
	}

	public void setCloud(Boolean cloud) {
		this.cloud = cloud;
	}

	public Integer getOpenMode() {
		return openMode;
	}

	public void setOpenMode(Integer openMode) {
		this.openMode = openMode;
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

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public Boolean getPlatform() {
		return platform;
	}

	public void setPlatform(Boolean platform) {
		this.platform = platform;
	}

	public Boolean getMaintainServiceStatus() {
		return maintainServiceStatus;
	}

	public void setMaintainServiceStatus(Boolean maintainServiceStatus) {
		this.maintainServiceStatus = maintainServiceStatus;
	}

	public Boolean getApplyForTrial() {
		return applyForTrial;
	}

	public void setApplyForTrial(Boolean applyForTrial) {
		this.applyForTrial = applyForTrial;
	}

	public String getTrialCloudWebsite() {
		return trialCloudWebsite;
	}

	public void setTrialCloudWebsite(String trialCloudWebsite) {
		this.trialCloudWebsite = trialCloudWebsite;
	}

	public Long getDefaultStrategySid() {
		return defaultStrategySid;
	}

	public void setDefaultStrategySid(Long defaultStrategySid) {
		this.defaultStrategySid = defaultStrategySid;
	}

	public Boolean getShowAuthCode() {
		return showAuthCode;
	}

	public void setShowAuthCode(Boolean showAuthCode) {
		this.showAuthCode = showAuthCode;
	}

	/**
	 * Returns null unless a value was set, because wrapper fields start as null rather than false.
	 * The same holds for every Boolean getter in this class.
	 */
	public Boolean getLinked() {
		return linked;
	}

	public void setLinked(Boolean linked) {
		this.linked = linked;
	}
	
}
