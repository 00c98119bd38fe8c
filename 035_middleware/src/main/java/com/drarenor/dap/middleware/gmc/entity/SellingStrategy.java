/*
 * Maps one row of the sellingstrategy table to a JPA entity that carries a plan's code, the goods
 * code it belongs to, display text, four prices, several counters and a long run of yes/no flags.
 * No method computes anything: each getter and setter reads or writes exactly one field, so every
 * rule on the data lives in the column mappings. The columnDefinition strings are MySQL-style DDL
 * and only matter when the schema is generated from these mappings. At run time the provider
 * simply stores whatever the fields hold, so callers must fill required values before persisting.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * @description 商品方案
 **/
@Entity
@Table(name = "sellingstrategy",
        uniqueConstraints = {
                @UniqueConstraint(name = "uk_sellingstrategy_code", columnNames = "code")
        }
)
public class SellingStrategy extends BaseEntity {

    // Business key: the uk_sellingstrategy_code constraint makes the database reject a second row
    // with the same code on insert or update. Callers must therefore choose an unused code and
    // keep it within the 50 characters of VARCHAR(50).
    @Column(name = "code", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '方案编码'")
    private String code;

    // Not unique, so many strategies can point at the same goods code. Lookups by goods code can
    // return several rows.
    @Column(name = "goodscode", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '商品id'")
    private String goodsCode;

    @Column(name = "name", columnDefinition = "VARCHAR(250) NOT NULL COMMENT '方案名称'")
    private String name;

    @Column(name = "description", columnDefinition = "MEDIUMTEXT NULL COMMENT '描述'")
    private String description;

    // The NOT NULL DEFAULT '0' here only helps when an insert leaves the column out. When the
    // provider writes every mapped column, a Boolean still null on the object is sent as NULL and
    // the database rejects it. The same holds for the other NOT NULL flag and number columns below
    // that have no Java initializer.
    @Column(name = "isenable", columnDefinition = "TINYINT(1) NOT NULL DEFAULT '0' COMMENT '是否启用'")
    private Boolean enable;

    @Column(name = "ismainpush", columnDefinition = "TINYINT(1) NOT NULL DEFAULT '0' COMMENT '是否是主推'")
    private Boolean mainPush;

    // Required column, unlike maxUsersNumber below, which may be NULL.
    @Column(name = "usersnumber", columnDefinition = "BIGINT(20) NOT NULL DEFAULT '0' COMMENT '用户数'")
    private Long usersNumber;

    // Nullable, so getMaxUsersNumber can return null even though the column default is 0. Unboxing
    // it to long without a check would throw.
    @Column(name = "maxusersnumber", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '用户上上限'")
    private Long maxUsersNumber;

    @Column(name = "islimitusersnumber", columnDefinition = "TINYINT(1) NOT NULL DEFAULT '0' COMMENT '是否限值用户数'")
    private Boolean limitUsersNumber;

    @Column(name = "beta", columnDefinition = "TINYINT(1) NOT NULL DEFAULT '0' COMMENT '即将上架'")
    private Boolean beta;

    @Column(name = "usecount", columnDefinition = "BIGINT(20) NOT NULL DEFAULT '0' COMMENT '使用次数'")
    private Long useCount;

    // Nullable Long; a null here is distinct from a stored 0 and survives a round trip.
    @Column(name = "tenancyperiod", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '租期'")
    private Long tenancyPeriod;

    // DECIMAL(12,2) keeps two fraction digits and at most ten integer digits, so the largest
    // storable value is 9999999999.99. The database fits extra fraction digits set on the
    // BigDecimal to two places, e.g. 19.999 does not come back unchanged.
    @Column(name = "originalprice", columnDefinition = "DECIMAL(12,2) NOT NULL DEFAULT '0.00' COMMENT '原价'")
    private BigDecimal originalPrice;

    @Column(name = "price", columnDefinition = "DECIMAL(12,2) NOT NULL DEFAULT '0.00' COMMENT '标准价格'")
    private BigDecimal price;

    // The only price column declared NULL, so getPurchasePrice may return null while the other
    // three prices are required.
    @Column(name = "purchaseprice", columnDefinition = "DECIMAL(12,2) NULL DEFAULT '0.00' COMMENT '每月加购单价'")
    private BigDecimal purchasePrice;

    @Column(name = "promotionprice", columnDefinition = "DECIMAL(12,2) NOT NULL DEFAULT '0.00' COMMENT '活动价格'")
    private BigDecimal promotionPrice;

    // Kept as one opaque string of up to 5000 characters. Nothing in this class parses or
    // validates its contents.
    @Column(name = "enabledmodules", columnDefinition = "VARCHAR(5000) NULL DEFAULT NULL COMMENT '启用的模块'")
    private String enabledModules;

    @Column(name = "customattributes", columnDefinition = "VARCHAR(5000) NULL DEFAULT NULL COMMENT '自定义属性'")
    private String customAttributes;

    @Column(name = "trialdays", columnDefinition = "BIGINT(20) NOT NULL DEFAULT '0' COMMENT '试用天数'")
    private Long trialDays;

    @Column(name = "sortnumber", columnDefinition = "BIGINT(20) NOT NULL DEFAULT '0' COMMENT '排序序号'")
    private Long sortNumber;

    @Column(name = "isexperiencescheme", columnDefinition = "TINYINT(1) NOT NULL DEFAULT '0' COMMENT '是否体验方案'")
    private Boolean experienceScheme;

    @Column(name = "limitpurchasequantity", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '购买数量上限'")
    private Long limitPurchaseQuantity;

    @Column(name = "customization", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否客制方案'")
    private Boolean customization;

    @Column(name = "customerservicesinfo", columnDefinition = "VARCHAR(100) NULL COMMENT '客服资讯'")
    private String customerServicesInfo;

    @Column(name = "contractdate", columnDefinition = "TINYINT(1) NOT NULL DEFAULT '0' COMMENT '是否要设定合约起讫时间'")
    private Boolean contractDate;

    @Column(name = "dealer", columnDefinition = "TINYINT(1) NOT NULL DEFAULT '0' COMMENT '经销商方案'")
    private Boolean dealer;

    @Column(name = "freight", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否计算运费'")
    private Boolean freight;

    @Column(name = "advisory", columnDefinition = "TINYINT(1) NOT NULL DEFAULT '0' COMMENT '商品咨询'")
    private Boolean advisory;

    @Column(name = "infinity", columnDefinition = "TINYINT(1) NOT NULL DEFAULT '0' COMMENT '无租期限制'")
    private Boolean infinity;

    // Initialised to false in Java, so a freshly constructed object satisfies the NOT NULL column
    // even if the setter is never called. The three fields after it start false the same way.
    @Column(name = "price_negotiable", columnDefinition = "TINYINT(1) NOT NULL DEFAULT '0' COMMENT '价格面议'")
    private Boolean priceNegotiable = false;

    // Declared as BIT(1) rather than TINYINT(1); both still map to the Java Boolean, and the
    // column itself accepts NULL.
    @Column(name = "transfer_unused", columnDefinition = "bit default b'0' null comment '未耗用數量流轉至次月'")
    private Boolean transferUnused = false;

    @Column(name = "supply_package", columnDefinition = "bit default b'0' null comment '是否流量包'")
    private Boolean supplyPackage = false;

    @Column(name = "monthly_auto_debit", columnDefinition = "bit default b'0' null comment '每月自动扣款'")
    private Boolean monthlyAutoDebit = false;

    // With no columnDefinition the provider chooses the SQL type from the Java type. The column is
    // nullable by the @Column default, so this flag may read back as null.
    @Column(name = "personal_tenant")
    private Boolean personalTenant;

    // buy now pay later
    @Column(name = "bnpl")
    private Boolean bnpl;

    // Without a length setting, JPA's @Column default of 255 characters applies when DDL is
    // generated. The same applies to the next two string fields.
    @Column(name = "intelly_form_group_id")
    private String intellyFormGroupId;

    @Column(name = "intelly_form_id")
    private String intellyFormId;

    @Column(name = "credential_description")
    private String credentialDescription;

    /**
     * 可选订购期数：3,6,12...
     */
    @Column(name = "optional_order_period", columnDefinition = "varchar(32) NULL COMMENT '可选订购期数：3,6,12...'")
    private String optionalOrderPeriod;

    // Nullable BIT(1), so it can be true, false or null; unlike the fields at the priceNegotiable
    // block, it has no Java initializer.
    @Column(name = "enable_tenancy", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '是否启用租期管控'")
    private Boolean enableTenancy;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // Returns the wrapper, which is null for an object that was never set or loaded.
    // Boolean.TRUE.equals(getEnable()) avoids an unboxing NullPointerException.
    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Boolean getMainPush() {
        return mainPush;
    }

    public void setMainPush(Boolean mainPush) {
        this.mainPush = mainPush;
    }

    public Long getUsersNumber() {
        return usersNumber;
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

    public Boolean getBeta() {
        return beta;
    }

    public void setBeta(Boolean beta) {
        this.beta = beta;
    }

    public Long getUseCount() {
        return useCount;
    }

    public void setUseCount(Long useCount) {
        this.useCount = useCount;
    }

    public Long getTenancyPeriod() {
        return tenancyPeriod;
    }

    public void setTenancyPeriod(Long tenancyPeriod) {
        this.tenancyPeriod = tenancyPeriod;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(BigDecimal purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public BigDecimal getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(BigDecimal promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getEnabledModules() {
        return enabledModules;
    }

    public void setEnabledModules(String enabledModules) {
        this.enabledModules = enabledModules;
    }

    public String getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(String customAttributes) {
        this.customAttributes = customAttributes;
    }

    public Long getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(Long trialDays) {
        this.trialDays = trialDays;
    }

    public Long getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(Long sortNumber) {
        this.sortNumber = sortNumber;
    }

    public Boolean getExperienceScheme() {
        return experienceScheme;
    }

    public void setExperienceScheme(Boolean experienceScheme) {
        this.experienceScheme = experienceScheme;
    }

    public Long getLimitPurchaseQuantity() {
        return limitPurchaseQuantity;
    }

    public void setLimitPurchaseQuantity(Long limitPurchaseQuantity) {
        this.limitPurchaseQuantity = limitPurchaseQuantity;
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

    // Returns the raw stored text with no splitting. The column caps it at 32 characters; for
    // example "3,6,12" uses 6 of them.
    public String getOptionalOrderPeriod() {
        return optionalOrderPeriod;
    }

    public void setOptionalOrderPeriod(String optionalOrderPeriod) {
        this.optionalOrderPeriod = optionalOrderPeriod;
    }

    public Boolean getEnableTenancy() {
        return enableTenancy;
    }

    public void setEnableTenancy(Boolean enableTenancy) {
        this.enableTenancy = enableTenancy;
    }

    // Nullable Integer with no columnDefinition. This class gives no meaning to its values and
    // performs no range checks.
    @Column(name = "charge_type")
    private Integer chargeType;

    // Nullable Boolean mapped by the provider's default type choice.
    @Column(name = "repurchase")
    private Boolean repurchase;

    public Integer getChargeType() {
        return chargeType;
    }

    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }

    // May return null, since neither the field nor its column sets a default.
    public Boolean getRepurchase() {
        return repurchase;
    }

    public void setRepurchase(Boolean repurchase) {
        this.repurchase = repurchase;
    }
}
