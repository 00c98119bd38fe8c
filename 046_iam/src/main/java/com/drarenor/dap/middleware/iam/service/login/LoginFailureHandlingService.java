package com.drarenor.dap.middleware.iam.service.login;

import com.drarenor.dap.middleware.iam.entity.Tenant;

public interface LoginFailureHandlingService {

    void frozen(String userId,Integer type,String message);

    void checkFrozen(String userId, String magCode, String verifyCode);

    void unfreeze(String userId);

    void freezeInner(String userId, Tenant tenant);

    void checkFrozenInner(String userId, String magCode, String verifyCode);
}
