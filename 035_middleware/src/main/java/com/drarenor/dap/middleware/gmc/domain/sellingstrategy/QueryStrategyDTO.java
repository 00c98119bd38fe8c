/*
 * Holds filter criteria for a strategy query and extends Page. It is a plain holder and applies
 * none of the filters itself.
 */
package com.drarenor.dap.middleware.gmc.domain.sellingstrategy;

import com.drarenor.dap.middleware.domain.Page;

import java.util.List;

public class QueryStrategyDTO extends Page {
    /**
     * Every filter is an object type, so null can mark an unset filter, distinct from false, 0 or
     * an empty list. How null is read is up to the code that consumes this class.
     */
    private String goodsContent;

    private String productCode;

    private String excludeGood;

    /**
     * Getters and setters pass the list reference itself, so any change a caller makes to a
     * returned or supplied list shows through this object.
     */
    private List<Long> excludeSids;

    private List<String> categories;
    /**
     * paymentTypes and excludePaymentTypes are independent; nothing here stops a value from
     * appearing in both.
     */
    private List<Integer> paymentTypes;
    private List<Integer> excludePaymentTypes;
    private Boolean excludePlatformStrategy;
    /**
     * onSale is an Integer rather than a Boolean, so it can hold any number, not just two states.
     */
    private Integer onSale;

    /**
     * onlyPlatform and onlyResource are free strings, not flags, and no format is checked here.
     */
    private String onlyPlatform;
    private String onlyResource;

    /**
     * platform and notPlatform are separate Booleans, so both can be true at once; which one wins
     * is decided outside this class.
     */
    private Boolean platform;
    private Boolean notPlatform;
    private Boolean beta;
    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public String getExcludeGood() {
        return excludeGood;
    }

    public void setExcludeGood(String excludeGood) {
        this.excludeGood = excludeGood;
    }

    public List<Long> getExcludeSids() {
        return excludeSids;
    }

    public void setExcludeSids(List<Long> excludeSids) {
        this.excludeSids = excludeSids;
    }

    public Boolean getExcludePlatformStrategy() {
        return excludePlatformStrategy;
    }

    public void setExcludePlatformStrategy(Boolean excludePlatformStrategy) {
        this.excludePlatformStrategy = excludePlatformStrategy;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public List<Integer> getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(List<Integer> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public List<Integer> getExcludePaymentTypes() {
        return excludePaymentTypes;
    }

    public void setExcludePaymentTypes(List<Integer> excludePaymentTypes) {
        this.excludePaymentTypes = excludePaymentTypes;
    }

    public Integer getOnSale() {
        return onSale;
    }

    public void setOnSale(Integer onSale) {
        this.onSale = onSale;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getOnlyPlatform() {
        return onlyPlatform;
    }

    public void setOnlyPlatform(String onlyPlatform) {
        this.onlyPlatform = onlyPlatform;
    }

    public String getOnlyResource() {
        return onlyResource;
    }

    public void setOnlyResource(String onlyResource) {
        this.onlyResource = onlyResource;
    }

    public Boolean getPlatform() {
        return platform;
    }

    public void setPlatform(Boolean platform) {
        this.platform = platform;
    }


    public Boolean getBeta() {
        return beta;
    }

    public void setBeta(Boolean beta) {
        this.beta = beta;
    }

    public Boolean getNotPlatform() {
        return notPlatform;
    }

    public void setNotPlatform(Boolean notPlatform) {
        this.notPlatform = notPlatform;
    }
}
