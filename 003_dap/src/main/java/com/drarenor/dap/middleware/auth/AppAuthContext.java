/*
 * Holds the authorization state for a request: the authenticated user and system, request details,
 * result type and AuthResult, device type, client IP, and an internal-call flag with its info. It
 * is a mutable bean filled in through setters; for example, DefaultDapSecuritySupport sets the
 * system on the instance it gets from AppAuthContextHolder. Only user and system take part in
 * equality and hashing, so two contexts with different request data still compare equal.
 */
package com.drarenor.dap.middleware.auth;

import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.InternalInfo;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;

import eu.bitwalker.useragentutils.DeviceType;

import java.io.Serializable;
import java.util.Objects;

public class AppAuthContext implements Serializable {

    private AuthoredUser authoredUser;
    private AuthoredSys authoredSys;
    private boolean mask;
    private String routerKey;
    private RequestInfo requestInfo;
    /**
     * The value stays "IMPLICIT_DENY" until setResultType is called, so a context whose result is
     * never recorded still has a non-null type.
     */
    private String resultType = "IMPLICIT_DENY";
    /**
     * The field is non-null from construction, so getAuthResult needs no null check unless
     * setAuthResult(null) is called.
     */
    private AuthResult authResult = new AuthResult();

    // 设备类型
    private DeviceType deviceType = DeviceType.UNKNOWN;
    // 客户端的原始ip
    private String clientIP;

    private boolean internal;
    private InternalInfo internalInfo;

    /**
     * The no-arg constructor leaves both user and system null.
     */
    public AppAuthContext() {
    }

    public AppAuthContext(AuthoredUser authoredUser, AuthoredSys authoredSys) {
        this.authoredUser = authoredUser;
        this.authoredSys = authoredSys;
    }

    public AuthoredUser getAuthoredUser() {
        return authoredUser;
    }

    public void setAuthoredUser(AuthoredUser authoredUser) {
        this.authoredUser = authoredUser;
    }

    public AuthoredSys getAuthoredSys() {
        return authoredSys;
    }

    public void setAuthoredSys(AuthoredSys authoredSys) {
        this.authoredSys = authoredSys;
    }

    public boolean isMask() {
        return mask;
    }

    public void setMask(boolean mask) {
        this.mask = mask;
    }

    public String getRouterKey() {
        return routerKey;
    }

    public void setRouterKey(String routerKey) {
        this.routerKey = routerKey;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public AuthResult getAuthResult() {
        return authResult;
    }

    public void setAuthResult(AuthResult authResult) {
        this.authResult = authResult;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public InternalInfo getInternalInfo() {
        return internalInfo;
    }

    public void setInternalInfo(InternalInfo internalInfo) {
        this.internalInfo = internalInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppAuthContext that = (AppAuthContext) o;
        // The user comparison calls equals directly and throws NullPointerException when this
        // context has no user, as after the no-arg constructor. The system comparison uses
        // null-safe Objects.equals, and AuthoredSys compares only its sid.
        return authoredUser.equals(that.authoredUser) && Objects.equals(authoredSys, that.authoredSys);
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals. Changing the user or system while the
        // context sits in a hash-based collection therefore changes the bucket it belongs in.
        return Objects.hash(authoredUser, authoredSys);
    }
}
