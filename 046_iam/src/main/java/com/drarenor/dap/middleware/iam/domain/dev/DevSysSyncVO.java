/*
 * Sync message for one system or app record. Either it carries the full record with its app token
 * and secret, or, when built by deleteOnly, just the id to delete.
 */
package com.drarenor.dap.middleware.iam.domain.dev;

public class DevSysSyncVO {

  /**
   * 系統或應用程式訊息
   */
  private DevSysDTO sys;

  /**
   * app token，本系統的唯一識別號
   */
  private String appToken;

  /**
   * appId & appKey
   */
  private AppSecretDTO appSecret;

    /**
     * 要刪除的appId
     */
    private String deleteId;

  /**
   * Factory for a delete message. Only deleteId is set; sys, appToken and appSecret stay null.
   */
  public static DevSysSyncVO deleteOnly(String id) {
      DevSysSyncVO devSysSyncVO = new DevSysSyncVO();
      devSysSyncVO.setDeleteId(id);
      return devSysSyncVO;
  }

  public DevSysDTO getSys() {
    return sys;
  }

  public void setSys(DevSysDTO sys) {
    this.sys = sys;
  }

  public String getAppToken() {
    return appToken;
  }

  public void setAppToken(String appToken) {
    this.appToken = appToken;
  }

  public AppSecretDTO getAppSecret() {
    return appSecret;
  }

  public void setAppSecret(AppSecretDTO appSecret) {
    this.appSecret = appSecret;
  }

    public String getDeleteId() {
        return deleteId;
    }

    public void setDeleteId(String deleteId) {
        this.deleteId = deleteId;
    }

    /**
     * Prints sys, appToken and appSecret but not deleteId, so a message built by deleteOnly prints
     * three nulls.
     */
    @Override
  public String toString() {
    return "DevSysSyncVO{" +
        "sys=" + sys +
        ", appToken='" + appToken + '\'' +
        ", appSecret=" + appSecret +
        '}';
  }
}
