/*
 * Declares setup of default tenants, for the plain and the servicer case, from tenant id, sid,
 * region and app sid. It also declares setup of default and ISV apps, and syncing a tenant to
 * other areas.
 */
package com.drarenor.dap.middleware.iam.support.initialize;

public interface TenantInitializeService {
    void initDefaultTenant(String tenantId, long tenantSid, String region, long appSid);

    void initServicerDefaultTenant(String tenantId, long tenantSid, String region, long appSid);

    void initServiceCloudDefaultApp(long tenantSid);

    void initIsvApp(long appSid);

    void syncTenantToOtherAreas(Long sid, String tenantId);

    void syncTenantToOtherAreasFromOM(Long sid, String tenantId);

}
