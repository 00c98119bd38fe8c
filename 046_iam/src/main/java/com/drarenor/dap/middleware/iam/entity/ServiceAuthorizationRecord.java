/*
 * Persists one connection of a user to a service authorization code: the code, the user SID, the
 * validity window, when and how it stopped, a remark, the agreement flag and the creator and
 * modifier names. Most members only read and write fields. setExtendData is the one with logic: it
 * stamps audit fields for a create or an update, and falls back to a fixed scheduler identity when
 * UserUtils yields no current user. Unlike ServiceAuthorizationCode it has no tenant base class
 * and no unique constraint, so one code may have many records. Its stop type also adds a value 2
 * for voluntary exit.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

@Entity
@Table(name = "service_authorization_record")
public class ServiceAuthorizationRecord extends BaseEntity {

    /**
     * @Fields code : 服务授权码
     */
    @Column(name = "code", columnDefinition = "VARCHAR(100) NOT NULL COMMENT '服务授权码'")
    private String code;

    /**
     * @Fields userSid : 连线用户SID
     */
    @Column(name = "user_sid", columnDefinition = "BIGINT(20) NOT NULL COMMENT '连线用户SID'")
    private long userSid;

    /**
     * @Fields stopType : 停用方式(0到期停用；1租户停用；2主动退出)
     */
    @Column(name = "stop_type", columnDefinition = "TINYINT(4) NULL DEFAULT NULL COMMENT '停用方式(0到期停用；1租户停用；2主动退出)'")
    private Integer stopType;

    /**
     * @Fields stopDate : 停用时间
     */
    @Column(name = "stop_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '停用时间'")
    private LocalDateTime stopDate;

    /**
     * @Fields remark : 备注说明
     */
    @Column(name = "remark", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '备注说明'")
    private String remark;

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

    @Column(name = "create_by_name", columnDefinition = "VARCHAR(255)  NULL COMMENT '创建人姓名'")
    private String createByName;

    @Column(name = "modify_by_name", columnDefinition = "VARCHAR(255)  NULL COMMENT '修改人姓名'")
    private String modifyByName;


    @Column(name = "account_authorization_agreement", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '是否同意授权代理协议，1-同意'")
    private boolean accountAuthorizationAgreement;




    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * userSid is a primitive long, so a record built without setting it reports 0 rather than
     * null.
     */
    public long getUserSid() {
        return userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    public Integer getStopType() {
        return stopType;
    }

    public void setStopType(Integer stopType) {
        this.stopType = stopType;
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

    public boolean isAccountAuthorizationAgreement() {
        return accountAuthorizationAgreement;
    }

    public void setAccountAuthorizationAgreement(boolean accountAuthorizationAgreement) {
        this.accountAuthorizationAgreement = accountAuthorizationAgreement;
    }

    /**
     * Works on the record passed in rather than on this, so the target can be a different instance
     * from the caller. A type of 0 takes the create branch and any other value takes the update
     * branch. A null type fails with a NullPointerException when unboxed for the comparison. In
     * both branches the modifier id and name are written last, so they override whatever the
     * EntityUtils call set for them.
     */
    public void setExtendData(ServiceAuthorizationRecord serviceAuthorizationRecord, Integer type) {
        if (0 == type) {
            EntityUtils.setCreateFields(serviceAuthorizationRecord);
            // Only the create branch copies the current user into the creator fields. It uses the
            // raw UserUtils values with no scheduler fallback, so a create with no current user
            // stores whatever UserUtils returns, even if empty.
            serviceAuthorizationRecord.setCreateById(UserUtils.getUserId());
            serviceAuthorizationRecord.setCreateByName(UserUtils.getUserName());
        } else {
            EntityUtils.setModifyFields(serviceAuthorizationRecord);
        }

        //取不到当前用户时（如后台排程），修改人设置为排程的特定值
        String modifyId  = StringUtils.isEmpty(UserUtils.getUserId())  ? "schedule" : UserUtils.getUserId();
        String modifyName = StringUtils.isEmpty(UserUtils.getUserName()) ? "后台排程" : UserUtils.getUserName();

        // Example: in a background job where getUserId() returns null and getUserName() returns
        // "", the record gets modifyById "schedule" and modifyByName "后台排程". With a logged-in user
        // u1, both values come from UserUtils unchanged.
        serviceAuthorizationRecord.setModifyById(modifyId);
        serviceAuthorizationRecord.setModifyByName(modifyName);


    }
}
