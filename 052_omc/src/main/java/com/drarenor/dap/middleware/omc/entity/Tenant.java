package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 内部测试租户（IAM 测试租户的本地副本）
 */
@Entity
@Table(name = "tenant")
public class Tenant extends BaseEntityWithId {

    @Column(name = "name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '租户名称'")
    private String name;

    /**
     * Primitive boolean matching the NOT NULL column: a new Tenant is false until set, and a null
     * can never reach the column.
     */
    @Column(name = "test_tenant", columnDefinition = "BIT(1) NOT NULL DEFAULT 0 COMMENT '是否测试租户'")
    private boolean testTenant;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isTestTenant() {
        return testTenant;
    }

    public void setTestTenant(boolean testTenant) {
        this.testTenant = testTenant;
    }
}
