/*
 * Records one tenant–user membership event in table inviteduserhistory: a tenant inviting a user,
 * a user applying to a tenant, or a tenant delegating a user. Three factory methods each build a
 * fresh record for one kind of event, stamp the request time with LocalDateTime.now() and set a
 * starting status from IamConstants.AcceptedStatus. The type flag separates invitations (false)
 * from applications (true), and mode records whether the user was addressed by email, mobile phone
 * or user sid. The confirm date and the status can be changed afterwards through the setters.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.constant.IamConstants;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.springframework.util.ObjectUtils;

@Entity
@Table(name = "inviteduserhistory")
public class InvitedUserHistory extends BaseEntity {

    /**
     * 歷史記錄 對方Tenant的SID
     */
    private long tenantSid;

    /**
     * 用戶Sid，未知時為-1
     */
    private long userSid;

    /**
     * 用戶郵件地址 以email邀請時使用
     */
    private String userEmail;

    /**
     * 電話號碼 以手機邀請時使用
     */
    private String userTel;

    /**
     * false:邀請用戶 true: 用戶申請
     */
    private Boolean type;

    /**
     * 記錄這個邀請 生成這條邀請所用的方法
     */
    private String mode;

    /**
     * 邀請或申請的內容
     */
    private String content;

    /**
     * 接受過後 會加到User的組織
     */
    private String org_2;

    /**
     * 接受過後 會加到User的角色
     */
    private String role;

    /**
     * 接受過後 會加到User的app
     */
    private String app;

    /**
     * 發送申請的Date
     */
    @Column(name = "request_date",columnDefinition = "DATETIME")
    private LocalDateTime requestDate;

    /**
     * 確認的時間
     */
    @Column(name = "confirm_date",columnDefinition = "DATETIME")
    private LocalDateTime confirmDate;

    /**
     * 歷史記錄 接受狀態
     */
    private String acceptedStatus;

    /**
     * 微信
     */
    private String wechat;

    /**
     * Null means no due date was set; none of the factory methods or constructors fill it in.
     */
    @Column(name = "due_date", columnDefinition = "datetime(0) NULL DEFAULT NULL COMMENT '权限到期日'")
    private LocalDateTime dueDate;

    /**
     * userType and used start as false in every new object, including those the factory methods
     * return, since those methods all create the record with the no-argument constructor.
     */
    @Column(name = "user_type", columnDefinition = "bit(1) DEFAULT 0 COMMENT '用户性质 1：外部用户 0：一般用户'")
    private Boolean  userType = false;

    /**
     * 员工编号
     */
    @Column(name = "emp_id", columnDefinition = "VARCHAR(100) DEFAULT '' COMMENT '员工编号'")
    private String empId;

    /**
     * 是否已使用
     */
    @Column(name = "used")
    private Boolean used = false;

    /**
     * 生成租戶邀請用戶的歷史記錄
     * @param tenantSid 對方TenantSid
     * @param type 類別 0:email 1:手機 其他:userSid
     * @param userAccount email、手機號碼或userSid
     * @param content 邀請內容
     * @return 邀請歷史記錄
     */
    public InvitedUserHistory generateHistoryTenantInviteUser(long tenantSid, Integer type, String userAccount, String content) {
        // Builds and returns a new record and leaves the object it is called on unchanged, so any
        // instance can serve as the factory.
        InvitedUserHistory history = new InvitedUserHistory();
        history.setType(false); //是邀請還是申請
        history.setContent(content);
        // nullSafeEquals(0, type) is false for a null type, so null falls through to the userId
        // branch like any other code.
        if (ObjectUtils.nullSafeEquals(0, type)) {
            // -1 marks a user not yet known by sid, and the account string is kept as the email
            // address.
            history.setUserSid(-1);
            history.setMode("email");
            history.setUserEmail(userAccount);
        } else if (ObjectUtils.nullSafeEquals(1, type)) {
            history.setUserSid(-1);
            history.setMode("mobilephone1");
            history.setUserTel(userAccount);
        } else {
            // Any type other than 0 or 1, null included, treats userAccount as a numeric sid. For
            // example, type 2 with "1024" gives userSid 1024, while a non-numeric account makes
            // Long.parseLong throw NumberFormatException and no record is returned.
            history.setMode("userId");
            history.setUserSid(Long.parseLong(userAccount));
        }
        history.setTenantSid(tenantSid);
        history.setRequestDate(LocalDateTime.now());

        // Every invitation starts in InvitedWaitAgree, and its confirmDate stays null.
        history.setAcceptedstatus(IamConstants.AcceptedStatus.InvitedWaitAgree.toString());
        return history;
    }

    /**
     * Builds a record for a delegation, which is confirmed at once: request and confirm dates are
     * both stamped now and the status is Delegate. The two now() calls run separately, so the
     * confirm time can trail the request time slightly. The target is always a known user sid, and
     * org, role and app are stored as given.
     */
    public InvitedUserHistory generateHistoryTenantDelegateUser(long tenantSid, long userSid, String org, String role, String app) {
        InvitedUserHistory history = new InvitedUserHistory();
        history.setType(false); //是邀請還是申請
        history.setContent("");
        history.setUserSid(userSid);
        history.setMode("userId");
        history.setTenantSid(tenantSid);
        history.setRequestDate(LocalDateTime.now());
        history.setConfirmDate(LocalDateTime.now());
        history.setAcceptedstatus(IamConstants.AcceptedStatus.Delegate.toString());
        history.setOrg(org);
        history.setRole(role);
        history.setApp(app);
        return history;
    }

    /**
     * Builds a user's application to join a tenant. Type true marks it as an application rather
     * than an invitation, the status starts at ApplyWaitAgree and confirmDate stays null.
     */
    public InvitedUserHistory generateHistoryUserApplyTenant(long tenantSid,long userSid, String content) {
        InvitedUserHistory history = new InvitedUserHistory();
        history.setType(true);//是邀請還是申請
        history.setMode("userId");
        history.setContent(content);
        history.setUserSid(userSid);
        history.setTenantSid(tenantSid);
        history.setRequestDate(LocalDateTime.now());
        history.setAcceptedstatus(IamConstants.AcceptedStatus.ApplyWaitAgree.toString());
        return history;
    }

    public InvitedUserHistory() {

    }

    /**
     * Builds a pending record straight from a tenant and a user by reading their sids. Unlike the
     * factory methods, it sets email and tel to empty strings rather than leaving them null.
     */
    public InvitedUserHistory(Tenant tenant, User user, String content) {
        this.tenantSid = tenant.getSid();
        this.userSid = user.getSid();
        this.type = false; //是邀請還是申請
        this.userEmail = "";
        this.userTel = "";
        this.mode = "userId";
        this.content = content;
        this.requestDate = LocalDateTime.now();
        this.acceptedStatus = IamConstants.AcceptedStatus.ApplyWaitAgree.toString();
    }

    /**
     * The sids are stored as primitive long, so these getters box them and never return null. An
     * unset sid reads 0, apart from the -1 the invite factory uses for users not yet known.
     */
    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public Long getUserSid() {
        return userSid;
    }

    public void setUserSid(Long userSid) {
        this.userSid = userSid;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public Boolean getType() {
        return type;
    }

    public void setType(Boolean type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public LocalDateTime getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(LocalDateTime requestDate) {
        this.requestDate = requestDate;
    }

    public LocalDateTime getConfirmDate() {
        return confirmDate;
    }

    public void setConfirmDate(LocalDateTime confirmDate) {
        this.confirmDate = confirmDate;
    }

    public String getAcceptedStatus() {
        return acceptedStatus;
    }

    public void setAcceptedstatus(String acceptedStatus) {
        this.acceptedStatus = acceptedStatus;
    }

    /**
     * Overloads of the boxed setters above: a primitive argument selects these, a Long argument
     * selects the boxed ones.
     */
    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public void setUserSid(long userSid) {
        this.userSid = userSid;
    }

    /**
     * The org value lives in field org_2. getOrg, getRole and getApp return the string "[]" when
     * their field is null, so callers always receive a non-null string.
     */
    public String getOrg() {
        return org_2 == null ? "[]" : org_2;
    }

    public void setOrg(String org) {
        this.org_2 = org;
    }

    public String getRole() {
        return role == null ? "[]" : role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getApp() {
        return app == null ? "[]" : app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public LocalDateTime getDueDate() {
        return dueDate;
    }

    public void setDueDate(LocalDateTime dueDate) {
        this.dueDate = dueDate;
    }

    public Boolean getUserType() {
        return userType;
    }

    public void setUserType(Boolean userType) {
        this.userType = userType;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public Boolean getUsed() {
        return used;
    }

    public void setUsed(Boolean used) {
        this.used = used;
    }
}
