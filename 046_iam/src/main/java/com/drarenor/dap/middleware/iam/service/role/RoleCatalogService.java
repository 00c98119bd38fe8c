package com.drarenor.dap.middleware.iam.service.role;

import com.drarenor.dap.middleware.iam.domain.role.RoleCatalogVO;

public interface RoleCatalogService {

    /**
     * @return the new catalog's sid; an id the tenant already uses is refused
     */
    long addRoleCatalog(RoleCatalogVO roleCatalogVO, long tenantSid);

    /**
     * Looks up by sid when it is positive, otherwise by id. It is refused when neither finds a
     * catalog of the tenant.
     */
    void modifyRoleCatalog(RoleCatalogVO roleCatalogVO, long tenantSid);

    /**
     * Refused while roles of the catalog are in use.
     */
    void disableRoleCatalog(long tenantSid, long roleCatalogSid);
}
