package com.drarenor.dap.middleware.omc.domain.request;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps to initialize (or renew) after IAM or BOSS copied authorizations to tenants in CAC:
 * where the authorizations come from and, per tenant and app, what was authorized.
 */
public class AppInitializeVO {

    /**
     * sourceId and sourceCode cover every entry in authorizations. Authorization has no source
     * fields of its own.
     */
    private String sourceId;
    private String sourceCode;
    /**
     * Starts as an empty list, so a fresh object can be looped over without a null check.
     * setAuthorizations can still replace it with null.
     */
    private List<Authorization> authorizations = new ArrayList<>();

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    /**
     * Returns the held list itself, so adding or removing entries through it changes this object.
     */
    public List<Authorization> getAuthorizations() {
        return authorizations;
    }

    public void setAuthorizations(List<Authorization> authorizations) {
        this.authorizations = authorizations;
    }

    /**
     * One app (id) authorized to one tenant.
     */
    public static class Authorization {
        private String id;
        private String tenantId;
        /**
         * A tenant is named three ways here (tenantId, tenantSid, tenantName). Nothing checks that
         * they refer to the same tenant.
         */
        private Long tenantSid;
        private String tenantName;
        private String customerServiceCode;
        private String potentialCustomerId;
        /**
         * No rule ties effectiveTime to expiredTime. Either may be null, and expiredTime may come
         * before effectiveTime.
         */
        private LocalDateTime effectiveTime;
        private LocalDateTime expiredTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTenantId() {
            return tenantId;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public Long getTenantSid() {
            return tenantSid;
        }

        public void setTenantSid(Long tenantSid) {
            this.tenantSid = tenantSid;
        }

        public String getTenantName() {
            return tenantName;
        }

        public void setTenantName(String tenantName) {
            this.tenantName = tenantName;
        }

        public String getCustomerServiceCode() {
            return customerServiceCode;
        }

        public void setCustomerServiceCode(String customerServiceCode) {
            this.customerServiceCode = customerServiceCode;
        }

        public String getPotentialCustomerId() {
            return potentialCustomerId;
        }

        public void setPotentialCustomerId(String potentialCustomerId) {
            this.potentialCustomerId = potentialCustomerId;
        }

        public LocalDateTime getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(LocalDateTime effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public LocalDateTime getExpiredTime() {
            return expiredTime;
        }

        public void setExpiredTime(LocalDateTime expiredTime) {
            this.expiredTime = expiredTime;
        }
    }
}
