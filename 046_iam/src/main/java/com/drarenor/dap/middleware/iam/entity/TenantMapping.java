/*
 * Maps a row of tenant_mapping, which links a tenant to an application and, within that
 * application, to an optional company and account (账套). The display names of both are kept
 * alongside the ids. The class only has getters and setters, and uniqueness rests on the table's
 * four-column key.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The key on tenant, app, company and account lets one tenant map many company/account pairs per
 * app, but each pair only once. company_id and account are nullable, and unique indexes generally
 * let NULLs repeat, so two rows with the same tenant and app and a null account can both be
 * accepted.
 */
@Entity
@Table(name = "tenant_mapping",
        uniqueConstraints = {@UniqueConstraint(name = "uk_tenantsid_appid_conmanyid_account", columnNames = { "tenant_sid", "app_id", "company_id", "account"})})
public class TenantMapping extends BaseEntity {

    private static final long serialVersionUID = 1L;

    // The field is a boxed Long, but the column is NOT NULL, so a null here passes in Java and
    // fails only at insert.
    @Column(name = "tenant_sid", columnDefinition = "bigint NOT NULL")
    private Long tenantSid;

    @Column(name = "app_id", columnDefinition = "varchar(100) NOT NULL COMMENT '应用id'")
    private String appId;

    @Column(name = "company_id", columnDefinition = "varchar(255) NULL COMMENT '公司别'")
    private String companyId;

    // The names sit outside the unique key, so two rows cannot be told apart by name alone.
    @Column(name = "company_name", columnDefinition = "varchar(512) NULL COMMENT '公司名称'")
    private String companyName;

    @Column(name = "account", columnDefinition = "varchar(255) NULL COMMENT '账套id'")
    private String account;

    @Column(name = "account_name", columnDefinition = "varchar(512) DEFAULT NULL COMMENT '账套名称'")
    private String accountName;


    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
