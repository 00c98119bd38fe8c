/*
 * Persists a tenant-scoped service authorization code along with its optional validity window,
 * stop reason and code kind. It also stores a flag recording agreement to the authorization proxy
 * terms, and the names of who created and last modified the row. The class is a plain JPA mapping
 * whose getters and setters only read and write fields. It checks no value, so it does not enforce
 * that endDate follows startDate or that stopType and type hold one of the listed codes.
 * ServiceAuthorizationRecord in this package repeats the code, dates, names and agreement flag for
 * each connected user.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithTenant;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique constraint covers only the code column, so one code string cannot be stored twice,
 * even under two different tenants. A second insert with an equal code fails at the database.
 */
@Entity
@Table(name = "service_authorization_code",
        uniqueConstraints = @UniqueConstraint(name = "uk_service_authorization_code", columnNames = {"code"}))
public class ServiceAuthorizationCode extends BaseEntityWithTenant {

    /**
     * @Fields code : 服务授权码
     */
    @Column(name = "code", columnDefinition = "VARCHAR(100) NOT NULL COMMENT '服务授权码'")
    private String code;

    /**
     * @Fields startDate : 开始时间
     */
    @Column(name = "start_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '开始时间'")
    private LocalDateTime startDate;

    /**
     * @Fields endDate : 到期时间
     */
    @Column(name = "end_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '到期时间'")
    private LocalDateTime endDate;

    /**
     * @Fields stopType : 停用(0到期停用；1租户停用)
     */
    @Column(name = "stop_type", columnDefinition = "TINYINT(4) NULL DEFAULT NULL COMMENT '停用(0到期停用；1租户停用)'")
    private Integer stopType;
    
    /**
     *@Fields type : (0-服务授权码，1-athena代理授权码,默认为0)
     */
    @Column(name = "type", columnDefinition = "TINYINT(4) NULL DEFAULT 0 COMMENT '授权码类型，0-服务授权码，1-athena代理授权码,默认为0'")
    private Integer type;


    // Held as a primitive boolean, so a newly built instance starts as false, matching the column
    // default of b'0', and can never report null.
    @Column(name = "account_authorization_agreement", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '是否同意授权代理协议，1-同意'")
    private boolean accountAuthorizationAgreement;


    // No code in this class fills the creator or modifier name, so callers must set them alongside
    // the other audit data.
    @Column(name = "create_by_name", columnDefinition = "VARCHAR(255)  NULL COMMENT '创建人姓名'")
    private String createByName;

    @Column(name = "modify_by_name", columnDefinition = "VARCHAR(255)  NULL COMMENT '修改人姓名'")
    private String modifyByName;




    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public LocalDateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDateTime startDate) {
        this.startDate = startDate;
    }

    public LocalDateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDateTime endDate) {
        this.endDate = endDate;
    }

    public Integer getStopType() {
        return stopType;
    }

    public void setStopType(Integer stopType) {
        this.stopType = stopType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public boolean isAccountAuthorizationAgreement() {
        return accountAuthorizationAgreement;
    }

    public void setAccountAuthorizationAgreement(boolean accountAuthorizationAgreement) {
        this.accountAuthorizationAgreement = accountAuthorizationAgreement;
    }

    public String getCreateByName() {
        return createByName;
    }

    public void setCreateByName(String createByName) {
        this.createByName = createByName;
    }

    public String getModifyByName() {
        return modifyByName;
    }

    public void setModifyByName(String modifyByName) {
        this.modifyByName = modifyByName;
    }
}
