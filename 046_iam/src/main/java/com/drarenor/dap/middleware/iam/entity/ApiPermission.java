package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Row (filter) and column (include) permissions of one user on one API of an app. The attribute
 * names user_id and tenant_id are the ones the union key and the JPQL of ApiPermissionRepository
 * use.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "apipermission")
public class ApiPermission extends BaseEntity {

    /**
     * Lombok derives getUser_id and setUser_id, and likewise for tenant_id, from these names.
     */
    @Column(name = "user_id", length = 100)
    private String user_id;

    @Column(name = "tenant_id", length = 100)
    private String tenant_id;

    @Column(name = "app_id", length = 100)
    private String appId;

    /**
     * Up to 500 characters.
     */
    @Column(length = 500)
    private String api;

    @Column(columnDefinition = "TEXT")
    private String filter;

    @Column(columnDefinition = "TEXT")
    private String include;

    /**
     * Callers pass six Strings in a row; the compiler cannot catch two of them swapped.
     */
    public ApiPermission(String userId, String tenantId, String appId, String api, String filter, String include) {
        this.user_id = userId;
        this.tenant_id = tenantId;
        this.appId = appId;
        this.api = api;
        this.filter = filter;
        this.include = include;
    }
}
