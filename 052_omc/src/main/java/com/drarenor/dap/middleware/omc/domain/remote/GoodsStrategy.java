/*
 * Describes one selling plan for a goods item: prices, tenancy, user limits, enable flags and
 * audit fields, with modules and custom attributes kept in two forms. The raw JSON text sits in
 * enabledModulesStr and customAttributesStr, which Jackson ignores, while enabledModules and
 * customAttributes are untyped Objects that Jackson does write. showJson copies both text fields
 * into those Objects as lists, setApiGoodsModules fills enabledModules from a separate JSON object
 * instead, and obtainModules reads enabledModulesStr into typed AuthorizationModuleVO entries. The
 * text fields must therefore be set before showJson or obtainModules runs.
 */
package com.drarenor.dap.middleware.omc.domain.remote;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.omc.domain.response.AuthorizationModuleVO;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Plain mutable bean with only the implicit no-argument constructor; showJson and
 * setApiGoodsModules return this, so they can be chained after construction or lookup.
 */
public class GoodsStrategy {
    /**
     * 策略ID
     */
    private Long id;

    /**
     * 策略编码
     */
    private String code;

    /**
     * 策略名称
     */
    private String name;

    /**
     * 描述
     */
    private String description;

    /**
     * 商品编码
     */
    private String goodsCode;

    /**
     * 使用期限, 默认单位天
     */
    private Integer tenancyPeriod;

    /**
     * 租用人数
     */
    private Integer usersNumber;

    /**
     * 上限人数
     */
    private Integer maxUsersNumber;

    /**
     * 限制用户数，1：限制，0：不限制
     */
    private Integer isLimitUsersNumber;

    /**
     * 单位:  1天, 2月，3季度，4年
     */
    private Integer bata;

    /**
     * 升级经销商
     */
    private Boolean dealer;

    /**
     * 次数
     */
    private Integer useCount;

    /**
     * 续费金额
     */
    private BigDecimal price;

    /**
     * 原价
     */
    private BigDecimal originalPrice;

    /**
     * 限购数量
     */
    private Integer limitPurchaseQuantity;

    /**
     * 进价(元)
     */
    private BigDecimal purchasePrice;

    /**
     * 促销价格(元)
     */
    private BigDecimal promotionPrice;

    /**
     * 是否启用
     */
    private Integer isEnable;

    /**
     * 是否主推
     */
    private Integer isMainPush;

    /**
     * 是否体验方案
     */
    private Integer isExperienceScheme;

    /**
     * 开通模块
     */
    private Object enabledModules;

    /**
     * 自定义属性
     */
    private Object customAttributes;

    /**
     * 试用期
     */
    private Integer trialDays;

    /**
     * 排序号
     */
    private Integer sortNumber;

    /**
     * 创建时间
     */
    private LocalDateTime createTime;

    /**
     * 创建人
     */
    private String createUser;

    /**
     * 修改时间
     */
    private LocalDateTime editTime;

    /**
     * 修改人
     */
    private String editUser;

    /**
     * 自定义属性
     */
    @JsonIgnore
    private String customAttributesStr;

    /**
     * 开通模块
     */
    @JsonIgnore
    private String enabledModulesStr;

    /**
     * These seven trailing fields have plain accessors only, and no other method here reads them,
     * so they carry no derived behaviour.
     */
    private Boolean transferUnused;

    private Boolean supplyPackage;

    private Boolean bnpl;

    private String intellyFormGroupId;

    private String intellyFormId;

    /**
     * enableTenancy exists here and on Goods as separate fields, and nothing copies one into the
     * other.
     */
    private Boolean enableTenancy;

    private Integer chargeType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getDescription() {
        return description;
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

    public Integer getTenancyPeriod() {
        return tenancyPeriod;
    }

    public void setTenancyPeriod(Integer tenancyPeriod) {
        this.tenancyPeriod = tenancyPeriod;
    }

    public Integer getUsersNumber() {
        return usersNumber;
    }

    public void setUsersNumber(Integer usersNumber) {
        this.usersNumber = usersNumber;
    }

    public Integer getMaxUsersNumber() {
        return maxUsersNumber;
    }

    public void setMaxUsersNumber(Integer maxUsersNumber) {
        this.maxUsersNumber = maxUsersNumber;
    }

    public Integer getIsLimitUsersNumber() {
        return isLimitUsersNumber;
    }

    public void setIsLimitUsersNumber(Integer isLimitUsersNumber) {
        this.isLimitUsersNumber = isLimitUsersNumber;
    }

    public Integer getBata() {
        return bata;
    }

    public void setBata(Integer bata) {
        this.bata = bata;
    }

    public Boolean getDealer() {
        return dealer;
    }

    public void setDealer(Boolean dealer) {
        this.dealer = dealer;
    }

    public Integer getUseCount() {
        return useCount;
    }

    public void setUseCount(Integer useCount) {
        this.useCount = useCount;
    }

    /**
     * The four BigDecimal prices are stored independently; no method here compares them or picks
     * the one to charge, so any combination, including nulls, is kept as given.
     */
    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Integer getLimitPurchaseQuantity() {
        return limitPurchaseQuantity;
    }

    public void setLimitPurchaseQuantity(Integer limitPurchaseQuantity) {
        this.limitPurchaseQuantity = limitPurchaseQuantity;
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

    public Integer getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(Integer isEnable) {
        this.isEnable = isEnable;
    }

    public Integer getIsMainPush() {
        return isMainPush;
    }

    public void setIsMainPush(Integer isMainPush) {
        this.isMainPush = isMainPush;
    }

    public Integer getIsExperienceScheme() {
        return isExperienceScheme;
    }

    public void setIsExperienceScheme(Integer isExperienceScheme) {
        this.isExperienceScheme = isExperienceScheme;
    }

    /**
     * Returns whatever enabledModules holds now: what Jackson or the setter put there, a List
     * after showJson, or the raw apps value after setApiGoodsModules, which need not be a list.
     * Check the type before casting.
     */
    public Object getEnabledModules() {
        return enabledModules;
    }

    public void setEnabledModules(Object enabledModules) {
        this.enabledModules = enabledModules;
    }

    public Object getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(Object customAttributes) {
        this.customAttributes = customAttributes;
    }

    public Integer getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(Integer trialDays) {
        this.trialDays = trialDays;
    }

    public Integer getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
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

    /**
     * Both text fields are ignored by Jackson, so they are filled only through these setters, and
     * showJson and obtainModules read them as they are at the time of the call.
     */
    public String getCustomAttributesStr() {
        return customAttributesStr;
    }

    public void setCustomAttributesStr(String customAttributesStr) {
        this.customAttributesStr = customAttributesStr;
    }

    public String getEnabledModulesStr() {
        return enabledModulesStr;
    }

    public void setEnabledModulesStr(String enabledModulesStr) {
        this.enabledModulesStr = enabledModulesStr;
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

    public Integer getChargeType() {
        return chargeType;
    }

    public void setChargeType(Integer chargeType) {
        this.chargeType = chargeType;
    }

    /**
     * Parses enabledModulesStr with a new ObjectMapper from JsonUtils into AuthorizationModuleVO
     * entries. It reads only the text field and not enabledModules, so modules put there by
     * setApiGoodsModules are not seen.
     */
    public List<AuthorizationModuleVO> obtainModules(){
        try {
            return JsonUtils.createObjectMapper().readValue(enabledModulesStr,new TypeReference<List<AuthorizationModuleVO>>(){});
        }catch (Exception e){
            // Any failure, such as text that Jackson cannot read into that list type, returns an
            // immutable empty list, so callers must not add to the result.
            return Collections.emptyList();
        }
    }

    public GoodsStrategy showJson() {
        // The field is reset to a new empty ArrayList first, so when the text is empty or does not
        // parse, the result is an empty list rather than the value held before the call.
        enabledModules = new ArrayList<>();
        if (StrUtils.isNotEmpty(enabledModulesStr)) {
            try {
                // Parsing into the raw List type gives elements in Jackson's untyped form, such as
                // maps for JSON objects, not AuthorizationModuleVO. Errors are swallowed and leave
                // the empty list from the reset.
                enabledModules = JsonUtils.createObjectMapper().readValue(enabledModulesStr, List.class);
            } catch (Exception e) {

            }
        }

        // customAttributes gets the same reset-then-parse steps on its own, so a failure in one
        // field does not affect the other.
        customAttributes = new ArrayList<>();
        if (StrUtils.isNotEmpty(customAttributesStr)) {
            try {
                customAttributes = JsonUtils.createObjectMapper().readValue(customAttributesStr, List.class);
            } catch (Exception e) {

            }
        }
        return this;
    }

    /**
     * Fills enabledModules from a JSON object whose apps member holds the modules. For example,
     * {"apps":[...]} makes enabledModules that array, while {"other":1} or unreadable text leaves
     * it an empty ArrayList.
     */
    public GoodsStrategy setApiGoodsModules(String modulesStr){
        // The reset happens before parsing, so any earlier modules, including those from showJson,
        // are discarded even when modulesStr is empty.
        enabledModules = new ArrayList<>();
        if (StrUtils.isNotEmpty(modulesStr)) {
            try {
                // Text whose top level is not a JSON object cannot become a Map and ends in the
                // empty catch. A top-level null gives a null map, whose get call throws and is
                // caught the same way.
                Map map = JsonUtils.createObjectMapper().readValue(modulesStr,Map.class);
                Object apps = map.get("apps");
                if (apps!=null) {
                    // Only a non-null apps value replaces the empty list. enabledModulesStr is not
                    // updated, so obtainModules and a later showJson still work from the old text.
                    this.enabledModules = apps;
                }
            } catch (Exception e) {

            }
        }
        return this;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Boolean getBnpl() {
        return bnpl;
    }

    public void setBnpl(Boolean bnpl) {
        this.bnpl = bnpl;
    }

    public Boolean getEnableTenancy() {
        return enableTenancy;
    }

    public void setEnableTenancy(Boolean enableTenancy) {
        this.enableTenancy = enableTenancy;
    }
}
