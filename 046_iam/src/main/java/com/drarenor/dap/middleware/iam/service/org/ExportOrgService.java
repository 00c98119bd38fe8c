package com.drarenor.dap.middleware.iam.service.org;

/**
 * The tenant comes from the current user, not from a parameter.
 */
public interface ExportOrgService {

    /**
     * The organizations of one organization tree of the current tenant as an Excel workbook.
     */
    byte[] getOrgFileByte(long orgAspectSid);
}
