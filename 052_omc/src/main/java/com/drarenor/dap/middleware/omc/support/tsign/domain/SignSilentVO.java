/*
 * Holds only the granting account id used for silent signing, with no other fields and no
 * validation.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

/**
 * 签署静默签的VO
 */
public class SignSilentVO {

  /**
   * 用户授权帐号id
   */
  private String grantAccountId;

  public String getGrantAccountId() {
    return grantAccountId;
  }

  public void setGrantAccountId(String grantAccountId) {
    this.grantAccountId = grantAccountId;
  }
}
