/*
 * Mutable holder of many system, tenant and user fields that can also be built from a JSON string.
 * getSelf and the list constructor both start from the no-arg constructor. Every instance
 * therefore begins with nonDev and excludeBiding false, common 0, landingApp false, categoryId set
 * to the name of SysCategoryEnum.app and source "dev". The setters accept any value without
 * checks, so a boxed default can later be replaced by null.
 */
package com.drarenor.dap.middleware.iam.domain.dev;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.enumeration.SysCategoryEnum;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.List;

import org.springframework.util.StringUtils;

public class DevSysDTO {

  /**
   * Starts from a default instance and returns it unchanged when params is null, empty or only
   * whitespace; otherwise the parsed object replaces it. For example, getSelf("  ") yields just
   * the defaults. getSelf("{\"sid\":5}") yields sid 5 with every other field at its constructor
   * default, because Jackson builds the object through the public no-arg constructor before
   * filling the fields that are present.
   */
  public static DevSysDTO getSelf(String params){
    DevSysDTO dto = new DevSysDTO();
    try {
      if(StringUtils.hasText(params)) {
        dto = JsonUtils.createObjectMapper().readValue(params, DevSysDTO.class);
      }
    }catch (Exception e){
      // Any failure in creating the mapper or reading the text ends up here. That includes
      // malformed JSON and a value that cannot become the field's type, such as "sid":"abc". Each
      // case is reported as the same PARAM_ERROR business exception, and the caught exception is
      // not attached to it.
      throw new BusinessException(I18nError.PARAM_ERROR);
    }
    return dto;
  }

  /**
   * nonDev and excludeBiding are boxed, so they are given false here to avoid starting as null.
   * app, visible and enableAuth get no value and stay null, so code that reads them must handle
   * null.
   */
  public DevSysDTO() {
    this.nonDev = false;
    this.excludeBiding = false;
    this.common = 0;
    this.landingApp = false;
    // Stores the enum constant's name, which for the constant app is the string "app", so renaming
    // that constant changes this default.
    this.categoryId = SysCategoryEnum.app.name();
  }

  public DevSysDTO(List<String> ids) {
    // this() must run first so that an instance built from a list gets the same defaults as one
    // built without it. The list itself is stored without copying.
    this();
    this.ids = ids;
  }

  private Boolean app;

  public Boolean getApp() {
    return app;
  }

  public void setApp(Boolean app) {
    this.app = app;
  }

  private String nameVN;

  /**
   * sid
   */
  private Long sid;

  /**
   * id
   */
  private String id;

  /**
   * name_cn
   */
  private String nameCN;

  /**
   * name_tw
   */
  private String nameTW;

  /**
   * name_us
   */
  private String nameUS;

  /**
   * tenant_sid
   */
  private Long tenantSid;

  /**
   * logo_image_url
   */
  private String logoImageUrl;

  /**
   * sys_type
   */
  private Integer sysType;

  /**
   * sys_category
   */
  private Integer sysCategory;

  /**
   * app_token
   */
  private String appToken;

  /**
   * remarks
   */
  private String remarks;

  /**
   * content
   */
  private String content;

  private Boolean visible;

  private Long userSid;

  private Boolean nonDev;

  private Integer common;

  private Integer devPlatform;

  /**
   * The field initializer runs before any constructor body, so every instance starts with "dev"
   * here. That includes objects parsed by getSelf from JSON that has no source key.
   */
  private String source = "dev";

  private String tenantContent;

  /**
   * Primitive, unlike most flags here, so it defaults to false, can never hold null, and its
   * accessor is isMultiLogin rather than getMultiLogin.
   */
  private boolean multiLogin;

  /**
   * Also primitive; the constructor sets it to false, which matches the primitive default.
   */
  private boolean landingApp;

  private Boolean excludeBiding;

  private String beginTime;

  private String endTime;

  private  String userContent;

  private String tenantId;

  private String tenantName;

  // 申請備註
  private String remark;

  /**
   * Null unless it is filled by the list constructor or by setIds.
   */
  private List<String> ids;

  private Boolean enableAuth;

  private String tenantIdEq;

  private String agentTenantId;

  private String agentTenantName;

  private String createById;

  private String modifyById;

  private String categoryId;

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

  public Integer getSysCategory() {
    return sysCategory;
  }

  public void setSysCategory(Integer sysCategory) {
    this.sysCategory = sysCategory;
  }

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

  public String getAgentTenantId() {
    return agentTenantId;
  }

  public void setAgentTenantId(String agentTenantId) {
    this.agentTenantId = agentTenantId;
  }

  public String getAgentTenantName() {
    return agentTenantName;
  }

  public void setAgentTenantName(String agentTenantName) {
    this.agentTenantName = agentTenantName;
  }

  public String getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(String categoryId) {
    this.categoryId = categoryId;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("DevSysDTO{");
    sb.append("sid=").append(sid);
    sb.append(", id='").append(id).append('\'');
    sb.append(", nameCN='").append(nameCN).append('\'');
    sb.append(", nameTW='").append(nameTW).append('\'');
    sb.append(", nameUS='").append(nameUS).append('\'');
    sb.append(", nameVN='").append(nameVN).append('\'');
    sb.append(", tenantSid=").append(tenantSid);
    sb.append(", logoImageUrl='").append(logoImageUrl).append('\'');
    sb.append(", sysType=").append(sysType);
    sb.append(", sysCategory=").append(sysCategory);
    sb.append(", appToken='").append(appToken).append('\'');
    sb.append(", remarks='").append(remarks).append('\'');
    sb.append(", content='").append(content).append('\'');
    sb.append(", visible=").append(visible);
    sb.append(", userSid=").append(userSid);
    sb.append(", nonDev=").append(nonDev);
    sb.append(", common=").append(common);
    sb.append(", devPlatform=").append(devPlatform);
    sb.append(", source='").append(source).append('\'');
    sb.append(", tenantContent='").append(tenantContent).append('\'');
    sb.append(", multiLogin=").append(multiLogin);
    sb.append(", landingApp=").append(landingApp);
    sb.append(", excludeBiding=").append(excludeBiding);
    sb.append(", beginTime='").append(beginTime).append('\'');
    sb.append(", endTime='").append(endTime).append('\'');
    sb.append(", userContent='").append(userContent).append('\'');
    sb.append(", tenantId='").append(tenantId).append('\'');
    sb.append(", tenantName='").append(tenantName).append('\'');
    sb.append(", remark='").append(remark).append('\'');
    // Appended through the list's own toString, such as [a, b], or as null when no list was set.
    sb.append(", ids=").append(ids);
    sb.append(", enableAuth=").append(enableAuth);
    sb.append(", app=").append(app);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Like every setter above, this one and the ones after it store the value as given, null
   * included, with no check.
   */
  public String getTenantIdEq() {
    return tenantIdEq;
  }

  public void setTenantIdEq(String tenantIdEq) {
    this.tenantIdEq = tenantIdEq;
  }

  public String getCreateById() {
    return createById;
  }

  public void setCreateById(String createById) {
    this.createById = createById;
  }

  public String getModifyById() {
    return modifyById;
  }

  public void setModifyById(String modifyById) {
    this.modifyById = modifyById;
  }
}
