/*
 * Clears cached authorization data before UserInCountingService adds or removes users for a
 * purchase, so the next read rebuilds it. Adding users clears only per-user IAM permission keys.
 * Removing users also clears the CAC auth keys for every system and platform id that the
 * purchase's tenant and product map to. Each advice catches and logs any exception, so a cache
 * failure does not stop the intercepted call.
 */
package com.drarenor.dap.middleware.cac.support.aspect;

import com.drarenor.dap.middleware.cac.entity.Purchase;
import com.drarenor.dap.middleware.cac.support.clean.RefreshCacheService;

import java.util.List;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class RefreshUserInCount {
    private static final Logger logger = LoggerFactory.getLogger(RefreshUserInCount.class);

    @Autowired
    private RefreshCacheService refreshCacheService;


    /**
     * Matches the four-parameter addUsers and binds only its first two arguments; a null purchase
     * throws inside the try and is only logged.
     */
    @Before(value = "execution(public * com.drarenor.dap.middleware.cac.service.basic.impl.UserInCountingService.addUsers(com.drarenor.dap.middleware.cac.entity.Purchase, java.util.List, boolean, boolean)) && args(purchase,userIds,..)", argNames = "purchase,userIds")
    public void beforeAddUsers(Purchase purchase, List<String> userIds) {
        try {
            CacheUtil.deleteKey4IamPermission(purchase.getCustomerId(), purchase.getProductCode(), userIds);
        } catch (Exception e) {
            logger.error("UserInCountingService.addUsers切片失败：{}", e.getMessage());
        }

    }

    /**
     * Matches the three-parameter removeUsers, binding purchase and userIds the same way.
     */
    @Before(value = "execution(public * com.drarenor.dap.middleware.cac.service.basic.impl.UserInCountingService.removeUsers(com.drarenor.dap.middleware.cac.entity.Purchase, java.util.List, boolean)) && args(purchase,userIds,..)", argNames = "purchase,userIds")
    public void beforeRemoveUsers(Purchase purchase, List<String> userIds) {
        try {
            delete(purchase, userIds);
        } catch (Exception e) {
            logger.error("UserInCountingService.removeUsers切片失败：{}", e.getMessage());
        }

    }

    /**
     * A null purchase skips both deletes; the purchase's customer id serves as the tenant id for
     * every key.
     */
    private void delete(Purchase purchase, List<String> userIds) {
        if (purchase == null) {
            return;
        }
        List<String> platformIds = refreshCacheService.getSysIdAndPlatFormId(purchase.getCustomerId(), purchase.getProductCode());
        CacheUtil.deleteKey4UserAuth(purchase.getCustomerId(), userIds, platformIds);
        CacheUtil.deleteKey4IamPermission(purchase.getCustomerId(), purchase.getProductCode(), userIds);
    }

}
