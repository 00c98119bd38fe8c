package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.omc.support.serializer.AESSerializer;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 云设备（云端服务器资源）：由设备订单或预订单开立
 */
@Entity
@Table(name = "order_cloud_device")
public class OrderCloudDevice extends BaseEntity {

    /**
     * Holds either an order sid or a pre-order sid, and nothing in the value itself tells them
     * apart. Always read it together with sourceFlag.
     */
    @Column(name = "order_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '订单或预订单sid'")
    private Long orderSid;

    /**
     * strategySid is a bare sid. Nothing here checks that the strategy belongs to the order in
     * orderSid.
     */
    @Column(name = "strategy_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '销售方案sid'")
    private Long strategySid;

    @Column(name = "code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '设备代码'")
    private String code;

    /**
     * DEFAULT 0 lives only in the column definition. A new object starts with state null until it
     * is set.
     */
    @Column(name = "state", columnDefinition = "INT(11) NULL DEFAULT 0 COMMENT '状态'")
    private Integer state;

    @Column(name = "cloud", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '云厂商'")
    private String cloud;

    @Column(name = "kind", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '规格'")
    private String kind;

    @Column(name = "area", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '区域'")
    private String area;

    /**
     * Core count and memory are stored as text, so SQL ordering is by string, and '16' sorts
     * before '8'. Parse them before comparing or summing.
     */
    @Column(name = "actual_core", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '实际核数'")
    private String actualCore;

    @Column(name = "actual_memory", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '实际内存'")
    private String actualMemory;

    /**
     * LocalDateTime carries no zone or offset. applicantDate, startDate and expireDate are in
     * whatever zone the writer used.
     */
    @Column(name = "applicant_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '申请时间'")
    private LocalDateTime applicantDate;

    /**
     * applicantId and applicantName are likewise separate columns set independently.
     */
    @Column(name = "applicant_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '申请人id'")
    private String applicantId;

    @Column(name = "applicant_name", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '申请人'")
    private String applicantName;

    @Column(name = "description", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '说明'")
    private String description;

    /**
     * INT(11) and Integer both top out at 2147483647, the largest signed 32-bit value.
     */
    @Column(name = "case_number", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '案件编号'")
    private Integer caseNumber;

    /**
     * Nothing in this class checks that expireDate falls after startDate, or that either is set.
     */
    @Column(name = "start_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '开始时间'")
    private LocalDateTime startDate;

    @Column(name = "expire_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '到期时间'")
    private LocalDateTime expireDate;

    @Column(name = "db_url", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '数据库地址'")
    private String dbUrl;

    @Column(name = "db_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '数据库名'")
    private String dbName;

    @Column(name = "db_username", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '数据库用户'")
    private String dbUsername;

    @Column(name = "db_password", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '数据库密码'")
    private String dbPassword;

    @Column(name = "db_admin", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT 'DBA账号'")
    private String dbAdmin;

    /**
     * AESSerializer applies only when this entity is written as JSON. The column, getDbAdminPwd
     * and setDbAdminPwd all hold the value exactly as it was set, so anything reading the getter
     * sees that value, not the serialized form.
     */
    @Column(name = "db_admin_pwd", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT 'DBA密码'")
    @JsonSerialize(using = AESSerializer.class)
    private String dbAdminPwd;

    @Column(name = "archery_id", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT 'Archery账号'")
    private String archeryId;

    @Column(name = "archery_url", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT 'Archery地址'")
    private String archeryUrl;

    /**
     * Same JSON-only handling as dbAdminPwd; the column and the getter keep the value as it was
     * set.
     */
    @Column(name = "archery_pwd", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT 'Archery密码'")
    @JsonSerialize(using = AESSerializer.class)
    private String archeryPwd;

    /**
     * Each cost id is stored beside its display name. Nothing in this class keeps a pair in step,
     * so a change to one needs the other set too.
     */
    @Column(name = "cost_dept_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '费用部门id'")
    private String costDeptId;

    @Column(name = "cost_dept_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '费用部门'")
    private String costDeptName;

    @Column(name = "cost_emp_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '费用人员id'")
    private String costEmpId;

    @Column(name = "cost_emp_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '费用人员'")
    private String costEmpName;

    @Column(name = "res_acquire_mode", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '资源取得方式'")
    private Integer resAcquireMode;

    /**
     * Tells whether orderSid points at an order or a pre-order. The numeric codes are not defined
     * in this class, and a null leaves orderSid ambiguous.
     */
    @Column(name = "source_flag", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '来源（订单/预订单）'")
    private Integer sourceFlag;

    @Column(name = "tag", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '标签'")
    private String tag;

    @Column(name = "remark", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getCloud() {
        return cloud;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getActualCore() {
        return actualCore;
    }

    public void setActualCore(String actualCore) {
        this.actualCore = actualCore;
    }

    public String getActualMemory() {
        return actualMemory;
    }

    public void setActualMemory(String actualMemory) {
        this.actualMemory = actualMemory;
    }

    public LocalDateTime getApplicantDate() {
        return applicantDate;
    }

    public void setApplicantDate(LocalDateTime applicantDate) {
        this.applicantDate = applicantDate;
    }

    public String getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(Integer caseNumber) {
        this.caseNumber = caseNumber;
    }

    public LocalDateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDateTime startDate) {
        this.startDate = startDate;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getDbUsername() {
        return dbUsername;
    }

    public void setDbUsername(String dbUsername) {
        this.dbUsername = dbUsername;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public String getDbAdmin() {
        return dbAdmin;
    }

    public void setDbAdmin(String dbAdmin) {
        this.dbAdmin = dbAdmin;
    }

    public String getDbAdminPwd() {
        return dbAdminPwd;
    }

    public void setDbAdminPwd(String dbAdminPwd) {
        this.dbAdminPwd = dbAdminPwd;
    }

    public String getArcheryId() {
        return archeryId;
    }

    public void setArcheryId(String archeryId) {
        this.archeryId = archeryId;
    }

    public String getArcheryUrl() {
        return archeryUrl;
    }

    public void setArcheryUrl(String archeryUrl) {
        this.archeryUrl = archeryUrl;
    }

    public String getArcheryPwd() {
        return archeryPwd;
    }

    public void setArcheryPwd(String archeryPwd) {
        this.archeryPwd = archeryPwd;
    }

    public String getCostDeptId() {
        return costDeptId;
    }

    public void setCostDeptId(String costDeptId) {
        this.costDeptId = costDeptId;
    }

    public String getCostDeptName() {
        return costDeptName;
    }

    public void setCostDeptName(String costDeptName) {
        this.costDeptName = costDeptName;
    }

    public String getCostEmpId() {
        return costEmpId;
    }

    public void setCostEmpId(String costEmpId) {
        this.costEmpId = costEmpId;
    }

    public String getCostEmpName() {
        return costEmpName;
    }

    public void setCostEmpName(String costEmpName) {
        this.costEmpName = costEmpName;
    }

    public Integer getResAcquireMode() {
        return resAcquireMode;
    }

    public void setResAcquireMode(Integer resAcquireMode) {
        this.resAcquireMode = resAcquireMode;
    }

    public Integer getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(Integer sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
