package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.entity.Tenant;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A tenant's profile. invoiceTitle and ownerUserId are never set by the constructors shown.
 */
@Data
@NoArgsConstructor
public class TenantInfoVO {
    private long sid;
    private String id;
    private String name;
    private String email;
    private String comeFrom;
    private String backUri;
    private String invoiceTitle;
    private String ownerUserId;
    private long ownerUserSid;
    private boolean dealer;
    private boolean isv;
    private boolean offline;
    private boolean test;
    private Boolean eoc;
    private Long createBy;
    private String createById;
    private LocalDateTime createDate;

    /**
     * Sets only the identifying fields. All others keep their defaults: false for the primitive
     * flags, 0 for ownerUserSid, and null for eoc and the objects.
     */
    public TenantInfoVO(long sid, String id, String name) {
        this.sid = sid;
        this.id = id;
        this.name = name;
    }

    /**
     * Copies the entity's profile. The test flag comes from isTestTenant, and eoc is boxed from
     * isEoc.
     */
    public TenantInfoVO(Tenant tenant) {
        this(tenant.getSid(), tenant.getId(), tenant.getName());
        this.email = tenant.getEmail();
        this.comeFrom = tenant.getComeFrom();
        this.backUri = tenant.getBackUri();
        this.ownerUserSid = tenant.getOwnerUserSid();
        this.dealer = tenant.isDealer();
        this.isv = tenant.isIsv();
        this.offline = tenant.isOffline();
        this.test = tenant.isTestTenant();
        this.eoc = tenant.isEoc();
        this.createBy = tenant.getCreateBy();
        this.createById = tenant.getCreateById();
        this.createDate = tenant.getCreateDate();
    }
}
