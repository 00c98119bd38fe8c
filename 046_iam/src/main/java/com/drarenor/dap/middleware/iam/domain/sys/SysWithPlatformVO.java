/*
 * Describes one system entry together with the platform it belongs to. It holds identifiers, flags
 * for app, inside, permission and multi-login, two URIs, product code and name, the owning
 * platform system and the real app ids, plus several display and control switches. It only stores
 * values; no accessor reads one field to set another.
 */
package com.drarenor.dap.middleware.iam.domain.sys;

import java.util.ArrayList;
import java.util.List;

public class SysWithPlatformVO {

    private Long sid;
    private String id;
    private String name;
    /**
     * The four primitive flags here default to false, so an unset value cannot be told apart from
     * an explicit false.
     */
    private boolean app;
    private boolean inside;
    private boolean hasPermission;
    private boolean multiLogin;
    private String backUri;
    private String metaUri;
    /**
     * Starts as false rather than null, so unboxing getPlatform does not throw unless
     * setPlatform(null) has been called.
     */
    private Boolean platform = false;
    /**
     * Starts as an empty ArrayList so callers can add to getPlatformVOS at once; setPlatformVOS
     * replaces the reference, and passing null removes this default.
     */
    private List<String> platformVOS = new ArrayList<>();

    /**
     * These accessors sit above the field they use; as a primitive, enableMultiRow is false until
     * set.
     */
    public boolean isEnableMultiRow() {
        return enableMultiRow;
    }

    public void setEnableMultiRow(boolean enableMultiRow) {
        this.enableMultiRow = enableMultiRow;
    }

    private boolean enableMultiRow;
    private String productCode; // 商品编码
    private String productName; // 商品名称
    private String platformSysId; // 所属平台系统
    /**
     * Unlike platformVOS this list starts null, so callers must check it before iterating.
     */
    private List<String> appIds; // 真实系统ID
    //区分子系统还是窗口功能
    private String type;
    //是否跳转中枢工作区
    private Boolean linked;
    //是否显示入口
    private Boolean showEntry;
    /**
     * These Boolean fields, like type, linked and showEntry above, start null; code such as if
     * (vo.getShowConsolePolicy()) throws NullPointerException when the value was never set.
     */
    private Boolean showConsolePolicy;
    private String actionFilterUrl;
    private Boolean enableFunctionControl;
    private Boolean authToCondition;

    public SysWithPlatformVO() {
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isApp() {
        return app;
    }

    public void setApp(boolean app) {
        this.app = app;
    }

    public boolean isInside() {
        return inside;
    }

    public void setInside(boolean inside) {
        this.inside = inside;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public boolean isMultiLogin() {
        return multiLogin;
    }

    public void setMultiLogin(boolean multiLogin) {
        this.multiLogin = multiLogin;
    }

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(String backUri) {
        this.backUri = backUri;
    }

    public String getMetaUri() {
        return metaUri;
    }

    public void setMetaUri(String metaUri) {
        this.metaUri = metaUri;
    }

    public Boolean getPlatform() {
        return platform;
    }

    public void setPlatform(Boolean platform) {
        this.platform = platform;
    }

    public List<String> getPlatformVOS() {
        return platformVOS;
    }

    public void setPlatformVOS(List<String> platformVOS) {
        this.platformVOS = platformVOS;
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

    public String getPlatformSysId() {
        return platformSysId;
    }

    public void setPlatformSysId(String platformSysId) {
        this.platformSysId = platformSysId;
    }

    public List<String> getAppIds() {
        return appIds;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getAppIds.
     */
    public void setAppIds(List<String> appIds) {
        this.appIds = appIds;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getLinked() {
        return linked;
    }

    public void setLinked(Boolean linked) {
        this.linked = linked;
    }

    public Boolean getShowEntry() {
        return showEntry;
    }

    public void setShowEntry(Boolean showEntry) {
        this.showEntry = showEntry;
    }

    public Boolean getShowConsolePolicy() {
        return showConsolePolicy;
    }

    public void setShowConsolePolicy(Boolean showConsolePolicy) {
        this.showConsolePolicy = showConsolePolicy;
    }

    public String getActionFilterUrl() {
        return actionFilterUrl;
    }

    public void setActionFilterUrl(String actionFilterUrl) {
        this.actionFilterUrl = actionFilterUrl;
    }

    public Boolean getEnableFunctionControl() {
        return enableFunctionControl;
    }

    public void setEnableFunctionControl(Boolean enableFunctionControl) {
        this.enableFunctionControl = enableFunctionControl;
    }

    public Boolean getAuthToCondition() {
        return authToCondition;
    }

    public void setAuthToCondition(Boolean authToCondition) {
        this.authToCondition = authToCondition;
    }
}
