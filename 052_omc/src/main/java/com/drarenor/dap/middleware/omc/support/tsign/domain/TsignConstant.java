/*
 * Constants shared by the signing code; interface fields are implicitly public, static and final.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

public interface TsignConstant {

  Integer MAX_ITEM_NUM = 4;

  String NON_ACCOUNT_ID = "User Non Verified";

  String CONTRACT_FILENAME = "北风云市场订购单";

  String SELLER_SIGN_POS = "供方盖章";

  String CUSTOMER_SIGN_POS = "需方盖章";
}
