/*
 * Declares the contract for registering a purchased license: each goods entry in the license is
 * applied to the given tenant.
 */
package com.drarenor.dap.middleware.iam.support.ground;

import com.drarenor.dap.middleware.iam.domain.ground.dto.RegisterLicenseDTO;
import com.drarenor.dap.middleware.iam.entity.Tenant;

public interface GroundRegisterService {

    /**
     * 授权注册
     *
     * @param registerLicenseDTO 注册对象
     * @param tenant             租户
     */
    void registerAuth(RegisterLicenseDTO registerLicenseDTO, Tenant tenant);


}
