package com.drarenor.dap.middleware.iam.support.validate;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.org.OrgVO;

/**
 * Writes the resolved sids back into orgVO, so callers read them from it after the call.
 */
public interface OrgValidateService {

    /**
     * Resolves the organization's catalog, aspect and type (by sid, or by id within the tenant) into their sids
     * and checks that they, the organization itself and its parent exist in the tenant.
     */
    void checkParameters(OrgVO orgVO, AuthoredUser user, long tenantSid);
}
