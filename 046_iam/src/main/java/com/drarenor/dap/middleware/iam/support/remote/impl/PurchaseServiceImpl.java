/*
 * Builds GoodsAuthDO purchase requests from tenant and authorization data and sends them to the
 * order center through OmcService.purchaseApp. Both purchaseAuth variants wrap any exception in an
 * UNEXPECTED BusinessException, while batchPurchaseAuth only logs it. The boolean returned by
 * purchaseApp is not read, so only exceptions are reported.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.CacRecordSourceEnum;
import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.remote.OmcService;
import com.drarenor.dap.middleware.iam.support.remote.PurchaseService;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAuthDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class PurchaseServiceImpl implements PurchaseService {

  private final Logger logger = LoggerFactory.getLogger(PurchaseServiceImpl.class);

  @Autowired
  private OmcService omcService;

  /**
   * 采购授权
   *
   * @param tenantId  租户id
   * @param goodsAuth 授权入参
   */
  @Override
  public void purchaseAuth(String tenantId, GoodsAuthDO goodsAuth) {

    try {
      // 开通
      goodsAuth.setSourceId(CacRecordSourceEnum.DirectAuthorization.getId());
      omcService.purchaseApp(tenantId, Collections.singletonList(goodsAuth));
    } catch (Exception e) {
      throw new BusinessException(CommonErrorCode.UNEXPECTED, e.getMessage());
    }
  }

  /**
   * @param tenant 租户对象
   * @param authApp 应用授权信息
   * @param userIds 人员id集合
   */
  @Override
  public void purchaseAuth(Tenant tenant, AuthDataDO authApp, List<String> userIds) {

    try {
      List<GoodsAuthDO> goodsAuthDOList = new ArrayList<>();

      // A one-item list; createGoods fills action, source and memo.
      goodsAuthDOList.add(createGoods(tenant, authApp, userIds));

      omcService.purchaseApp(tenant.getId(), goodsAuthDOList);
    } catch (Exception e) {
      throw new BusinessException(CommonErrorCode.UNEXPECTED, e.getMessage());
    }
  }

  @Override
  public void batchPurchaseAuth(Tenant tenant, List<AuthDataDO> authApps, List<String> userIds) {
    try {
      List<GoodsAuthDO> goodsAuthDOList = new ArrayList<>();
      // All apps are sent in a single call; an empty authApps still sends a request with an empty
      // list.
      authApps.forEach(a -> goodsAuthDOList.add(createGoods(tenant, a, userIds)));
      omcService.purchaseApp(tenant.getId(), goodsAuthDOList);
    } catch (Exception ex) {
      logger.error("授权应用失败，{}", ex.getMessage(), ex);
    }
  }

  /**
   * Action starts at 0 and becomes 1 only when user number, effective time and expired time are
   * all null and the strategy code is empty.
   */
  private GoodsAuthDO createGoods(Tenant tenant, AuthDataDO authDataDO, List<String> userIds) {
    GoodsAuthDO goodsAuthDO = new GoodsAuthDO(authDataDO, tenant, userIds);
    goodsAuthDO.setAction(0);
    //默认更新租户授权，仅显式为 false 时不更新
    goodsAuthDO.setUpdateTenantAuth(!Boolean.FALSE.equals(authDataDO.getUpdateTenantAuth()));
    //未指定人数、期限与策略时
    if (authDataDO.getUserNumber() == null
        && authDataDO.getEffectiveDateTime() == null
        && authDataDO.getExpiredDateTime() == null
        && StringUtils.isEmpty(authDataDO.getStrategyCode())) {
      goodsAuthDO.setAction(1);
    }
    // The source is always DirectAuthorization, and the memo is copied from the input.
    goodsAuthDO.setSourceId(CacRecordSourceEnum.DirectAuthorization.getId());
    goodsAuthDO.setMemo(authDataDO.getMemo());
    return goodsAuthDO;
  }
}
