/*
 * Holds one selling scheme as it moves between JSON requests or responses and the SellingStrategy
 * entity, with Bean Validation rules on the required fields. On the write side,
 * generateSellingStrategy copies matching properties into a new entity, maps id to sid, defaults
 * priceNegotiable, and serializes the module and custom-attribute lists into JSON strings. On the
 * read side, generateSellingStrategyVO copies an entity back and parks those two JSON strings in
 * hidden string fields. changeModulesAndCustomAttributeType then parses them into lists, so it
 * only gives real data after generateSellingStrategyVO (or the string setters) has run. Both
 * conversion paths wrap JSON errors in BusinessException.
 */
package com.drarenor.dap.middleware.gmc.domain.sellingstrategy;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.domain.accessory.AccessoryGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVO;
import com.drarenor.dap.middleware.gmc.entity.SellingStrategy;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;

public class SellingStrategyVO {

    /**
     * Has no validation rule, so a request may omit it. The conversions map it to and from the
     * entity's sid property, because BeanUtils only copies properties whose names match.
     */
    private Long id;
    /**
     * 销售方案code
     */
    @NotBlank(message = "销售方案code不允许为空")
    private String code;

    /**
     * 销售方案名称
     */
    @NotBlank(message = "销售方案名称不允许为空")
    private String name;

    /**
     * 销售方案描述
     */
    private String description;

    /**
     * 商品对应code
     */
    @NotBlank(message = "销售方案对应商品code不允许为空")
    private String goodsCode;

    /**
     * 租期
     */
    private Long tenancyPeriod;

    /**
     * 用户数量
     */
    private Long usersNumber;

    /**
     * 标准版最大人数
     */
    private Long maxUsersNumber;

    /**
     * 是否限制人数，true #带有用户限制 #false #不带有用户限制
     */
    @JsonProperty("isLimitUsersNumber")
    private Boolean limitUsersNumber;

    /**
     * 销售方案是否beta，true #是 ##beta验证版 #false #否 ##正式版
     */
    @NotNull(message = "销售方案是否beta不允许为空")
    @JsonProperty(value = "bata")
    private Boolean beta;


    /**
     * beta使用次数
     */
    private Long useCount;

    /**
     * 原价
     */
    private java.math.BigDecimal originalPrice;

    /**
     * 销售价格
     */
    @NotNull(message = "销售方案价格不允许为空")
    private java.math.BigDecimal price;

    /**
     * 限购数量
     */
    private Long limitPurchaseQuantity;

    /**
     * 采购价格
     */
    private java.math.BigDecimal purchasePrice;

    /**
     * 促销价格
     */
    @NotNull(message = "销售方案合约价不允许为空")
    private java.math.BigDecimal promotionPrice;

    /**
     * 是否启用 ,true #启用 false #废止
     */
    @NotNull(message = "销售方案是否启动不允许为空")
    @JsonProperty("isEnable")
    private Boolean enable;

    /**
     * 是否主推,true #是 false #否
     */
    @NotNull(message = "销售方案是否主推不允许为空")
    @JsonProperty("isMainPush")
    private Boolean mainPush;

    /**
     * 是否体验方案,true #是 false #否
     */
    @NotNull(message = "销售方案是否体验方案不允许为空")
    @JsonProperty("isExperienceScheme")
    private Boolean experienceScheme;

    /**
     * 模组信息
     */
    private List<EnabledModulesVO> enabledModules;

    /**
     * 自定义属性列表
     */
    private List<CustomAttributeVO> customAttributes;

    /**
     * 模组信息:string
     */
    @JsonIgnore
    private String enabledModulesStr;

    /**
     * 自定义属性列表 string
     */
    @JsonIgnore
    private String customAttributesStr;

    /**
     * 体验天数
     */
    private Long trialDays;

    /**
     * 排序
     */
    @NotNull(message = "销售方案排序不允许为空")
    private Long sortNumber;


    /**
     * 创建日期
     */
    @JsonProperty("createTime")
    private LocalDateTime createDate;

    /**
     * 新建人员
     */
    @JsonProperty("createUser")
    private String createById;

    /**
     * 修改日期
     */
    @JsonProperty("editTime")
    private LocalDateTime modifyDate;

    /**
     * 编辑人员
     */
    @JsonProperty("editUser")
    private String modifyById;

    /**
     * 是否允许定制化
     */
    private Boolean customization;

    /**
     * 客服相关信息
     */
    private String customerServicesInfo;

    /**
     * 商品信息
     */
    private GoodsVO goods;

    /**
     * 是否签约日期
     */
    private Boolean contractDate = false;
    /**
     * 是否经销商
     */
    private Boolean dealer = false;
    /**
     * 是否包含运费
     */
    private Boolean freight;
    /**
     * 是否包含企业顾问
     */
    private Boolean advisory = false;
    /**
     * 是否无限级使用
     */
    private Boolean infinity = false;

    /**
     * 是否可议价
     */
    private Boolean priceNegotiable;
    /**
     * 是否过期款无限制转新款
     */
    private Boolean transferUnused;
    /**
     * 是否供包装
     */
    private Boolean supplyPackage;
    /**
     * 是否月度托收
     */
    private Boolean monthlyAutoDebit;

    /**
     * 模块商品列表
     */
    @Valid
    @NotNull(message = "multipleItems不能为空")
    private List<MultipleItemVO> multipleItems;

    /**
     * 删除的模块商品列表
     */
    private List<Long> deletedItemSid;

    /**
     * 附属商品列表
     */
    private List<AccessoryGoodsVO> accessoryGoods;

    /**
     * 是否自用租户
     */
    private Boolean personalTenant;

    /**
     * 先用后付标识
     */
    private Boolean bnpl;

    /**
     * 智能表单组 id
     */
    private String intellyFormGroupId;

    /**
     * 智能表单 id
     */
    private String intellyFormId;

    /**
     * 此方案授权的凭证描述
     */
    private String credentialDescription;

    /**
     * 可选订单周期
     */
    private String optionalOrderPeriod;

    /**
     * Starts as false rather than null, so a request that omits it still carries false into the
     * entity copy.
     */
    private Boolean enableTenancy = false;

    /**
     * A boxed Integer with no default, so it stays null when the request leaves it out.
     */
    private Integer chargeType;

    /**
     * 是否支持回购
     */
    private Boolean repurchase;

    /**
     * Builds a new entity from this object and leaves this object unchanged.
     * BeanUtils.copyProperties copies each readable property to a writable entity property with
     * the same name and a compatible type. The two lists, which the entity stores as strings, are
     * therefore set by hand below. A JSON failure here surfaces as BusinessException rather than
     * the checked JsonProcessingException.
     */
    public SellingStrategy generateSellingStrategy() {
        SellingStrategy sellingStrategy = new SellingStrategy();
        BeanUtils.copyProperties(this, sellingStrategy);
        // sid is only written when an id is present, so a new scheme with no id produces an entity
        // whose sid is whatever the new object holds by default.
        if (this.getId() != null) {
            sellingStrategy.setSid(this.id);
        }
        // A scheme saved without priceNegotiable is stored as false. For example, a request that
        // omits the flag produces an entity with false, not null.
        if(null == sellingStrategy.getPriceNegotiable()){
            sellingStrategy.setPriceNegotiable(false);
        }
        try {
            if (this.getEnabledModules() != null) {
                // Stores the module list as one JSON array string. An empty list gives "[]" and a
                // list of two modules gives a two-element array.
                sellingStrategy.setEnabledModules(JsonUtils.createObjectMapper().writeValueAsString(this.getEnabledModules()));
            } else {
                sellingStrategy.setCustomAttributes("[]");
            }
            // If customAttributes is null, the entity gets the literal "[]". When that value is
            // read back later, changeModulesAndCustomAttributeType turns it into an empty list
            // rather than null.
            if (this.getCustomAttributes() != null) {
                sellingStrategy.setCustomAttributes(JsonUtils.createObjectMapper().writeValueAsString(this.getCustomAttributes()));
            } else {
                sellingStrategy.setCustomAttributes("[]");
            }
            return sellingStrategy;
        } catch (JsonProcessingException e) {
            // Catches serialization errors from either list, so the message does not say which of
            // the two failed.
            throw new BusinessException("销售方案模组信息或自定义属性解析异常", e);
        }
    }

    /**
     * Fills this object in place from an entity, overwriting every property that BeanUtils can
     * match by name and type. Fields it cannot match keep their current values. The module and
     * attribute lists are not rebuilt here; only their raw JSON strings are stored for the parse
     * step.
     */
    public void generateSellingStrategyVO(SellingStrategy sellingStrategy) {
        BeanUtils.copyProperties(sellingStrategy, this);
        // Runs after copyProperties, so the entity's sid always wins over any id already on this
        // object, including when sid is null.
        this.setId(sellingStrategy.getSid());
        // The raw JSON is kept in the string field because turning it into typed lists needs
        // Jackson, which changeModulesAndCustomAttributeType does as a separate step.
        this.setEnabledModulesStr(sellingStrategy.getEnabledModules());
        this.setCustomAttributesStr(sellingStrategy.getCustomAttributes());
    }

    /**
     * Turns the two stored JSON strings into typed lists and replaces whatever lists were there
     * before. A null or empty string gives an empty mutable list instead of null, so callers can
     * iterate without a null check. Parsing stops at the first failure, so a bad custom-attribute
     * string leaves the modules already parsed.
     */
    public void changeModulesAndCustomAttributeType() {
        try {
            // StringUtils.isEmpty treats both null and "" as empty. A whitespace-only string is
            // not empty by this test, so it goes to Jackson and fails there.
            if(!StringUtils.isEmpty(this.getEnabledModulesStr())) {
                // The anonymous TypeReference keeps the generic element type, so Jackson builds
                // EnabledModulesVO objects rather than maps.
                this.setEnabledModules(JsonUtils.createObjectMapper().readValue(this.getEnabledModulesStr(), new TypeReference<List<EnabledModulesVO>>() {
                }));
            }else{
                this.setEnabledModules(new ArrayList<>());
            }
            if(!StringUtils.isEmpty(this.getCustomAttributesStr())) {
                this.setCustomAttributes(JsonUtils.createObjectMapper().readValue(this.getCustomAttributesStr(), new TypeReference<List<CustomAttributeVO>>() {
                }));
            }else{
                this.setCustomAttributes(new ArrayList<>());
            }
        } catch (IOException e) {
            // IOException also covers Jackson's parse exceptions. The scheme code is put in front
            // of the message, so code "S01" gives "S01" followed by the parse message, which shows
            // which scheme held the bad JSON.
            throw new BusinessException(this.getCode() + "销售方案模组信息或自定义属性解析异常", e);
        }
    }

    /**
     * For a scheme loaded through generateSellingStrategyVO, this is the entity's sid.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public Long getTenancyPeriod() {
        return this.tenancyPeriod;
    }

    public void setTenancyPeriod(Long tenancyPeriod) {
        this.tenancyPeriod = tenancyPeriod;
    }

    public Long getUsersNumber() {
        return this.usersNumber;
    }

    public void setUsersNumber(Long usersNumber) {
        this.usersNumber = usersNumber;
    }

    public Long getMaxUsersNumber() {
        return maxUsersNumber;
    }

    public void setMaxUsersNumber(Long maxUsersNumber) {
        this.maxUsersNumber = maxUsersNumber;
    }

    public Boolean getLimitUsersNumber() {
        return limitUsersNumber;
    }

    public void setLimitUsersNumber(Boolean limitUsersNumber) {
        this.limitUsersNumber = limitUsersNumber;
    }

    /**
     * Read and written in JSON under the key bata, as set on the field, and must be non-null to
     * pass validation.
     */
    public Boolean getBeta() {
        return this.beta;
    }

    public void setBeta(Boolean beta) {
        this.beta = beta;
    }

    public Long getUseCount() {
        return this.useCount;
    }

    public void setUseCount(Long useCount) {
        this.useCount = useCount;
    }

    public java.math.BigDecimal getOriginalPrice() {
        return this.originalPrice;
    }

    public void setOriginalPrice(java.math.BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public java.math.BigDecimal getPrice() {
        return this.price;
    }

    public void setPrice(java.math.BigDecimal price) {
        this.price = price;
    }

    public Long getLimitPurchaseQuantity() {
        return this.limitPurchaseQuantity;
    }

    public void setLimitPurchaseQuantity(Long limitPurchaseQuantity) {
        this.limitPurchaseQuantity = limitPurchaseQuantity;
    }

    public java.math.BigDecimal getPurchasePrice() {
        return this.purchasePrice;
    }

    public void setPurchasePrice(java.math.BigDecimal purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public java.math.BigDecimal getPromotionPrice() {
        return this.promotionPrice;
    }

    public void setPromotionPrice(java.math.BigDecimal promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public Boolean getEnable() {
        return this.enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Boolean getMainPush() {
        return this.mainPush;
    }

    public void setMainPush(Boolean mainPush) {
        this.mainPush = mainPush;
    }

    public Boolean getExperienceScheme() {
        return this.experienceScheme;
    }

    public void setExperienceScheme(Boolean experienceScheme) {
        this.experienceScheme = experienceScheme;
    }

    public List<EnabledModulesVO> getEnabledModules() {
        return this.enabledModules;
    }

    public void setEnabledModules(List<EnabledModulesVO> enabledModules) {
        this.enabledModules = enabledModules;
    }

    /**
     * Null until a request supplies it or changeModulesAndCustomAttributeType runs. After that
     * step it is never null.
     */
    public List<CustomAttributeVO> getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(List<CustomAttributeVO> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public String getEnabledModulesStr() {
        return this.enabledModulesStr;
    }

    public void setEnabledModulesStr(String enabledModulesStr) {
        this.enabledModulesStr = enabledModulesStr;
    }

    public String getCustomAttributesStr() {
        return customAttributesStr;
    }

    public void setCustomAttributesStr(String customAttributesStr) {
        this.customAttributesStr = customAttributesStr;
    }

    public Long getTrialDays() {
        return this.trialDays;
    }

    public void setTrialDays(Long trialDays) {
        this.trialDays = trialDays;
    }

    public Long getSortNumber() {
        return this.sortNumber;
    }

    public void setSortNumber(Long sortNumber) {
        this.sortNumber = sortNumber;
    }

    public LocalDateTime getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public String getCreateById() {
        return this.createById;
    }

    public void setCreateById(String createById) {
        this.createById = createById;
    }

    public LocalDateTime getModifyDate() {
        return this.modifyDate;
    }

    public void setModifyDate(LocalDateTime modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getModifyById() {
        return this.modifyById;
    }

    public void setModifyById(String modifyById) {
        this.modifyById = modifyById;
    }

    public Boolean getCustomization() {
        return customization;
    }

    public void setCustomization(Boolean customization) {
        this.customization = customization;
    }

    public String getCustomerServicesInfo() {
        return customerServicesInfo;
    }

    public void setCustomerServicesInfo(String customerServicesInfo) {
        this.customerServicesInfo = customerServicesInfo;
    }

    public GoodsVO getGoods() {
        return goods;
    }

    public void setGoods(GoodsVO goods) {
        this.goods = goods;
    }

    public List<MultipleItemVO> getMultipleItems() {
        return multipleItems;
    }

    public void setMultipleItems(List<MultipleItemVO> multipleItems) {
        this.multipleItems = multipleItems;
    }

    public List<Long> getDeletedItemSid() {
        return deletedItemSid;
    }

    public void setDeletedItemSid(List<Long> deletedItemSid) {
        this.deletedItemSid = deletedItemSid;
    }

    public Boolean getContractDate() {
        return contractDate;
    }

    public void setContractDate(Boolean contractDate) {
        this.contractDate = contractDate;
    }

    public Boolean getDealer() {
        return dealer;
    }

    public void setDealer(Boolean dealer) {
        this.dealer = dealer;
    }

    /**
     * Unlike the neighbouring flags it has no false default, so it stays null when not supplied.
     */
    public Boolean getFreight() {
        return freight;
    }

    public void setFreight(Boolean freight) {
        this.freight = freight;
    }

    public Boolean getAdvisory() {
        return advisory;
    }

    public void setAdvisory(Boolean advisory) {
        this.advisory = advisory;
    }

    public Boolean getInfinity() {
        return infinity;
    }

    public void setInfinity(Boolean infinity) {
        this.infinity = infinity;
    }

    /**
     * May be null on this object, but generateSellingStrategy stores a null value as false on the
     * entity.
     */
    public Boolean getPriceNegotiable() {
        return priceNegotiable;
    }

    public void setPriceNegotiable(Boolean priceNegotiable) {
        this.priceNegotiable = priceNegotiable;
    }

    public Boolean getTransferUnused() {
        return transferUnused;
    }

    public void setTransferUnused(Boolean transferUnused) {
        this.transferUnused = transferUnused;
    }

    public Boolean getSupplyPackage() {
        return supplyPackage;
    }

    public void setSupplyPackage(Boolean supplyPackage) {
        this.supplyPackage = supplyPackage;
    }

    public Boolean getMonthlyAutoDebit() {
        return monthlyAutoDebit;
    }

    public void setMonthlyAutoDebit(Boolean monthlyAutoDebit) {
        this.monthlyAutoDebit = monthlyAutoDebit;
    }

    public List<AccessoryGoodsVO> getAccessoryGoods() {
        return accessoryGoods;
    }

    public void setAccessoryGoods(List<AccessoryGoodsVO> accessoryGoods) {
        this.accessoryGoods = accessoryGoods;
    }

    public Boolean getPersonalTenant() {
        return personalTenant;
    }

    public void setPersonalTenant(Boolean personalTenant) {
        this.personalTenant = personalTenant;
    }

    public Boolean getBnpl() {
        return bnpl;
    }

    public void setBnpl(Boolean bnpl) {
        this.bnpl = bnpl;
    }

    public String getIntellyFormGroupId() {
        return intellyFormGroupId;
    }

    public void setIntellyFormGroupId(String intellyFormGroupId) {
        this.intellyFormGroupId = intellyFormGroupId;
    }

    public String getIntellyFormId() {
        return intellyFormId;
    }

    public void setIntellyFormId(String intellyFormId) {
        this.intellyFormId = intellyFormId;
    }

    public String getCredentialDescription() {
        return credentialDescription;
    }

    public void setCredentialDescription(String credentialDescription) {
        this.credentialDescription = credentialDescription;
    }

    public String getOptionalOrderPeriod() {
        return optionalOrderPeriod;
    }

    public void setOptionalOrderPeriod(String optionalOrderPeriod) {
        this.optionalOrderPeriod = optionalOrderPeriod;
    }

    /**
     * Returns false, not null, unless a caller or a copy from the entity sets it to null.
     */
    public Boolean getEnableTenancy() {
        return enableTenancy;
    }

    public void setEnableTenancy(Boolean enableTenancy) {
        this.enableTenancy = enableTenancy;
    }

    public Integer getChargeType() {
        return chargeType;
    }

    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }

    public Boolean getRepurchase() {
        return repurchase;
    }

    public void setRepurchase(Boolean repurchase) {
        this.repurchase = repurchase;
    }
}
