/*
 * Bundles two ServiceAuthorizationRecord references, one held as the old state and one as the new,
 * with the Tenant and User they are reported with; all four fields are plain mutable references.
 */
package com.drarenor.dap.middleware.iam.domain.authorization.record;

import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationRecord;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;

public class ServiceAuthorizationRecordChangeLogInfo {

    /**
     * Nothing here requires both records, so either may be null, for example when only one state
     * exists.
     */
    private ServiceAuthorizationRecord oldRecord;

    private ServiceAuthorizationRecord newRecord;

    private Tenant tenant;

    private User user;


    /**
     * Stores the four references as given, without copying or null checks, so this object shares
     * the passed instances with its caller.
     */
    public ServiceAuthorizationRecordChangeLogInfo(ServiceAuthorizationRecord oldRecord,
                                                   ServiceAuthorizationRecord newRecord,
                                                   Tenant tenant,
                                                   User user) {
        this.oldRecord = oldRecord;
        this.newRecord = newRecord;
        this.tenant = tenant;
        this.user = user;
    }

    /**
     * The no-argument form leaves all four fields null until the setters run.
     */
    public ServiceAuthorizationRecordChangeLogInfo() {
    }

    public ServiceAuthorizationRecord getOldRecord() {
        return oldRecord;
    }

    public void setOldRecord(ServiceAuthorizationRecord oldRecord) {
        this.oldRecord = oldRecord;
    }

    public ServiceAuthorizationRecord getNewRecord() {
        return newRecord;
    }

    public void setNewRecord(ServiceAuthorizationRecord newRecord) {
        this.newRecord = newRecord;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public void setTenant(Tenant tenant) {
        this.tenant = tenant;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
