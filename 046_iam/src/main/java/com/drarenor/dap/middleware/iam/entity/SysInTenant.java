/*
 * Maps per-tenant settings for one system to the "sysintenant" table. The unique key joins
 * TENANT_SID, which is not a field of this class and so comes from the inherited
 * BaseEntityWithPartition mapping, with sys_sid. That allows one row per tenant and system pair.
 * Each row holds client credentials and a token expiry setting, with plain accessors and no
 * checks.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithPartition;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "sysintenant", uniqueConstraints = {
        @UniqueConstraint(name = "uk_sysintenant_tenantsid_syssid", columnNames = {"TENANT_SID", "sys_sid"})
})
public class SysInTenant extends BaseEntityWithPartition {

    // This is a required bigint that defaults to 0. A second row with the same tenant and sysSid
    // breaks uk_sysintenant_tenantsid_syssid.
    @Column(name = "sys_sid", nullable = false, columnDefinition = "bigint(20) DEFAULT 0")
    private long sysSid;

    // It has no columnDefinition, so its length and type follow the JPA provider's defaults,
    // unlike clientSecret's explicit 512.
    @Column(name = "secret_key")
    private String secretKey;

    @Column(name = "client_id", columnDefinition = "VARCHAR(64) NULL DEFAULT NULL COMMENT '客户端id'")
    private String clientId;

    @Column(name = "client_secret", columnDefinition = "VARCHAR(512) NULL DEFAULT NULL COMMENT '客户端secret'")
    private String clientSecret;

    @Column(name = "client_instance_id")
    private String clientInstanceId;

    // The field starts at 0 while the column default is 60, so the default only applies to inserts
    // that omit the column.
    @Column(name = "token_expire", columnDefinition = "bigint(20) DEFAULT 60 COMMENT 'Token过期时间'")
    private long tokenExpire;

    // This is a non-null bit that defaults to 0 and is set only through its setter.
    @Column(name = "token_expire_adjusted", columnDefinition = "BIT(1) NOT NULL DEFAULT 0 COMMENT '租户是否调整过默认时间'")
    private boolean tokenExpireAdjusted;

    public long getSysSid() {
        return sysSid;
    }

    public void setSysSid(long sysSid) {
        this.sysSid = sysSid;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getClientInstanceId() {
        return clientInstanceId;
    }

    public void setClientInstanceId(String clientInstanceId) {
        this.clientInstanceId = clientInstanceId;
    }

    public long getTokenExpire() {
        return tokenExpire;
    }

    public void setTokenExpire(long tokenExpire) {
        this.tokenExpire = tokenExpire;
    }

    public boolean isTokenExpireAdjusted() {
        return tokenExpireAdjusted;
    }

    public void setTokenExpireAdjusted(boolean tokenExpireAdjusted) {
        this.tokenExpireAdjusted = tokenExpireAdjusted;
    }
}
