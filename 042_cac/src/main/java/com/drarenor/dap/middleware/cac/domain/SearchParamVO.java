/*
 * Holds the filter criteria for a search as one mutable bean. getSelf builds it from a JSON
 * string, then flushCategoryIds completes it. flushCategoryIds must run after categoryId has its
 * final value, because it derives app and categoryIds from it and overwrites whatever those two
 * held. The rest of the class is plain getters and setters with no validation, and every field
 * except showUserCount starts null.
 */
package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.constant.I18nError;
import com.drarenor.dap.middleware.cac.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.Arrays;
import java.util.List;

import org.springframework.util.StringUtils;

public class SearchParamVO {
    /**
     * Derived rather than input: flushCategoryIds replaces it with GoodsCategoryEnum.isApp of
     * whichever category id it picked, so a value set earlier does not survive that call.
     */
    private Boolean app;
    /**
     * When non-empty, this takes precedence over the path category id in flushCategoryIds; for
     * example categoryId "A" with any path id yields categoryIds ["A"].
     */
    private String categoryId;
    /**
     * flushCategoryIds fills this either with a fixed-size one-element list from Arrays.asList,
     * which rejects add and remove, or with the list that GoodsCategoryEnum.getCategoryIds
     * returns.
     */
    private List<String> categoryIds;
    private String orderCode;
    private String tenantId;
    private String goodsCode;
    private String beginTime;
    private String endTime;
    private String customerId;
    private List<String> goodsCodes;
    private List<String> productTypes;
    /**
     * The only field with a default, so a blank or absent JSON body still yields false here rather
     * than null.
     */
    private Boolean showUserCount = false;
    /**
     * The accessors are getTest and setTest, so under bean naming the property is test, not
     * isTest.
     */
    private Boolean isTest;
    private Boolean bufferPeriod;
    private String goodsCategoryId;
    private String expireNotice;
    private List<String> productCodeGoodsCodes;
    private String bundleContent;
    private Boolean countApiInvoke;
    private String batchCodeLike;
    private String expireTimeBefore;
    private String expireTimeAfter;
    private Boolean expired;
    private Boolean withModule;
    private Boolean withTenantContact;
    private Integer category;

    /**
     * Parses content as JSON into a new instance. Null, empty or whitespace-only content skips
     * parsing and returns a fresh instance with its defaults. Any exception while parsing becomes
     * a BusinessException with ERROR_10014.
     */
    public static SearchParamVO getSelf(String content) {
        SearchParamVO searchParam = new SearchParamVO();
        try {
            // hasText is false for null and for whitespace-only strings, so the mapper is never
            // handed an empty document.
            if (StringUtils.hasText(content)) {
                // The parsed object replaces the default instance; the mapper builds it through
                // the no-arg constructor, so fields absent from the JSON keep their declared
                // initial values.
                searchParam = JsonUtils.createObjectMapper().readValue(content, SearchParamVO.class);

            }
            return searchParam;
        } catch (Exception e) {
            // Catches every exception from mapping and reading and wraps it with a one-element
            // argument array; the caught exception itself is not handed to the BusinessException.
            throw new BusinessException(I18nError.ERROR_10014, new Object[]{""});
        }
    }

    /**
     * Resolves the category filter. A non-empty categoryId wins and pathCategoryId is ignored;
     * otherwise both app and categoryIds come from pathCategoryId through GoodsCategoryEnum.
     */
    public void flushCategoryIds(String pathCategoryId) {
        if (StrUtils.isNotEmpty(categoryId)) {
            this.app = GoodsCategoryEnum.isApp(categoryId);
            // A single explicit id is searched on its own, with no expansion through
            // GoodsCategoryEnum.getCategoryIds.
            this.setCategoryIds(Arrays.asList(categoryId));
        } else {
            this.app = GoodsCategoryEnum.isApp(pathCategoryId);
            this.setCategoryIds(GoodsCategoryEnum.getCategoryIds(pathCategoryId));
        }
    }

    public List<String> getProductCodeGoodsCodes() {
        return productCodeGoodsCodes;
    }

    public void setProductCodeGoodsCodes(List<String> productCodeGoodsCodes) {
        this.productCodeGoodsCodes = productCodeGoodsCodes;
    }

    public Boolean getApp() {
        return app;
    }

    public void setApp(Boolean app) {
        this.app = app;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public List<String> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<String> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public List<String> getGoodsCodes() {
        return goodsCodes;
    }

    public void setGoodsCodes(List<String> goodsCodes) {
        this.goodsCodes = goodsCodes;
    }

    public Boolean getShowUserCount() {
        return showUserCount;
    }

    public void setShowUserCount(Boolean showUserCount) {
        this.showUserCount = showUserCount;
    }

    public List<String> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(List<String> productTypes) {
        this.productTypes = productTypes;
    }

    public Boolean getTest() {
        return isTest;
    }

    public void setTest(Boolean test) {
        isTest = test;
    }

    public Boolean getBufferPeriod() {
        return bufferPeriod;
    }

    public void setBufferPeriod(Boolean bufferPeriod) {
        this.bufferPeriod = bufferPeriod;
    }

    public String getGoodsCategoryId() {
        return goodsCategoryId;
    }

    public void setGoodsCategoryId(String goodsCategoryId) {
        this.goodsCategoryId = goodsCategoryId;
    }

    public String getExpireNotice() {
        return expireNotice;
    }

    public void setExpireNotice(String expireNotice) {
        this.expireNotice = expireNotice;
    }

    public String getBundleContent() {
        return bundleContent;
    }

    public void setBundleContent(String bundleContent) {
        this.bundleContent = bundleContent;
    }

    public Boolean getCountApiInvoke() {
        return countApiInvoke;
    }

    public void setCountApiInvoke(Boolean countApiInvoke) {
        this.countApiInvoke = countApiInvoke;
    }

    public String getBatchCodeLike() {
        return batchCodeLike;
    }

    public void setBatchCodeLike(String batchCodeLike) {
        this.batchCodeLike = batchCodeLike;
    }

    public String getExpireTimeBefore() {
        return expireTimeBefore;
    }

    public void setExpireTimeBefore(String expireTimeBefore) {
        this.expireTimeBefore = expireTimeBefore;
    }

    public String getExpireTimeAfter() {
        return expireTimeAfter;
    }

    public void setExpireTimeAfter(String expireTimeAfter) {
        this.expireTimeAfter = expireTimeAfter;
    }

    public Boolean getExpired() {
        return expired;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    public Boolean getWithModule() {
        return withModule;
    }

    public void setWithModule(Boolean withModule) {
        this.withModule = withModule;
    }

    public Boolean getWithTenantContact() {
        return withTenantContact;
    }

    public void setWithTenantContact(Boolean withTenantContact) {
        this.withTenantContact = withTenantContact;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }
}
