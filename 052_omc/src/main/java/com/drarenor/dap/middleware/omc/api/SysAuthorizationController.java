package com.drarenor.dap.middleware.omc.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.omc.domain.request.AppInitializeVO;
import com.drarenor.dap.middleware.omc.domain.request.GoodsAuthDO;
import com.drarenor.dap.middleware.omc.domain.response.ResponseResult;
import com.drarenor.dap.middleware.omc.support.remote.AuthService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The authorization routes IAM and BOSS call: buy and initialize apps for a tenant, and
 * initialize the apps whose authorizations were copied in CAC.
 */
@RestController
public class SysAuthorizationController {

    @Autowired
    private AuthService authService;

    /**
     * Each app is authorized (IAM, CAC) and initialized in turn; the first failure ends the call
     * with its message.
     */
    @PostMapping("/api/omc/v2/sys/authorization")
    public StdData<?> authorize(@RequestBody List<GoodsAuthDO> body) {
        // Goods authorized before a failing entry stay authorized, because nothing here undoes
        // them.
        for (GoodsAuthDO goodsAuth : body) {
            // Action defaults to 0 and validateOldAuth to false before the call.
            if (goodsAuth.getAction() == null) {
                goodsAuth.setAction(0);
            }
            if (goodsAuth.getValidateOldAuth() == null) {
                goodsAuth.setValidateOldAuth(false);
            }
            ResponseResult result = authService.authAndNoticeAndPlatform(goodsAuth);
            if (result == null || !result.isSuccess()) {
                // A null result also counts as failure and gives a null message. 500 is the code
                // in the body, not the HTTP status.
                return StdData.of(500, result == null ? null : result.getMessage());
            }
        }
        return StdData.ok(true);
    }

    /**
     * The authorizations are already in CAC; each app is initialized (or renewed) for its tenant.
     */
    @PostMapping("/api/omc/v2/sys/initialize")
    public StdData<?> initialize(@RequestBody AppInitializeVO body) {
        // Every app gets the body's source id and code, and validateOldAuth false.
        for (AppInitializeVO.Authorization authorization : body.getAuthorizations()) {
            GoodsAuthDO goodsAuth = new GoodsAuthDO();
            goodsAuth.setAppId(authorization.getId());
            goodsAuth.setTenantId(authorization.getTenantId());
            goodsAuth.setTenantSid(authorization.getTenantSid());
            goodsAuth.setTenantName(authorization.getTenantName());
            goodsAuth.setCustomerServiceCode(authorization.getCustomerServiceCode());
            goodsAuth.setPotentialCustomerId(authorization.getPotentialCustomerId());
            goodsAuth.setEffectiveDateTime(authorization.getEffectiveTime());
            goodsAuth.setExpiredDateTime(authorization.getExpiredTime());
            goodsAuth.setSourceId(body.getSourceId());
            goodsAuth.setSourceCode(body.getSourceCode());
            goodsAuth.setValidateOldAuth(false);
            authService.initGoods(goodsAuth, null);
        }
        return StdData.ok(true);
    }
}
