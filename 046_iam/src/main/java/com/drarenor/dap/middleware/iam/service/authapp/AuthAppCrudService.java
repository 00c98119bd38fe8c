/*
 * CRUD access to AuthApp entities, adding lookup and deletion by entity sid and tenant sid, and
 * lookup by application ID, type and tenant sid.
 */
package com.drarenor.dap.middleware.iam.service.authapp;

import com.drarenor.dap.middleware.iam.entity.AuthApp;
import com.drarenor.dap.middleware.service.EntityManagerService;

public interface AuthAppCrudService extends EntityManagerService<AuthApp> {

    AuthApp findBySidAndTenantSid(Long sid, Long tenantSid);

    void deleteBySidAndTenantSid(Long sid, Long tenantSid);

    AuthApp findBySysIdAndTypeAndTenantSid(String sysId, String type, Long tenantSid);
}
