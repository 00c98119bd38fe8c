/*
 * Represents a calling application by a numeric sid, a string id, login and check flags, its token
 * and token-expiry settings. The two static helpers decode an app JWT and read its "id" claim.
 * They differ on empty input: obtainAppId returns null, while obtainApp returns an empty instance.
 * Equality and hashing rest on sid alone.
 */
package com.drarenor.dap.middleware.auth;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.UnauthorizedException;

import java.io.Serializable;
import java.util.Objects;

public class AuthoredSys implements Serializable {

    private long sid;
    private String id;
    /**
     * multiLogin starts true, while the other flags start false.
     */
    private boolean multiLogin = true;
    private boolean inside;
    private boolean platform;
    private boolean doubleCheck;
    private String token;
    // 判断应用配置是否可以把token过期时间自定义
    private boolean customizeTokenExpired = false;
    // 记录当前token过期时间
    private long tokenExpire;
    // 判断租户是否可以调整有效时间
    private boolean allowTenantAdjustTime = false;

    /**
     * The no-arg constructor leaves id null and sid 0.
     */
    public AuthoredSys(){

    }

    public AuthoredSys(String id) {
        this.id = id;
    }

    public AuthoredSys(long sid, String id) {
        this.sid = sid;
        this.id = id;
    }

    public static String obtainAppId(String appToken) {
        // A null or empty token yields null instead of raising an error.
        if (StrUtils.isEmpty(appToken)) {
            return null;
        }

        try {
            DecodedJWT jwt = JWT.decode(appToken);
            // A token with no "id" claim returns null here rather than throwing.
            return jwt.getClaim("id").asString();
        } catch (Exception e) {
            // Any decoding failure is rethrown as APP_TOKEN_INVALID, carrying the decoder's
            // message.
            throw new UnauthorizedException(CommonErrorCode.APP_TOKEN_INVALID, e.getMessage());
        }
    }

    public static AuthoredSys obtainApp(String appToken) {
        if (StrUtils.isEmpty(appToken)) {
            // An empty token gives an AuthoredSys with a null id and sid 0 instead of an
            // exception.
            return new AuthoredSys();
        }

        try {
            DecodedJWT jwt = JWT.decode(appToken);
            String id = jwt.getClaim("id").asString();
            // The new instance carries only the id, so its sid is 0 until setSid is called.
            if (StrUtils.isNotEmpty(id)){
                return new AuthoredSys(id);
            }
        } catch (Exception e) {
            throw new UnauthorizedException(CommonErrorCode.APP_TOKEN_INVALID, e.getMessage());
        }

        // This is reached when the decoded id is null or empty, and the exception carries the raw
        // token.
        throw new UnauthorizedException(CommonErrorCode.APP_TOKEN_INVALID, appToken);
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isMultiLogin() {
        return multiLogin;
    }

    public void setMultiLogin(boolean multiLogin) {
        this.multiLogin = multiLogin;
    }

    public boolean isInside() {
        return inside;
    }

    public void setInside(boolean inside) {
        this.inside = inside;
    }

    public boolean isPlatform() {
        return platform;
    }

    public void setPlatform(boolean platform) {
        this.platform = platform;
    }

    public boolean isDoubleCheck() {
        return doubleCheck;
    }

    public void setDoubleCheck(boolean doubleCheck) {
        this.doubleCheck = doubleCheck;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isCustomizeTokenExpired() {
        return customizeTokenExpired;
    }

    public void setCustomizeTokenExpired(boolean customizeTokenExpired) {
        this.customizeTokenExpired = customizeTokenExpired;
    }

    public long getTokenExpire() {
        return tokenExpire;
    }

    public void setTokenExpire(long tokenExpire) {
        this.tokenExpire = tokenExpire;
    }

    public boolean isAllowTenantAdjustTime() {
        return allowTenantAdjustTime;
    }

    public void setAllowTenantAdjustTime(boolean allowTenantAdjustTime) {
        this.allowTenantAdjustTime = allowTenantAdjustTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuthoredSys that = (AuthoredSys) o;
        // Only sid is compared, so two instances built by obtainApp with different ids both have
        // sid 0 and compare equal until their sids are set.
        return sid == that.sid;
    }

    @Override
    public int hashCode() {
        // Hashing uses sid alone, which keeps it consistent with equals.
        return Objects.hash(sid);
    }
}
