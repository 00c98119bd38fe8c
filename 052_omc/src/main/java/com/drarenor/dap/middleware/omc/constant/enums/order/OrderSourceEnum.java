/*
 * Lists order channels and maps a channel name string to a display label through a switch on the
 * constant names.
 */
package com.drarenor.dap.middleware.omc.constant.enums.order;

public enum OrderSourceEnum {

  DrarenorCloud,                //云计算-自助下单流程

  BossOnline,                 //客制线上流程

  BossOffline,                //客制线下流程

  FII,                         // FII线下购买

  HUAWEI,                       // 华为商城

  BossManualAuthorization;     //线上客制的其它

  /**
   * Null input returns null, not an empty string; any unrecognised string is returned unchanged,
   * so "Other" gives "Other".
   */
  public static String getName(String orderSource){
      String orderSourceName = null;
      if(orderSource == null){
          return orderSourceName;
      }
      // Each case label must match a constant name exactly, so a renamed constant without an
      // updated case falls to the default branch.
      switch (orderSource){
          case "DrarenorCloud":
              orderSourceName = "鼎捷云";
              break;
          case "BossOnline":
              orderSourceName = "客制-线上";
              break;
          case "BossOffline":
              orderSourceName = "客制-线下";
              break;
          case "FII":
              orderSourceName = "FII";
              break;
          case "HUAWEI":
              orderSourceName = "HUAWEI";
              break;
          case "BossManualAuthorization":
              orderSourceName = "人工授权";
              break;
          default:
              orderSourceName = orderSource;
              break;
      }
      return orderSourceName;
  }
}
