package com.drarenor.dap.middleware.iam.service.role;

import com.drarenor.dap.middleware.iam.domain.org.BatchReplaceVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleVO;

/**
 * All role writes act within the given tenant sid.
 */
public interface RoleService {

    long addRole(RoleVO roleVO,long tenantSid);

    void modifyRole(RoleVO roleVO, long tenantSid);

    void disableRole(long roleSid, long tenantSid);

    void batchReplaceRole(BatchReplaceVO vo,long tenantSid);
}
