package com.drarenor.dap.middleware.omc.constant.enums;

/**
 * Constant names are the stored values, so renaming one breaks existing data.
 */
public enum GoodsPaymentEnum {

  //按数量
  Count, //个 连接
  //按人月
  PersonMonth, //人月
  //按流量
  CountByMonth, //G M
  //不控制
  NoControl, //份
  //按月
  Month    // 月

}
