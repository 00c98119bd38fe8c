/*
 * Pairs a list of sub-tenants with a list of pre-order goods details as a plain data holder.
 * Nothing here checks either list for null or emptiness.
 */
package com.drarenor.dap.middleware.omc.domain;

import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;

import java.util.List;

public class CopySubtenantPreOrderVO {

  private List<CommonVO> subTenant;
  private List<PreOrderDetailVO> goodsVO;

  public List<CommonVO> getSubTenant() {
    return subTenant;
  }

  public void setSubTenant(List<CommonVO> subTenant) {
    this.subTenant = subTenant;
  }

  public List<PreOrderDetailVO> getGoodsVO() {
    return goodsVO;
  }

  public void setGoodsVO(List<PreOrderDetailVO> goodsVO) {
    this.goodsVO = goodsVO;
  }
}
