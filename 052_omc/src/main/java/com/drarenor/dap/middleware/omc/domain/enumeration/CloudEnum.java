package com.drarenor.dap.middleware.omc.domain.enumeration;

/**
 * 关联云计算产品代码计算服务类型
 */
public enum CloudEnum {
  /**
   * alibaba cloud
   */
  Aliyun,
  /**
   * Azure cloud
   */
  Azure,
  /**
   * Huawei cloud
   */
  Huawei,
  /**
   * local cloud
   */
  Local
}
