/*
 * JPA join entity that grants one API to one OAuth scope, stored in oauth_scope_api as a pair of
 * sids.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique key means each API can be linked to a scope at most once; a duplicate pair fails on
 * insert.
 */
@Entity
@Table(name = "oauth_scope_api", uniqueConstraints = {
        @UniqueConstraint(name = "uk_oauthscopeapi_scopesid_apisid", columnNames = {"scope_sid", "api_sid"})
})
public class OauthScopeApi extends BaseEntity{

    // Primitive long is never null, which fits the NOT NULL column, but an unset value is saved as
    // 0.
    @Column(name = "scope_sid" , columnDefinition = "bigint(20) not null comment '授权范围sid'")
    private long scopeSid;

    @Column(name = "api_sid" , columnDefinition = "bigint(20) not null comment '授权api的sid'")
    private long apiSid;

    public long getScopeSid() {
        return scopeSid;
    }

    public void setScopeSid(final long scopeSid) {
        this.scopeSid = scopeSid;
    }

    public long getApiSid() {
        return apiSid;
    }

    public void setApiSid(final long apiSid) {
        this.apiSid = apiSid;
    }

}
