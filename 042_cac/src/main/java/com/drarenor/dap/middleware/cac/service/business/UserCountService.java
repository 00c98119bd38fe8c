package com.drarenor.dap.middleware.cac.service.business;

import com.drarenor.dap.middleware.cac.domain.AppAuthUserByAppVO;
import com.drarenor.dap.middleware.cac.domain.AppAuthUserDTO;
import com.drarenor.dap.middleware.cac.domain.CountResultVO;
import com.drarenor.dap.middleware.cac.domain.OrderInfoVO;
import com.drarenor.dap.middleware.cac.entity.Purchase;

import java.util.List;

/**
 * Seats: users added to and removed from the purchased seat count of a tenant's goods.
 */
public interface UserCountService {

    CountResultVO addUser(String tenantId, String goodsCode, String userId);

    List<CountResultVO> addUser(List<Purchase> purchases, String userId);

    /**
     * Overwrite takes userIds as the whole new seated set; incremental adds them to the users
     * already seated.
     */
    CountResultVO addUserOverwrite(String tenantId, String goodsCode, List<String> userIds);

    CountResultVO addUserIncremental(String tenantId, String goodsCode, List<String> userIds);

    CountResultVO addUserIncremental2(String tenantId, String goodsCode, List<String> userIds);

    CountResultVO removeUser(String tenantId, String goodsCode, String userId);

    CountResultVO removeUser(List<Purchase> purchases, String userId);

    CountResultVO removeUser(String userId);

    CountResultVO removeUserBatch(String tenantId, String goodsCode, List<String> userIds);

    List<String> getUserInCounting(String tenantId, String goodsCode);

    List<AppAuthUserByAppVO> getAuthUsersByApp(AppAuthUserDTO dto);

    List<String> getAuthedUserIds(OrderInfoVO body);

    List<String> getAuthedUserIds(String tenantId, List<String> apps, Boolean excludeDrarenor);
}
