/*
 * Pairs an org sid and uri with an OrgQueryParameter; plain accessors only.
 */
package com.drarenor.dap.middleware.iam.domain.org;

public class OrgBean {
    /**
     * Primitive, so an unset sid reads as 0.
     */
    private long sid;
    private String uri;

    private OrgQueryParameter queryParameter;

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getSid() {
        return sid;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public OrgQueryParameter getQueryParameter() {
        return queryParameter;
    }

    public void setQueryParameter(OrgQueryParameter queryParameter) {
        this.queryParameter = queryParameter;
    }
}
