/*
 * Editable view of a system, built either empty or copied from a Sys entity, that carries
 * identifiers, name, category, login and permission flags, client credentials, a metadata API list
 * and token-expiry settings. The Sys constructor copies some fields and derives tokenExpireHours
 * from the entity's expiry minutes. The other fields keep their defaults and are filled through
 * setters, including idSecond, the category fields, appToken, the client fields and apis. The
 * NotBlank constraint on id takes effect only when a validator checks the object.
 */
package com.drarenor.dap.middleware.iam.domain.app;

import com.drarenor.dap.middleware.iam.domain.service.permission.MetadataApiVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;

public class SysVO {

    private long sid;
    @NotBlank
    private String id;
    private String idFirst;
    private String idSecond;
    private long categorySid;
    private String categoryId;
    private String name;
    private boolean app;
    private String appToken;
    /**
     * JsonProperty makes Jackson read and write this flag under the name isMultiLogin; it defaults
     * to true, so an object built with the empty constructor allows multi-login unless set
     * otherwise.
     */
    @JsonProperty("isMultiLogin")
    private boolean multiLogin = true;
    private boolean inside = false;
    private boolean hasPermission = false;
    /**
     * apis starts as an empty mutable list, so callers can add to it without a null check unless
     * setApis has replaced it with null.
     */
    private List<MetadataApiVO> apis = new ArrayList<>();

    private String clientId;
    private String clientSecret;
    private String clientInstanceId;

  // 是否客製化Token過期時間，預設false
  private boolean customizeTokenExpired = false;

  // Token過期時間(分)
  private Long tokenExpire;

  // Token過期時間轉小時
  private Long tokenExpireHours;

  // 允許Tenant自調整Token過期時間
  private boolean allowTenantAdjustTime = false;

  /**
   * Leaves every field at its declared default.
   */
  public SysVO() {
    }

  /**
   * Copies sid, id, name, idFirst, inside, multiLogin, hasPermission, tokenExpire and the two
   * expiry flags from the entity; idSecond, the category fields, app, appToken, the client fields
   * and the Boolean options are not copied.
   */
  public SysVO(Sys sys) {
    this.sid = sys.getSid();
    this.id = sys.getId();
    this.name = sys.getName();
    this.idFirst = sys.getIdFirst();
    this.inside = sys.isInside();
    this.multiLogin = sys.isMultiLogin();
    this.hasPermission = sys.isHasPermission();
    this.tokenExpire = sys.getTokenExpire();
    // Converts minutes to whole hours and rounds up: 90 minutes gives 90 / 60.0 = 1.5, and ceil
    // makes it 2; 120 gives exactly 2; 0 gives 0.
    this.tokenExpireHours = (long) (Math.ceil(sys.getTokenExpire() / (double) 60));
    this.customizeTokenExpired = sys.isCustomizeTokenExpired();
    this.allowTenantAdjustTime = sys.isAllowTenantAdjustTime();
    }

  /**
   * These Boolean options are declared after the constructors, and the Sys constructor never sets
   * them, so they stay null until their setters run.
   */
  private Boolean linked;

  private Boolean showEntry;

  private Boolean showConsolePolicy;
  //获取action的接口路径
  private String actionFilterUrl;

  private Boolean enableFunctionControl;

  private Boolean authToCondition;

  public List<MetadataApiVO> getApis() {
        return apis;
    }

    public void setApis(List<MetadataApiVO> apis) {
        this.apis = apis;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdFirst() {
        return idFirst;
    }

    public void setIdFirst(String idFirst) {
        this.idFirst = idFirst;
    }

    public String getIdSecond() {
        return idSecond;
    }

    public void setIdSecond(String idSecond) {
        this.idSecond = idSecond;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCategorySid() {
        return categorySid;
    }

    public void setCategorySid(long categorySid) {
        this.categorySid = categorySid;
    }

    public boolean isApp() {
        return app;
    }

    public void setApp(boolean app) {
        this.app = app;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public boolean isMultiLogin() {
        return multiLogin;
    }

    public void setMultiLogin(boolean multiLogin) {
        this.multiLogin = multiLogin;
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


    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getClientInstanceId() {
        return clientInstanceId;
    }

    public void setClientInstanceId(String clientInstanceId) {
        this.clientInstanceId = clientInstanceId;
    }

  public boolean isCustomizeTokenExpired() {
    return customizeTokenExpired;
  }

  public void setCustomizeTokenExpired(boolean customizeTokenExpired) {
    this.customizeTokenExpired = customizeTokenExpired;
  }

  public Long getTokenExpire() {
    return tokenExpire;
  }

  public void setTokenExpire(Long tokenExpire) {
    this.tokenExpire = tokenExpire;
  }

  public boolean isAllowTenantAdjustTime() {
    return allowTenantAdjustTime;
  }

  public void setAllowTenantAdjustTime(boolean allowTenantAdjustTime) {
    this.allowTenantAdjustTime = allowTenantAdjustTime;
  }
  /**
   * tokenExpireHours is stored on its own, so changing tokenExpire through its setter does not
   * recompute it; keep both in step when editing either one.
   */
  public Long getTokenExpireHours() {
    return tokenExpireHours;
  }

  public void setTokenExpireHours(Long tokenExpireHours) {
    this.tokenExpireHours = tokenExpireHours;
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
}
