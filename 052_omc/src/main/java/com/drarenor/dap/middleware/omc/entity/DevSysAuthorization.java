/*
 * Records one authorization code that ties an application to a tenant, together with the developer
 * tenant, the sales plan, a status and the times the code was opened and stopped. The code column
 * is unique, so each code appears in only one row. The class holds data and plain accessors only,
 * so status changes and date stamping are up to its callers.
 */
package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "dev_sys_authorization", uniqueConstraints = {@UniqueConstraint(name = "uk_dev_authorization_code", columnNames = {"code"})})
public class DevSysAuthorization extends BaseEntity {
    // Per the column comment, codes start with "dev-"; with 40 characters in all, up to 36 remain
    // after that prefix.
    @Column(name = "code",columnDefinition = "varchar(40) NOT NULL COMMENT '授权码（前缀dev-）'")
    private String code;

    // The application is kept both by sid, which may be null, and by id, which is required and per
    // its comment equals the product code.
    @Column(name = "dev_sys_sid",columnDefinition = "bigint(20) DEFAULT NULL COMMENT '应用sid'")
    private Long devSysSid;

    @Column(name = "dev_sys_id",columnDefinition = "varchar(40) NOT NULL COMMENT '应用id(和商品code相同)'")
    private String devSysId;

    // This is the developer or service-provider tenant that owns the application, distinct from
    // tenantSid below, the tenant the code is granted to.
    @Column(name ="dev_tenant_sid",columnDefinition = "bigint(20) DEFAULT NULL COMMENT '租户sid（服务商/开发商）'")
    private Long devTenantSid;

    @Column(name = "tenant_sid",columnDefinition = "bigint(20) DEFAULT NULL COMMENT '租户sid'")
    private Long tenantSid;

    @Column(name = "tenant_id",columnDefinition = "varchar(40) DEFAULT NULL COMMENT '租户id'")
    private String tenantId;

    @Column(name ="tenant_name",columnDefinition = "varchar(40) DEFAULT NULL COMMENT '租户名称'")
    private String tenantName;

    @Column(name = "contacts",columnDefinition = "varchar(40) DEFAULT NULL COMMENT '联络人'")
    private String contacts;

    // Per the column comment, 0 means not yet opened, 1 opened and 2 stopped. The field is a boxed
    // Integer, so it can also be null.
    @Column(name ="status",columnDefinition = "int(1) DEFAULT NULL COMMENT '授权码状态（0.未开通 1.已开通 2.停用）'")
    private Integer status;

    @Column(name ="strategy_sid",columnDefinition = "bigint(20) DEFAULT NULL COMMENT '销售方案sid'")
    private Long strategySid;

    // beginDate and stopDate are LocalDateTime values with no zone and match status values 1 and
    // 2, but nothing in this class keeps them in step.
    @Column(name ="begin_date",columnDefinition = "datetime DEFAULT NULL COMMENT '开通时间'")
    private LocalDateTime beginDate;

    @Column(name ="stop_date",columnDefinition = "datetime DEFAULT NULL COMMENT '停用时间'")
    private LocalDateTime stopDate;

    @Column(name ="remark",columnDefinition = "varchar(400) DEFAULT NULL COMMENT '备注说明'")
    private String remark;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getDevSysSid() {
        return devSysSid;
    }

    public void setDevSysSid(Long devSysSid) {
        this.devSysSid = devSysSid;
    }

    public String getDevSysId() {
        return devSysId;
    }

    public void setDevSysId(String devSysId) {
        this.devSysId = devSysId;
    }

    public Long getDevTenantSid() {
        return devTenantSid;
    }

    public void setDevTenantSid(Long devTenantSid) {
        this.devTenantSid = devTenantSid;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public Integer getStatus() {
        return status;
    }

    // Accepts any integer; values outside 0 to 2 are not rejected here.
    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public LocalDateTime getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(LocalDateTime beginDate) {
        this.beginDate = beginDate;
    }

    public LocalDateTime getStopDate() {
        return stopDate;
    }

    public void setStopDate(LocalDateTime stopDate) {
        this.stopDate = stopDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
