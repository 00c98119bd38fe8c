/*
 * HTTP endpoints under /api/iam/v1/invite/link that create, search, disable and accept user invite
 * links. Creation is guarded by a tenant check with a system-permission fallback and persists
 * through InviteUserLinkCrudService. The other three calls delegate to InviteUserLinkService, with
 * agree filling in the current user when the body names none.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.invite.InviteUserLinkPageVO;
import com.drarenor.dap.middleware.iam.domain.invite.InviteUserLinkVO;
import com.drarenor.dap.middleware.iam.entity.InvitedUserLink;
import com.drarenor.dap.middleware.iam.service.invite.InviteUserLinkCrudService;
import com.drarenor.dap.middleware.iam.service.invite.InviteUserLinkService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/api/iam/v1/invite/link"})
public class InviteLinkController {

    @Resource
    private InviteUserLinkService inviteUserLinkService;

    @Resource
    private InviteUserLinkCrudService inviteUserLinkCrudService;

    @Autowired
    private AuthValidateService authValidateService;

    @PostMapping("/add")
    public StdData<?> add(@RequestBody InviteUserLinkVO body){

        // The permission lookup runs only when the caller's tenant sid differs from the body's;
        // the request fails with IAM_TENANT_PERMISSION_ERROR only if that system-level check for
        // POST on this path is also refused.
        if(UserUtils.getTenantSid() != body.getTenantSid() && !authValidateService.checkAccessPermission(
                TargetType.Sys.name(),
                "POST",
                "/api/iam/v1/invite/link/add",
                UserUtils.getSysId())){

            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);

        }

        InvitedUserLink entity =body.doForward();
        this.inviteUserLinkCrudService.create(entity);
        // The response id is read from the entity after create, not from create's return value.
        return  StdData.ok(entity.getSid());
    }

    @PostMapping("/search")
    public StdData<?> search(@RequestBody InviteUserLinkPageVO body){
        // Passes the body to the service unchanged, with no orderBy check like the one
        // IntellyController applies.
        return StdData.ok(this.inviteUserLinkService.search(body));
    }

    @PostMapping("/disable")
    public StdData<?> disable(@RequestBody InviteUserLinkPageVO body){
         this.inviteUserLinkService.disable(body);
        return StdData.ok().build();
    }

    @PostMapping("/agree")
    public StdData<?> agree(@RequestBody InviteUserLinkPageVO body) {
        // An explicit userSid in the body wins; the session user is used only when it is null.
        body.setUserSid(Optional.ofNullable(body.getUserSid()).orElse(UserUtils.getUserSid()));
        this.inviteUserLinkService.agree(body);
        return StdData.ok().build();
    }


}
