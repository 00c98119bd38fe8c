/*
 * Holds the filter for a user search, either parsed from a JSON string by getSelf or filled field
 * by field through setters. searchType starts at 0 and withRole at false; every other field is
 * null until supplied. Time bounds are kept as raw strings, and nothing here parses or checks
 * their format. The tenant-auth flag has one getter and two setters that write the same field.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.springframework.util.StringUtils;

public class UserConditionVO {
    private String keyword;
    private String content;
    /**
     * Keeps 0 when the JSON leaves the key out, because Jackson leaves absent properties alone. An
     * explicit JSON null would set it to null instead.
     */
    private Integer searchType = 0;
    private Boolean status;
    private Integer type;
    private List<Long> roleSids;
    private String id;
    private String email;
    private String telephone;
    private String tenantId;
    private String appId;
    private Integer tenantType;
    private String strategyCode;

    /**
     * The annotation fixes the JSON key as isTenantAuth. In Java the field is read through
     * getTenantAuth and written through both setIsTenantAuth and setTenantAuth.
     */
    @JsonProperty("isTenantAuth")
    private Boolean isTenantAuth;

    // 手机号
    @JsonProperty
    private String aesTelephone;

    private String userContent;

    /**
     * Starts as false, and like searchType it stays false when the JSON omits the key.
     */
    private Boolean withRole = false;

    /**
     * beginTime, endTime, modifyBeginTime and modifyEndTime are stored exactly as given, with no
     * date parsing.
     */
    private String beginTime;

    private String endTime;

    private String activated;

    private String comeFrom;

    private String wechat;

    private String language;

    private String modifyBeginTime;

    private String modifyEndTime;

    /**
     * The idLike and idNotLike lists are null until set, and the class does not check their
     * contents.
     */
    private List<String> idLike;

    private List<String> idNotLike;

    private String userId;

    private Integer identityStatus;

    private Boolean intelly;

    private String userPurpose;

    private String userPurposeNotEq;

    private List<String> userIds;

    /**
     * Example: getSelf(null) or getSelf("  ") returns a fresh object with searchType 0 and
     * withRole false. getSelf("{\"type\":1}") returns a parsed object with type 1. Text that is
     * not valid JSON makes the method throw BusinessException with I18nError.PARAM_ERROR.
     */
    public static UserConditionVO getSelf(String params) {
        final UserConditionVO userConditionVO = new UserConditionVO();
        try {
            // hasText is false for null, for empty text and for whitespace-only text, so all three
            // skip parsing.
            if(StringUtils.hasText(params)){
                return JsonUtils.createObjectMapper().readValue(params, UserConditionVO.class);
            }
            return userConditionVO;
        } catch (Exception e) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifyBeginTime(String modifyBeginTime) {
        this.modifyBeginTime = modifyBeginTime;
    }

    public void setModifyEndTime(String modifyEndTime) {
        this.modifyEndTime = modifyEndTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public List<Long> getRoleSids() {
        return roleSids;
    }

    public void setRoleSids(List<Long> roleSids) {
        this.roleSids = roleSids;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Integer getTenantType() {
        return tenantType;
    }

    public void setTenantType(Integer tenantType) {
        this.tenantType = tenantType;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    /**
     * Returns the boxed value, which is null when neither setter has been called.
     */
    public Boolean getTenantAuth() {
        return isTenantAuth;
    }

    public void setIsTenantAuth(Boolean tenantAuth) {
        isTenantAuth = tenantAuth;
    }

    public String getAesTelephone() {
        return aesTelephone;
    }

    public void setAesTelephone(String aesTelephone) {
        this.aesTelephone = aesTelephone;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    public Boolean getWithRole() {
        return withRole;
    }

    public void setWithRole(Boolean withRole) {
        this.withRole = withRole;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Writes the same field as setIsTenantAuth, so whichever of the two runs last wins.
     */
    public void setTenantAuth(Boolean tenantAuth) {
        isTenantAuth = tenantAuth;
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

    public String getActivated() {
        return activated;
    }

    public void setActivated(String activated) {
        this.activated = activated;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Integer getSearchType() {
        return searchType;
    }

    public void setSearchType(Integer searchType) {
        this.searchType = searchType;
    }

    public String getModifyBeginTime() {
        return modifyBeginTime;
    }

    public String getModifyEndTime() {
        return modifyEndTime;
    }

    public List<String> getIdLike() {
        return idLike;
    }

    public void setIdLike(List<String> idLike) {
        this.idLike = idLike;
    }

    public List<String> getIdNotLike() {
        return idNotLike;
    }

    public void setIdNotLike(List<String> idNotLike) {
        this.idNotLike = idNotLike;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getIdentityStatus() {
        return identityStatus;
    }

    public void setIdentityStatus(Integer identityStatus) {
        this.identityStatus = identityStatus;
    }

    public Boolean getIntelly() {
        return intelly;
    }

    public void setIntelly(Boolean intelly) {
        this.intelly = intelly;
    }

    public String getUserPurpose() {
        return userPurpose;
    }

    public void setUserPurpose(String userPurpose) {
        this.userPurpose = userPurpose;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public String getUserPurposeNotEq() {
        return userPurposeNotEq;
    }

    public void setUserPurposeNotEq(String userPurposeNotEq) {
        this.userPurposeNotEq = userPurposeNotEq;
    }
}
