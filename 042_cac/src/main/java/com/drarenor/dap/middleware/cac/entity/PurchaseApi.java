package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.cac.domain.AuthorizationApiVO;
import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * An API (method and path) authorized by a purchased module.
 */
@Getter
@Setter
@Entity
@Table(name = "purchase_api")
public class PurchaseApi extends BaseEntity {

    @Column(length = 40)
    private String purchaseId;
    private String moduleId;
    private String method;
    @Column(length = 1000)
    private String path;
    private String displayName;
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;

    /**
     * Empty constructor for JPA.
     */
    public PurchaseApi() {
    }

    /**
     * Fills the API columns through update, so creating a row and refreshing one set the same
     * fields.
     */
    public PurchaseApi(String purchaseId, String moduleId, AuthorizationApiVO api) {
        this.purchaseId = purchaseId;
        this.moduleId = moduleId;
        update(api);
    }

    /**
     * Overwrites method, path, display name and both times, but never purchaseId or moduleId.
     * Returns this so calls can be chained.
     */
    public PurchaseApi update(AuthorizationApiVO api) {
        this.method = api.getMethod();
        this.path = api.getPath();
        this.displayName = api.getDisplayName();
        // The VO's effectiveTime and expiredTime become effectiveDateTime and expiredDateTime
        // here.
        this.effectiveDateTime = api.getEffectiveTime();
        this.expiredDateTime = api.getExpiredTime();
        return this;
    }
}
