package com.drarenor.dap.middleware.iam.service.role;

/**
 * Role export of one tenant, returned as raw workbook bytes.
 */
public interface ExportRoleService {

    /**
     * The tenant's roles as an Excel workbook.
     */
    byte[] getRoleFileByte(long tenantSid);
}
