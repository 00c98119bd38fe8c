package com.drarenor.dap.middleware.omc.support.remote;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.PreOrderTenantAppVO;
import com.drarenor.dap.middleware.omc.domain.TenantVO;
import com.drarenor.dap.middleware.omc.domain.remote.IamApp;
import com.drarenor.dap.middleware.omc.domain.remote.IsvInfo;
import com.drarenor.dap.middleware.omc.domain.remote.TenantContactInfoVO;
import com.drarenor.dap.middleware.omc.domain.remote.UserContactsVO;
import com.drarenor.dap.middleware.omc.domain.request.IntellyRelationResultVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.drarenor.dap.middleware.omc.domain.response.PreOrderVO;
import com.drarenor.dap.middleware.omc.domain.response.ResponseResult;

import java.util.List;
import java.util.Map;

/**
 * IAM calls for users, tenants and apps. Some act under a given user token, others take none.
 */
public interface IamService {

    AuthoredUser getUserInfo(String userToken);

    /**
     * userSid is a primitive long, so a caller always has to supply one.
     */
    TenantVO getTenantSimple(String tenantId, long userSid);

    List<CommonVO> getTenantSimples(List<String> tenantIds);

    Map<String, CommonVO> getTenantSimplesMap(List<String> tenantIds);

    TenantContactInfoVO getTenantContactInfoVO(String tenantId);

    String getUserToken(String tenantId);

    /**
     * purchaseApp is overloaded for an order, a pre-order, one goods code and a list of apps; only
     * the list form answers StdData instead of ResponseResult.
     */
    ResponseResult purchaseApp(OrderVO order, String userToken);

    ResponseResult purchaseApp(PreOrderVO preOrderVO, String userToken);

    ResponseResult purchaseApp(String goodsCode, String userToken);

    StdData<?> purchaseApp(List<IamApp> iamApps, String userToken);

    Map<String, Object> getRowPermission(String userToken);

    void setAsscRolePermission(long tenantSid, String appId, String backUri);

    UserContactsVO getUserContactsById(String account);

    List<CommonVO> getMultiTestTenants(long tenantSid);

    List<PreOrderTenantAppVO> getTenantSecretKey(long tenantSid, List<String> sourceAppIds);

    List<String> getTestTenantIds();

    List<CommonVO> getTestTenantInfos();

    IsvInfo getISVSharePercentage(String servicerId);

    List<IntellyRelationResultVO> getIntellyRelation(List<String> formGroupIds, List<String> tenantIds);
}
