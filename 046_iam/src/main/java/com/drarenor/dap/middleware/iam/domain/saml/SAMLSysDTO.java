/*
 * Carries a system's SAML registration data: a name, success, failure and logout callback URLs,
 * and free content. Bean validation requires the name and the success and failure URLs to be
 * non-blank. Equality and hashing use the name and the three URLs and ignore the content.
 */
package com.drarenor.dap.middleware.iam.domain.saml;

import java.util.Objects;

import javax.validation.constraints.NotBlank;

public class SAMLSysDTO {
    /**
     * Not validated and not part of equals or hashCode, so two objects that differ only here
     * compare equal.
     */
    private String sysContent;

    @NotBlank
    private String sysName;


    @NotBlank
    private String successCallbackUrl;

    @NotBlank
    private String failCallbackUrl;

    private String logoutCallbackUrl;

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getSysContent() {
        return sysContent;
    }

    public void setSysContent(String sysContent) {
        this.sysContent = sysContent;
    }

    public String getSuccessCallbackUrl() {
        return successCallbackUrl;
    }

    public void setSuccessCallbackUrl(String successCallbackUrl) {
        this.successCallbackUrl = successCallbackUrl;
    }

    public String getFailCallbackUrl() {
        return failCallbackUrl;
    }

    public void setFailCallbackUrl(String failCallbackUrl) {
        this.failCallbackUrl = failCallbackUrl;
    }


    public String getLogoutCallbackUrl() {
        return logoutCallbackUrl;
    }

    public void setLogoutCallbackUrl(String logoutCallbackUrl) {
        this.logoutCallbackUrl = logoutCallbackUrl;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a plain
     * SAMLSysDTO, even when all four fields match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SAMLSysDTO that = (SAMLSysDTO) o;
        return Objects.equals(sysName, that.sysName) &&
            Objects.equals(successCallbackUrl, that.successCallbackUrl) &&
            Objects.equals(failCallbackUrl, that.failCallbackUrl) &&
            Objects.equals(logoutCallbackUrl, that.logoutCallbackUrl);
    }

    /**
     * Hashes exactly the four fields that equals compares, so equal objects get equal hashes;
     * Objects.hash accepts null fields.
     */
    @Override
    public int hashCode() {
        return Objects.hash(sysName, successCallbackUrl, failCallbackUrl,  logoutCallbackUrl);
    }
}
