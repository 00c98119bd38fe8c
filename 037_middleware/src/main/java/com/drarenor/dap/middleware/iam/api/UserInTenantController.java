/*
 * Lists, wrapped in StdData, the tenants that UserInTenantQueryService returns for the user named
 * by the authenticated request attribute.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantSimpleDTO;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantQueryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/user/tenant")
public class UserInTenantController {

    @Autowired
    private UserInTenantQueryService userInTenantQueryService;

    /**
     * 查询当前用户所有的租户
     */
    @GetMapping("/relation/tenant")
    public StdData<?> listUserInTenant(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        // The query DTO is filled only with the caller's sid from the authenticated attribute. The
        // endpoint takes no other input, so it cannot be pointed at a different user.
        UserInTenantSimpleDTO dto = new UserInTenantSimpleDTO();
        dto.setUserSid(authoredUser.getSid());

        return StdData.ok(userInTenantQueryService.listUserInTenant(dto));
    }
}
