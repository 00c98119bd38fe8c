/*
 * Declares the ISV credential operations: add returns the new record's key, mod returns the
 * changed entity, and export writes one credential to an HTTP response.
 */
package com.drarenor.dap.middleware.iam.service.servicer;

import com.drarenor.dap.middleware.iam.domain.tenant.isv.credential.IsvCredentialVO;
import com.drarenor.dap.middleware.iam.entity.IsvCredential;

import javax.servlet.http.HttpServletResponse;

public interface IsvCredentialService {

    Long add(IsvCredentialVO body);

    IsvCredential mod(IsvCredentialVO body);

    void export(Long tenantSid, long sid, HttpServletResponse response);
}
