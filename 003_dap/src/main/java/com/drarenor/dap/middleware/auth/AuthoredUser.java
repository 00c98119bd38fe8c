package com.drarenor.dap.middleware.auth;

import java.io.Serializable;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Objects;

/**
 * The signed-in user of a request: user and tenant, the user token, and when the session was
 * created and last renewed.
 */
public class AuthoredUser implements Serializable {

    /**
     * One hour: 3,600,000 ms.
     */
    private static final long DEFAULT_RENEWAL_MILLIS = Duration.ofHours(1).toMillis();

    private long sid;
    private String userId;
    private String userName;
    private long tenantSid;
    private String tenantId;
    private String tenantName;
    private String token;
    private LocalDateTime createDate;
    private LocalDateTime modifyDate;

    /**
     * The user that anonymous requests run as.
     */
    public static AuthoredUser anonymous() {
        // sid and tenantSid stay 0, so all anonymous users are equal to each other.
        AuthoredUser user = new AuthoredUser();
        user.setUserId("anonymous");
        user.setUserName("anonymous");
        return user;
    }

    /**
     * Whether the session was last renewed more than an hour ago.
     */
    public boolean renewal() {
        return renewal(DEFAULT_RENEWAL_MILLIS);
    }

    /**
     * Whether the session was last renewed more than {@code millis} ago (or never).
     */
    public boolean renewal(long millis) {
        // The last renewal wins over creation. For example, with modifyDate at 10:00 and one hour,
        // this is true only after 11:00. At exactly 11:00 it is still false, because isBefore is
        // strict.
        LocalDateTime last = modifyDate != null ? modifyDate : createDate;
        // A user with neither date always counts as due for renewal.
        return last == null || last.plus(Duration.ofMillis(millis)).isBefore(LocalDateTime.now());
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public LocalDateTime getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(LocalDateTime modifyDate) {
        this.modifyDate = modifyDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuthoredUser that = (AuthoredUser) o;
        // Identity is sid and tenantSid only. Names, token and dates do not take part, and
        // hashCode uses the same two fields.
        return sid == that.sid && tenantSid == that.tenantSid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sid, tenantSid);
    }
}
