/*
 * Holds one selling strategy's settings as a mutable bean. The two lengths are primitive ints, so
 * they read as 0 rather than null when never set, while the Boolean switches and chargeType stay
 * null until set. The two lists start empty, but their setters store whatever is passed, null
 * included.
 */
package com.drarenor.dap.middleware.cac.domain;

import java.util.ArrayList;
import java.util.List;

public class SellingStrategyVO {
    private String id;
    /**
     * Primitive, so 0 until set; getTrialDays boxes the stored int and so never returns null even
     * though its type allows it.
     */
    private int trialDays;
    /**
     * Also 0 by default, but its setter takes an int, so passing a null Integer to it fails on
     * unboxing instead of becoming 0.
     */
    private int tenancyPeriod;
    /**
     * Starts as an empty list owned by this object; the getter returns that same list, so changes
     * made through it alter this object.
     */
    private List<AuthorizationModuleVO> enabledModules = new ArrayList<>();
    private List<CustomAttributeVO> customAttributes = new ArrayList<>();
    private Boolean transferUnused;
    private Boolean supplyPackage;
    private Boolean enableTenancy;

    private String code;
    private String name;

    /**
     * 销售策略收费方式
     */
    private Integer chargeType;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The boxed types convert to and from the int field; a null (IAM's on-premise authorization
     * sends none) reads as 0, as an absent value does.
     */
    public Integer getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(Integer trialDays) {
        this.trialDays = trialDays == null ? 0 : trialDays;
    }

    public int getTenancyPeriod() {
        return tenancyPeriod;
    }

    public void setTenancyPeriod(int tenancyPeriod) {
        this.tenancyPeriod = tenancyPeriod;
    }

    public List<AuthorizationModuleVO> getEnabledModules() {
        return enabledModules;
    }

    public void setEnabledModules(List<AuthorizationModuleVO> enabledModules) {
        this.enabledModules = enabledModules;
    }

    public List<CustomAttributeVO> getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(List<CustomAttributeVO> customAttributes) {
        this.customAttributes = customAttributes;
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
}
