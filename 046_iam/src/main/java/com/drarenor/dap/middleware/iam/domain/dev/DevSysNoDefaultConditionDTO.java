/*
 * Mutable bean holding a set of optional lookup values for a system or app record. These include
 * identifiers, names in four languages, tenant and user keys, type codes, flags, a time range and
 * a list of ids. Each field has one getter and one setter, and toString gives a text form. There
 * is no other logic: values are stored and returned as given, with no checks or copies, so callers
 * decide which fields act as conditions. Wrapper-typed fields start as null and can mean "not
 * set", while the two primitive boolean fields start as false and cannot.
 */
package com.drarenor.dap.middleware.iam.domain.dev;

import java.util.List;

public class DevSysNoDefaultConditionDTO {
    /**
     * The numeric sid and the string id are independent: either, both or neither may be set, and
     * nothing here keeps them consistent.
     */
    private Long sid;
    private String id;
    /**
     * One name per language tag. Nothing in this class chooses among them;
     * DevelopLanguage.toLanguage shows the mapping used elsewhere: zh-TW, en-US, vi-VN, and
     * anything else to CN.
     */
    private String nameCN;
    private String nameTW;
    private String nameUS;
    private String nameVN;
    private Long tenantSid;
    private String logoImageUrl;
    /**
     * The sysType and sysCategory codes are Integer, so null means no value. Their ranges are not
     * checked here.
     */
    private Integer sysType;
    private Integer sysCategory;
    private String appToken;
    private String remarks;  // APP 说明欄位
    private String content;
    /**
     * This is a Boolean with three states: null (not given), true or false.
     */
    private Boolean visible;
    private Long userSid;
    private Boolean nonDev;
    private Integer common;
    private Integer devPlatform;
    private String source; // 來源系統
    private String tenantContent;// content含有该语句的企业
    /**
     * This is a primitive boolean, so an unset value and an explicit false look the same: both
     * read as false.
     */
    private boolean multiLogin;//多平台登录
    /**
     * Also primitive, so it defaults to false like multiLogin.
     */
    private boolean landingApp;//是否为apps免登到该app
    /**
     * Unlike multiLogin and landingApp, this is a Boolean and stays null until set.
     */
    private Boolean excludeBiding;//是否需要返回binding数据
    /**
     * Both bounds are kept as plain strings. No parsing, format check or beginTime-before-endTime
     * check happens here.
     */
    private String beginTime;//起始时间
    private String endTime;//结束时间
    private String userContent;//这里是管理员管理员相关信息的模糊搜索

    private String tenantId;
    private String tenantName;
    private String remark;
    /**
     * The list is kept by reference and starts as null. Changes made through the list passed to
     * setIds are seen by getIds.
     */
    private List<String> ids;
	private Boolean enableAuth;
	//是否为应用
    private Boolean app;

	//按tenantId过滤
    private String tenantIdEq;

    /**
     * This is a String, while sysCategory is an Integer code; the two are stored separately.
     */
    private String categoryId;

    /**
     * Returns null when setApp was never called.
     */
    public Boolean getApp() {
        return app;
    }
    public void setApp(Boolean app) {
        this.app = app;
    }

    public String getNameVN() {
        return nameVN;
    }
    public void setNameVN(String nameVN) {
        this.nameVN = nameVN;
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

    public String getNameCN() {
        return nameCN;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public String getNameTW() {
        return nameTW;
    }
    public Integer getSysCategory(){return  sysCategory;}
    public void setSysCategory(Integer sysCategory){ this.sysCategory = sysCategory;}
    public void setNameTW(String nameTW) {
        this.nameTW = nameTW;
    }

    public String getNameUS() {
        return nameUS;
    }

    public void setNameUS(String nameUS) {
        this.nameUS = nameUS;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public Integer getSysType() {
        return sysType;
    }

    public void setSysType(Integer sysType) {
        this.sysType = sysType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Long getUserSid() {
        return userSid;
    }

    public void setUserSid(Long userSid) {
        this.userSid = userSid;
    }

    public Boolean getNonDev() {
        return nonDev;
    }

    public void setNonDev(Boolean nonDev) {
        this.nonDev = nonDev;
    }

    public Boolean getExcludeBiding() {
        return excludeBiding;
    }

    public void setExcludeBiding(Boolean excludeBiding) {
        this.excludeBiding = excludeBiding;
    }

    public Integer getCommon() {
        return common;
    }

    public void setCommon(Integer common) {
        this.common = common;
    }

    public Integer getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(Integer devPlatform) {
        this.devPlatform = devPlatform;
    }

    /**
     * The is-prefix follows the JavaBeans rule for primitive boolean, so bean tools see the
     * property as multiLogin.
     */
    public boolean isMultiLogin() {
        return multiLogin;
    }

    public void setMultiLogin(boolean multiLogin) {
        this.multiLogin = multiLogin;
    }

    public String getTenantContent() {
        return tenantContent;
    }

    public void setTenantContent(String tenantContent) {
        this.tenantContent = tenantContent;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isLandingApp() {
        return landingApp;
    }

    public void setLandingApp(boolean landingApp) {
        this.landingApp = landingApp;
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

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public Boolean getEnableAuth() {
        return enableAuth;
    }

    public void setEnableAuth(Boolean enableAuth) {
        this.enableAuth = enableAuth;
    }

    public String getCategoryId(){return categoryId;}
    public void setCategoryId(String categoryId){this.categoryId = categoryId;}
    /**
     * Built by string concatenation. String fields are wrapped in single quotes, so a null name
     * prints as nameCN='null'. Numbers and Boolean values print unquoted, with null printed as
     * null.
     */
    @Override
    public String toString() {
        return "DevSysDTO{" +
                "sid=" + sid +
                ", id='" + id + '\'' +
                ", nameCN='" + nameCN + '\'' +
                ", nameTW='" + nameTW + '\'' +
                ", nameUS='" + nameUS + '\'' +
                ", nameVN='" + nameVN + '\'' +
                ", tenantSid=" + tenantSid +
                ", logoImageUrl='" + logoImageUrl + '\'' +
                ", sysType=" + sysType +
                ", sysCategory=" + sysCategory +
                ", appToken='" + appToken + '\'' +
                ", remarks='" + remarks + '\'' +
                ", content='" + content + '\'' +
                ", visible=" + visible +
                ", userSid=" + userSid +
                ", nonDev=" + nonDev +
                ", common=" + common +
                ", devPlatform=" + devPlatform +
                ", source='" + source + '\'' +
                ", tenantContent='" + tenantContent + '\'' +
                ", multiLogin=" + multiLogin +
                ", landingApp=" + landingApp +
                ", excludeBiding=" + excludeBiding +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", userContent='" + userContent + '\'' +
                ", tenantId='" + tenantId + '\'' +
                ", tenantName='" + tenantName + '\'' +
                ", remark='" + remark + '\'' +
                ", ids=" + ids +
                ", enableAuth=" + enableAuth +
                ", app=" + app +
                '}';
    }

    /**
     * Returns null unless setTenantIdEq was called.
     */
    public String getTenantIdEq() {
        return tenantIdEq;
    }

    public void setTenantIdEq(String tenantIdEq) {
        this.tenantIdEq = tenantIdEq;
    }
}
