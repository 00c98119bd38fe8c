/*
 * Maps a row of userrelationwithtenant, a user's membership in a tenant with visibility flags, a
 * permission due date, a user type and a card id. @DynamicInsert makes Hibernate leave null fields
 * out of the INSERT so the table defaults fill them. The constructors build either a bare
 * user–tenant pair or a copy of a UserVO. The unique key allows one membership per user per
 * tenant, and tenant_sid is indexed for lookups by tenant.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.domain.user.UserVO;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.DynamicInsert;

@DynamicInsert
@Entity
@Table(name = "userrelationwithtenant",
        uniqueConstraints = {@UniqueConstraint(name = "uk_userintenant_usersid_tenantsid",
                columnNames = {"USER_SID", "TENANT_SID"})},
        indexes = {@Index(name = "idx_userintenant_tenantsid", columnList = "tenant_sid")})
public class UserInTenant extends BaseEntity {
    @Column(name = "TENANT_SID", nullable = false)
    private long tenantSid;

    /**
     * users.sid
     */
    @Column(name = "USER_SID", nullable = false)
    private long userSid;

    // visible, userType and tenantVisible are primitives, so every insert includes them. Their
    // Java starting values match the column defaults of 1, 0 and 1.
    @Column(name = "visible", columnDefinition = "bit(1) DEFAULT 1")
    private boolean visible = true;

    // When dueDate is null, @DynamicInsert omits due_date and the column's far-future default
    // applies. A row built with new UserInTenant(5, 7) therefore gets that default rather than
    // violating NOT NULL.
    @Column(name = "due_date", columnDefinition = "DATETIME  NOT  NULL DEFAULT '9999-12-31 23:59:59' COMMENT '权限到期日'")
    private LocalDateTime dueDate;

    // Per the column comment, true marks an external user and false a regular user.
    @Column(name = "user_type", columnDefinition = "bit(1) DEFAULT 0 COMMENT '用户性质 1：外部用户 0：一般用户'")
    private boolean userType = false;

    // cardId is null unless set, and the insert then leaves it to the column's NULL default.
    @Column(name = "card_id", columnDefinition = "varchar(100) DEFAULT NULL COMMENT '卡片id'")
    private String cardId;

    @Column(name = "tenant_visible", columnDefinition = "bit(1) DEFAULT 1")
    private boolean tenantVisible = true;

    public UserInTenant() {

    }

    // Arguments come in user-then-tenant order, the reverse of the UserVO constructor. Both are
    // long, so a swapped call compiles and stores the ids the wrong way round.
    public UserInTenant(long userSid, long tenantSid) {
        this.userSid = userSid;
        this.tenantSid = tenantSid;
    }

    // Copies the user id, due date, visibility, disabled flag and user type from the view object;
    // tenantVisible and cardId keep their defaults. A null due date in the VO falls back to the
    // column default through @DynamicInsert.
    public UserInTenant(long tenantSid, UserVO userVO) {
        this.tenantSid = tenantSid;
        this.userSid = userVO.getSid();
        this.dueDate = userVO.getDueDate();
        this.visible = userVO.isVisible();
        this.setDisabled(userVO.isDisabled());
        this.userType = userVO.getUserType();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public long getUserSid() {
        return userSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public LocalDateTime getDueDate() {
        return dueDate;
    }

    public void setDueDate(LocalDateTime dueDate) {
        this.dueDate = dueDate;
    }

    public boolean isUserType() {
        return userType;
    }

    public void setUserType(boolean userType) {
        this.userType = userType;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public boolean isTenantVisible() {
        return tenantVisible;
    }

    public void setTenantVisible(boolean tenantVisible) {
        this.tenantVisible = tenantVisible;
    }
}
