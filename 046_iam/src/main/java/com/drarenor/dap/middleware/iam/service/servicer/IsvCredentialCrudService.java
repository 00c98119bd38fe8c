/*
 * Declares entity management for ISV credentials, plus a lookup of one credential by its dev key.
 */
package com.drarenor.dap.middleware.iam.service.servicer;

import com.drarenor.dap.middleware.iam.entity.IsvCredential;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface IsvCredentialCrudService extends EntityManagerService<IsvCredential> {
    IsvCredential findByDevKey(String devKey);
}
