/*
 * Pairs an id with either a single appSecret string or a list of string-to-string maps, and the
 * constructor used picks which one is filled. With (id) both stay null, with (id, appSecret) only
 * the string is set, and with (id, list) only the list is set.
 */
package com.drarenor.dap.middleware.iam.domain.dev;

import java.util.List;
import java.util.Map;

public class AppSecretVO {

  private String id;

  private String appSecret;

  private List<Map<String, String>> appSecretList;

  public AppSecretVO() {
  }

  public AppSecretVO(String id) {
    this.id = id;
  }

  public AppSecretVO(String id, String appSecret) {
    this.id = id;
    this.appSecret = appSecret;
  }

  /**
   * The list is kept as passed rather than copied, so later changes the caller makes to it show
   * through getAppSecretList.
   */
  public AppSecretVO(String id, List<Map<String, String>> appSecretList) {
    this.id = id;
    this.appSecretList = appSecretList;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getAppSecret() {
    return appSecret;
  }

  public void setAppSecret(String appSecret) {
    this.appSecret = appSecret;
  }

  public List<Map<String, String>> getAppSecretList() {
    return appSecretList;
  }

  public void setAppSecretList(List<Map<String, String>> appSecretList) {
    this.appSecretList = appSecretList;
  }
}
