/*
 * Declares the validation contract for authorization, order, copy and purchase requests. Each
 * method takes one request object, a list, or an order plus a key, and returns nothing. A call
 * either completes or signals invalid input by throwing, so callers validate a request before
 * acting on it.
 */
package com.drarenor.dap.middleware.cac.support.validate;

import com.drarenor.dap.middleware.cac.domain.CopyAppAuthVO;
import com.drarenor.dap.middleware.cac.domain.ObsoleteTenantAuthInfo;
import com.drarenor.dap.middleware.cac.domain.OrderInfoVO;
import com.drarenor.dap.middleware.cac.domain.TenantPurchaseVO;
import com.drarenor.dap.middleware.cac.domain.UserAuthorizationInfoVO;

import java.util.List;

public interface AuthorizeValidationService {
    void checkTenantPurchaseVO(TenantPurchaseVO input);

    void checkOrderInfoVO1(OrderInfoVO input);

    void checkOrderInfoVO2(OrderInfoVO input);

    void checkOrderInfoVO3(OrderInfoVO input);

    void checkOrderInfoVO4(OrderInfoVO input);

    void checkAuthorization(UserAuthorizationInfoVO input);

    void checkCopyAuthorization(CopyAppAuthVO input);

    void checkObsoleteAuthorization(List<ObsoleteTenantAuthInfo> input);

    void checkCopySourceAppAuthorization(CopyAppAuthVO input);

    void checkUserAuthPurchaseVO(TenantPurchaseVO input);

    void checkSecretKey(OrderInfoVO orderInfoVO, String secretKey);
}
