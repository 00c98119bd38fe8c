/*
 * Supplies a token authentication handler that checks a token through DwIamManager.tokenAnalyze
 * and copies the returned user and tenant identity into the authentication context. addAndCover
 * builds the handler as an anonymous class and hands it to DwTokenAuthentication through its
 * static setter, so validate produces the response that setContext then reads.
 */
package com.drarenor.dap.nest.component.authentication.iam;

import com.drarenor.dap.nest.component.authentication.iam.manager.DwIamManager;
import com.drarenor.dap.nest.component.authentication.iam.meta.DwIamAuthoredUserRsp;
import com.drarenor.dap.nest.infrastructure.authentication.token.DwTokenAuthentication;
import com.drarenor.dap.nest.infrastructure.authentication.token.DwTokenAuthenticationHandler;
import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContextEntity;
import com.drarenor.dap.nest.kernel.core.config.DwPostPropertyHandler;
import com.drarenor.dap.nest.kernel.meta.exception.DwException;

public class DwTokenAuthenticationPostPropertyHandler implements DwPostPropertyHandler {
    @Override
    public void addAndCover() {
        DwTokenAuthenticationHandler<DwIamAuthoredUserRsp> handler = new DwTokenAuthenticationHandler<DwIamAuthoredUserRsp>() {
            @Override
            public DwIamAuthoredUserRsp validate(String token) throws DwException {
                // Any DwException from the remote check, including one built from a non-200 reply,
                // propagates out of validate instead of producing a user.
                return DwIamManager.tokenAnalyze(token);
            }

            @Override
            public void setContext(DwAuthenticationContextEntity authContextEntity, DwIamAuthoredUserRsp tokenRsp) {
                // Only six fields are copied: sid, id and name for both user and tenant. Other
                // reply fields such as email, appId or tokenType do not reach the context.
                authContextEntity.setUserSid(tokenRsp.getSid());
                authContextEntity.setUserId(tokenRsp.getId());
                authContextEntity.setUserName(tokenRsp.getName());
                authContextEntity.setTenantSid(tokenRsp.getTenantSid());
                authContextEntity.setTenantId(tokenRsp.getTenantId());
                authContextEntity.setTenantName(tokenRsp.getTenantName());
            }
        };

        // Each run of addAndCover registers a new handler instance through this static setter.
        DwTokenAuthentication.setHandler(handler);
    }
}
