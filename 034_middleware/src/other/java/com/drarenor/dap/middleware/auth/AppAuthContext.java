/*
 * Holds the per-request authorization state: the caller's user and application, header flags,
 * request details and the access result. AppAuthContextFilter fills the request fields and result
 * type, but it sets neither the user nor the application. Equality and hashing use only the user
 * and the application, so two contexts with the same identities but different requests compare
 * equal.
 */
package com.drarenor.dap.middleware.auth;

import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;

import eu.bitwalker.useragentutils.DeviceType;

import java.io.Serializable;
import java.util.Objects;

/**
 * 上下文
 *
 */
public class AppAuthContext implements Serializable {

    private AuthoredUser authoredUser;

    private AuthoredSys authoredSys;

    private boolean mask;

    private String routerKey;

    private RequestInfo requestInfo;

    /**
     * Same text as RamResult.IMPLICIT_DENY, and it stays so unless a filter sets ALLOW, as
     * AppAuthContextFilter does for policy-allowed URIs.
     */
    private String resultType = "IMPLICIT_DENY";

    /**
     * Starts as a fresh instance, so getAuthResult does not return null unless a caller sets null.
     */
    private AuthResult authResult = new AuthResult();

    /**
     * Stays UNKNOWN until the context filter stores the device type it derives from the request.
     */
    private DeviceType deviceType = DeviceType.UNKNOWN;

    private String clientIP;

    public AppAuthContext(){
    }

    public AppAuthContext(AuthoredUser authoredUser, AuthoredSys authoredSys){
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppAuthContext that = (AppAuthContext) o;
        // AuthoredSys compares by sid alone, so contexts that differ only in application id can
        // still be equal.
        return Objects.equals(authoredUser, that.authoredUser) && Objects.equals(authoredSys, that.authoredSys);
    }

    @Override
    public int hashCode() {
        return Objects.hash(authoredUser, authoredSys);
    }
}
