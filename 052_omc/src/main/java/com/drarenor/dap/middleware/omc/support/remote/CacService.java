package com.drarenor.dap.middleware.omc.support.remote;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.omc.domain.AuthDataVO;
import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationResultVO;
import com.drarenor.dap.middleware.omc.domain.remote.AuthorizationVO;
import com.drarenor.dap.middleware.omc.domain.remote.CancelAuth;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.remote.ProductTypeVO;
import com.drarenor.dap.middleware.omc.domain.report.PreOrderRelateCodeVO;
import com.drarenor.dap.middleware.omc.domain.report.PreOrderReportVO;
import com.drarenor.dap.middleware.omc.domain.report.PurchaseCountLogResponse;
import com.drarenor.dap.middleware.omc.domain.request.GoodsAuthDO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.AuthorizationModuleVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ResponseResult;

import java.time.LocalDateTime;
import java.util.List;

/**
 * CAC authorization calls. Several are overloaded for an order and a pre-order; the void ones can
 * report failure only by throwing.
 */
public interface CacService {

    ResponseResult authorization(OrderVO order);

    ResponseResult authorization(PreOrderVO preOrderVO);

    /**
     * The order form returns nothing, while the pre-order form answers a ResponseResult.
     */
    void setGoodsStrategy(OrderVO order, Goods goods);

    ResponseResult setGoodsStrategy(PreOrderVO order, Goods goods);

    /**
     * Sets a strategy on goods directly, with its user number, effective and expiry times and the
     * modules it covers.
     */
    ResponseResult setGoodsStrategy(Goods goods, String strategyCode, String userNumber, LocalDateTime effectiveDataTime, LocalDateTime expireDateTime, List<AuthorizationModuleVO> modules);

    AuthorizationVO getAuthorizationVoByTenantIdAndGoodCode(String tenantId, String appId);

    AuthorizationVO queryAuthorizationByTenantAndApp(String tenantId, String appId, String orderCode, String categoryId);

    ResponseResult purchaseAuth(GoodsAuthDO goodsAuthDO);

    ResponseResult obsoleteTenantAuth(List<PreOrderDetailVO> obsoleteAuthInfo);

    ResponseResult updateInitializeState(String tenantId, String goodsCode, Integer initialize);

    /**
     * Authorizes many orders, given by sid, in one call under one user token.
     */
    StdData batchAuth(List<Long> orderSids, AuthDataVO authDataVO, String userToken);

    void cancelAuth(String deviceCode, List<CancelAuth> authGoods, String userToken);

    List<AuthorizationResultVO> queryAuthorization();

    List<AuthorizationResultVO> queryAllAuthorization(String tenantId);

    /**
     * Covers several tenants and apps at once; the single-tenant form takes no app filter.
     */
    List<AuthorizationResultVO> queryAllAuthorization(List<String> tenantIds, List<String> appIds);

    ResponseResult updateGoodsAndModuleExpiredDateTime(ProductTypeVO productType);

    /**
     * Answers a plain Object, so a caller must know the concrete type it gets back.
     */
    Object calculateExpiredDateTime(Long orderSid);

    ResponseResult updateExpiredDateTime(ProductTypeVO productType);

    void syncRecord(PreOrderVO preOrderVO);

    List<PreOrderReportVO> queryCacRecordCode(PreOrderRelateCodeVO preOrderVO);

    PurchaseCountLogResponse queryPurchaseDetailByOrderCode(String orderCode);
}
