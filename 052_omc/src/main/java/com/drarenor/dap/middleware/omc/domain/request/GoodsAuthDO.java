package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationVO;
import com.drarenor.dap.middleware.omc.domain.response.AuthorizationModuleVO;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Describes one goods authorization for a tenant: app, strategy, validity window, batch and
 * source, bundle, modules and the users involved. Every field starts null, and nothing is
 * validated here.
 */
public class GoodsAuthDO {

    private String appId;
    private String strategyCode;
    private String tenantId;
    /**
     * category and action are Integer codes whose meanings are not defined in this class. Either
     * may be null.
     */
    private Integer category;
    private String sourceId;
    private String memo;
    /**
     * No check that effectiveDateTime comes before expiredDateTime. Either may be null.
     */
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
    private String batchCode;
    private Integer action;
    private String goodsAliasId;
    private String sourceCode;
    private String bundleCode;
    private String bundleName;
    private String userNumber;
    private List<AuthorizationModuleVO> modules;
    /**
     * updateTenantAuth and validateOldAuth are Booleans, so each can also be null. Code reading
     * them must decide what null means, because unboxing null throws NullPointerException.
     */
    private Boolean updateTenantAuth;
    private Boolean validateOldAuth;
    /**
     * oldAuthInfo is not tied to validateOldAuth here. Either may be set without the other.
     */
    private AuthorizationVO oldAuthInfo;
    /**
     * potentialCustomerId, customerServiceCode, tenantSid and tenantName match, by name and type,
     * the fields of AppInitializeVO.Authorization.
     */
    private String potentialCustomerId;
    private String customerServiceCode;
    private Long tenantSid;
    private String tenantName;
    /**
     * userIds and userNames are separate lists. Nothing here keeps them the same length or in
     * matching order.
     */
    private List<String> userIds;
    private List<String> userNames;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public LocalDateTime getEffectiveDateTime() {
        return effectiveDateTime;
    }

    public void setEffectiveDateTime(LocalDateTime effectiveDateTime) {
        this.effectiveDateTime = effectiveDateTime;
    }

    public LocalDateTime getExpiredDateTime() {
        return expiredDateTime;
    }

    public void setExpiredDateTime(LocalDateTime expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public String getGoodsAliasId() {
        return goodsAliasId;
    }

    public void setGoodsAliasId(String goodsAliasId) {
        this.goodsAliasId = goodsAliasId;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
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

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public List<AuthorizationModuleVO> getModules() {
        return modules;
    }

    public void setModules(List<AuthorizationModuleVO> modules) {
        this.modules = modules;
    }

    public Boolean getUpdateTenantAuth() {
        return updateTenantAuth;
    }

    public void setUpdateTenantAuth(Boolean updateTenantAuth) {
        this.updateTenantAuth = updateTenantAuth;
    }

    public Boolean getValidateOldAuth() {
        return validateOldAuth;
    }

    public void setValidateOldAuth(Boolean validateOldAuth) {
        this.validateOldAuth = validateOldAuth;
    }

    public AuthorizationVO getOldAuthInfo() {
        return oldAuthInfo;
    }

    public void setOldAuthInfo(AuthorizationVO oldAuthInfo) {
        this.oldAuthInfo = oldAuthInfo;
    }

    public String getPotentialCustomerId() {
        return potentialCustomerId;
    }

    public void setPotentialCustomerId(String potentialCustomerId) {
        this.potentialCustomerId = potentialCustomerId;
    }

    public String getCustomerServiceCode() {
        return customerServiceCode;
    }

    public void setCustomerServiceCode(String customerServiceCode) {
        this.customerServiceCode = customerServiceCode;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public void setUserNames(List<String> userNames) {
        this.userNames = userNames;
    }
}
