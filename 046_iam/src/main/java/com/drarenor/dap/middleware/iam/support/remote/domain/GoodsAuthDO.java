/*
 * Gathers what is needed to grant or update a goods authorization for a tenant: app and strategy
 * codes, validity window, user quota, target users and tenant identity. The three constructors
 * build it from a Tenant alone, from a Tenant plus an AuthorizationVO, or from a Tenant plus an
 * AuthDataDO and a user id list. The latter two first delegate to the Tenant constructor, so the
 * tenant fields are set before anything else. All other members are plain accessors.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsStrategy;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.BeanUtils;

public class GoodsAuthDO {

    private String appId;

    private String goodsAliasId;

    private Integer userNumber;

    private LocalDateTime effectiveDateTime;

    private LocalDateTime expiredDateTime;

    private String strategyCode;

    private String tenantId;

    private String tenantName;

    private String potentialCustomerId;

    private String customerServiceCode;

    private List<String> userIds;

    private Long tenantSid;

    private List<String> userNames;

    /**
     * Defaults to true. It changes only through the setter or through a matching property copied
     * from an AuthDataDO.
     */
    private Boolean updateTenantAuth = true;

    /**
     * Starts at 0. The setter stores any value without a check.
     */
    private Integer action = 0;

    private String sourceId;

    private String sourceCode;

    private String memo;

    private List<AuthorizationModuleVO> modules;

    private String userId;

    private List<Long> userSids;

    private GoodsStrategy strategyDetail;

    public GoodsAuthDO(){
    }

    /**
     * The tenant must be non-null. strategyCode is taken from getLastStrategyId, and the app id
     * from the authorization's code.
     */
    public GoodsAuthDO(Tenant tenant,AuthorizationVO authorizationVO){
        this(tenant);
        this.appId = authorizationVO.getCode();
        this.strategyCode = authorizationVO.getLastStrategyId();
        this.effectiveDateTime = authorizationVO.getEffectiveTime();
        this.expiredDateTime = authorizationVO.getExpiredTime();
        // A positive total user count wins, otherwise total usage is used. For example, 5 users
        // gives 5, while 0 users with a total usage of 100 gives 100, and a negative count also
        // falls back.
        this.userNumber = authorizationVO.getTotalUserCount() > 0 ? authorizationVO.getTotalUserCount() : authorizationVO.getTotalUsage();
    }

    /**
     * Copies tenant identity only, with customerServiceCode taken from the tenant's customer id.
     * App, time and user fields stay null.
     */
    public GoodsAuthDO(Tenant tenant){
        this.tenantId = tenant.getId();
        this.tenantName = tenant.getName();
        this.tenantSid = tenant.getSid();
        this.potentialCustomerId = tenant.getPotentialCustomerId();
        this.customerServiceCode = tenant.getCustomerId();
    }

    public GoodsAuthDO(AuthDataDO authDataDO,Tenant tenant,List<String> userIds){
        this(tenant);
        // Runs after this(tenant), so any same-named, type-compatible property of authDataDO,
        // including a null one, overwrites the tenant values just set.
        BeanUtils.copyProperties(authDataDO,this);
        // Set after the copy, so the passed list always replaces any userIds taken from
        // authDataDO.
        this.userIds = userIds;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Integer getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(Integer userNumber) {
        this.userNumber = userNumber;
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

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public void setUserNames(List<String> userNames) {
        this.userNames = userNames;
    }

    public String getGoodsAliasId() {
        return goodsAliasId;
    }

    public void setGoodsAliasId(String goodsAliasId) {
        this.goodsAliasId = goodsAliasId;
    }

    public Boolean getUpdateTenantAuth() {
        return updateTenantAuth;
    }

    public void setUpdateTenantAuth(Boolean updateTenantAuth) {
        this.updateTenantAuth = updateTenantAuth;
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

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * A single user id kept apart from userIds and userSids. No constructor derives any of these
     * from the others.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Not set by the Tenant or AuthorizationVO constructors, so it stays null unless the setter or
     * the AuthDataDO copy fills it.
     */
    public List<AuthorizationModuleVO> getModules() {
        return modules;
    }

    public void setModules(List<AuthorizationModuleVO> modules) {
        this.modules = modules;
    }

    public List<Long> getUserSids() {
        return userSids;
    }

    public void setUserSids(List<Long> userSids) {
        this.userSids = userSids;
    }

    /**
     * Like modules, it is left null by two of the three constructors and is returned by reference.
     */
    public GoodsStrategy getStrategyDetail() {
        return strategyDetail;
    }

    public void setStrategyDetail(GoodsStrategy strategyDetail) {
        this.strategyDetail = strategyDetail;
    }

}
