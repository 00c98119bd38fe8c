package com.drarenor.dap.middleware.omc.constant.enums.order;

/**
 * Constant names are the stored log types, so renaming one breaks existing data.
 */
public enum OrderLogEnum {

  MODIFY_PRICE,//改价

  TOSS_FINANCE,//呼叫财务

  PAY_CALLBACK,//支付回调

  ESIGN_CALLBACK//电子签章回调

}
