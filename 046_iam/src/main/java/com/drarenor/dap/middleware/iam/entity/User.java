package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.iam.constant.enums.CloudTypeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.UserTypeEnum;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityVO;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.user.RegisterUserVO;
import com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdl.domain.AdInfo;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A user account. type 0 is a cloud user, 1 an enterprise (internal) user. An AD account's id is
 * "tenantId$account". name and telephone may be stored AES-encrypted as hex, so they are wide.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "user", uniqueConstraints = @UniqueConstraint(name = "uk_user_id", columnNames = {"id"}))
public class User extends BaseEntityWithId {

    // Only the first "$" splits an AD id, so the account part may itself contain "$".
    private static final String AD_SEPARATOR = "$";

    @Column(length = 512)
    private String name;

    @Column(length = 100)
    private String nickname;

    @Column(name = "alias_id", length = 100)
    private String aliasId;

    @Column(length = 100)
    private String email;

    @Column(length = 512)
    private String telephone;

    @Column(name = "cellphone_prefix", length = 20)
    private String cellphonePrefix;

    @Column(length = 100)
    private String phone;

    @Column(length = 100)
    private String wechat;

    // The RegisterUserVO constructor stores DigestUtils.sha256 of the plain password here and does
    // not read salt.
    @Column(length = 200)
    private String password;

    @Column(length = 100)
    private String salt;

    @Column(name = "pw_date")
    private LocalDateTime pwDate;

    @Column(columnDefinition = "INT(2) DEFAULT 0")
    private Integer type;

    @Column(name = "come_from", length = 40)
    private String comeFrom;

    @Column(name = "default_tenant_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long defaultTenantSid;

    @Column(columnDefinition = "bit(1) DEFAULT 0")
    private boolean activated;

    @Column(columnDefinition = "bit(1) DEFAULT 0")
    private boolean changed;

    @Column(columnDefinition = "bit(1) DEFAULT 0")
    private boolean confirm;

    @Column(columnDefinition = "bit(1) DEFAULT 1")
    private boolean visible = true;

    @Column(columnDefinition = "bit(1) DEFAULT 0")
    private boolean readonly;

    @Column(columnDefinition = "bit(1) DEFAULT 0")
    private boolean enterprise;

    // A Boolean, so it stays null on users built from AdInfo. The RegisterUserVO constructor sets
    // it to false.
    @Column(name = "agree_agreement", columnDefinition = "bit(1) DEFAULT 0")
    private Boolean agreeAgreement;

    @Column(name = "dev_agreement_signed", columnDefinition = "bit(1) DEFAULT 0")
    private boolean devAgreementSigned;

    @Column(name = "double_check", columnDefinition = "bit(1) DEFAULT 0")
    private Boolean doubleCheck;

    @Column(name = "due_date")
    private LocalDateTime dueDate;

    @Column(name = "head_image_url", length = 500)
    private String headImageUrl;

    @Column(length = 500)
    private String remark;

    @Column(length = 200)
    private String address;

    @Column(length = 200)
    private String purpose;

    @Column(name = "one_id", length = 100)
    private String oneId;

    @Column(name = "identity_code_accept_type", length = 40)
    private String identityCodeAcceptType;

    // Transient, so it is never persisted and is null on a loaded user until it is set again.
    @Transient
    private IntellyIdentityVO identity;

    /**
     * A self-registered user with its password hashed; on a cloud deployment a cloud user, on a
     * ground (on-premise) deployment an enterprise user.
     */
    public User(RegisterUserVO vo, Integer cloud) {
        setId(vo.getId());
        this.name = vo.getName();
        this.email = vo.getEmail();
        this.telephone = vo.getTelephone();
        this.comeFrom = vo.getComeFrom();
        // A null password stays null rather than being hashed. pwDate below is set either way.
        this.password = vo.getPassword() == null ? null : DigestUtils.sha256(vo.getPassword());
        this.pwDate = LocalDateTime.now();
        this.type = CloudTypeEnum.isCloud(cloud) ? UserTypeEnum.NORMAL.getCode() : UserTypeEnum.INTERNAL.getCode();
        this.activated = true;
        this.changed = true;
        this.purpose = "normal";
        // Set explicitly, so the Boolean is false rather than null on a new registered user.
        this.agreeAgreement = false;
    }

    /**
     * A cloud user first signing in with an AD account; the mail address is the user id.
     */
    public User(AdInfo info) {
        // The mail becomes the id. A mail equal to an existing user id breaks uk_user_id on
        // insert.
        setId(info.getMail());
        this.name = info.getName();
        this.email = info.getMail();
        // Always NORMAL whatever the deployment, unlike the RegisterUserVO constructor.
        this.type = UserTypeEnum.NORMAL.getCode();
        this.comeFrom = IdentityType.ad.name();
        this.activated = true;
        this.changed = true;
    }

    /**
     * A cloud (not enterprise) user.
     */
    public boolean normal() {
        // Uses equals on the enum code, so a null type counts as not normal.
        return UserTypeEnum.NORMAL.getCode().equals(type);
    }

    /**
     * Takes the real name of a confirmed identity application.
     */
    public void completeIdentity(IntellyIdentityApplication application) {
        // Only name changes; email, telephone and the other fields stay as they were.
        this.name = application.getName();
    }

    public static boolean isADAccount(String userId) {
        // Any id with "$" anywhere in it counts as AD. null is not an AD account.
        return userId != null && userId.contains(AD_SEPARATOR);
    }

    /**
     * The account part of an AD id ("tenantId$account"); any other id unchanged.
     */
    public static String getIdOfEnterpriseUser(String userId) {
        // For example, "t01$jack" gives "jack" and "a$b$c" gives "b$c". A null id returns null.
        return isADAccount(userId) ? userId.substring(userId.indexOf(AD_SEPARATOR) + 1) : userId;
    }

    /**
     * The tenant part of an AD id, or null for any other id.
     */
    public static String getTenantIdOfEnterpriseUser(String userId) {
        // For example, "t01$jack" gives "t01" and "a$b$c" gives "a".
        return isADAccount(userId) ? userId.substring(0, userId.indexOf(AD_SEPARATOR)) : null;
    }
}
