/*
 * Tenant identity, a numeric sid plus a string id, together with four login-method switches for
 * AD, SAML, CAS and OIDC. Each switch is a boxed Boolean, so null, true and false are distinct,
 * and nothing here stops several of them from being true at once.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

public class TenantDTO {
    /**
     * Null until set; the tenant can be referred to by this sid, by id, or by both.
     */
    private Long sid;

    private String id;

    private Boolean adLogin;

    private Boolean samlLogin;

    private Boolean casLogin;

    private Boolean oidcLogin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getAdLogin() {
        return adLogin;
    }

    public void setAdLogin(Boolean adLogin) {
        this.adLogin = adLogin;
    }

    public Boolean getSamlLogin() {
        return samlLogin;
    }

    public void setSamlLogin(Boolean samlLogin) {
        this.samlLogin = samlLogin;
    }

    public Boolean getCasLogin() {
        return casLogin;
    }

    public void setCasLogin(Boolean casLogin) {
        this.casLogin = casLogin;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Boolean getOidcLogin() {
        return oidcLogin;
    }

    public void setOidcLogin(Boolean oidcLogin) {
        this.oidcLogin = oidcLogin;
    }
}
