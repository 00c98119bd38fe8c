/*
 * Exposes one endpoint that reports whether a given secret key belongs to the same tenant and the
 * same application as the caller's token. The tenant comes from the user request attribute and the
 * application from the app request attribute. The endpoint resolves the key to a detail record and
 * sets two equality flags on it.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.sysintenant.SysInTenantDetailVO;
import com.drarenor.dap.middleware.iam.domain.sysintenant.SysInTenantSecretKeyRequest;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;
import com.drarenor.dap.middleware.util.AssertUtils;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统在租户中 WEB 接口.
 */
@RestController
@RequestMapping(value = "/api/iam/v2/sys/in/tenant")
public class SysInTenantController {

    @Autowired
    private SysInTenantQueryService sysInTenantQueryService;

    /**
     * 校验 secretKey 对应的租户与应用是否与 token 一致.
     *
     * @return StdData<SysInTenantDetailVO>
     * - equalTenantId: secretKey 对应的租户是否与 token 的租户一致
     * - equalSysId: secretKey 对应的应用是否与 token 的应用一致
     */
    @PostMapping("/secret-key/check")
    public StdData<SysInTenantDetailVO> getSysInTenantBySecretKey(
            @RequestBody SysInTenantSecretKeyRequest req,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
            @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys authoredSys) {
        // find SysInTenant by secret key
        AssertUtils.paramHasText(req.getSecretKey(), "secretKey");
        SysInTenantDetailVO vo = sysInTenantQueryService.getSysInTenantBySecretKey(req.getSecretKey());
        // An unknown key yields a blank record whose ids are null. Both flags then come out false
        // whenever the token carries ids.
        if (vo == null) {
            vo = new SysInTenantDetailVO();
        }
        // The comparisons are null-safe and case-sensitive, and each flag is set independently of
        // the other.
        vo.setEqualTenantId(Objects.equals(vo.getTenantId(), authoredUser.getTenantId()));
        vo.setEqualSysId(Objects.equals(vo.getSysId(), authoredSys.getId()));

        return StdData.ok(vo);
    }
}
