package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A user's application to try a product for a while; apply_code is a running number.
 */
@Getter
@Setter
@Entity
@Table(name = "intelly_experience_application")
public class IntellyExperienceApplication extends BaseEntity {

    /**
     * A primitive: an unset user_sid is stored as 0.
     */
    @Column(name = "user_sid")
    private long userSid;

    @Column(name = "goods_sid")
    private Long goodsSid;

    @Column(name = "goods_code", length = 100)
    private String goodsCode;

    @Column(name = "goods_name", length = 200)
    private String goodsName;

    @Column(name = "apply_code", length = 40)
    private String applyCode;

    @Column(name = "source_code", length = 100)
    private String sourceCode;

    /**
     * Integer here while authStatus and extensionStatus are int: a null status is inserted as
     * null, the others as 0.
     */
    @Column(columnDefinition = "INT(2) DEFAULT 0")
    private Integer status;

    @Column(name = "auth_status", columnDefinition = "INT(2) DEFAULT 0")
    private int authStatus;

    @Column(name = "extension_status", columnDefinition = "INT(2) DEFAULT 0")
    private int extensionStatus;

    /**
     * No check here that effectiveDate comes before expireDate.
     */
    @Column(name = "effective_date")
    private LocalDateTime effectiveDate;

    @Column(name = "expire_date")
    private LocalDateTime expireDate;

    @Column(name = "real_name", length = 100)
    private String realName;

    @Column(length = 100)
    private String email;

    @Column(length = 40)
    private String experience;

    @Column(length = 40)
    private String occupation;

    @Column(length = 100)
    private String industry;

    @Column(length = 500)
    private String url;

    @Column(name = "apply_remark", length = 500)
    private String applyRemark;

    @Column(length = 500)
    private String remark;

    @Column(name = "extension_remark", length = 500)
    private String extensionRemark;

    @Column(name = "extension_review_remark", length = 500)
    private String extensionReviewRemark;
}
