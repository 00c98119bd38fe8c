package com.drarenor.dap.middleware.omc.support.esign.domain;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A sign flow request carrying its documents and signers, a callback URL, a redirect URL, a
 * business number and a subject.
 */
public class SignFlow {

    private String bizNo;
    private String callbackUrl;
    private String comments;
    private String initiatorAccountId;
    private String redirectUrl;
    private String signSceneNo;
    /**
     * A LocalDateTime carries no zone; the instant it stands for depends on the zone its reader
     * assumes.
     */
    private LocalDateTime signValidity;
    private String subject;
    /**
     * signDocs and signers stay null until set; nothing here creates empty lists.
     */
    private List<SignDoc> signDocs;
    private List<Signer> signers;

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getInitiatorAccountId() {
        return initiatorAccountId;
    }

    public void setInitiatorAccountId(String initiatorAccountId) {
        this.initiatorAccountId = initiatorAccountId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getSignSceneNo() {
        return signSceneNo;
    }

    public void setSignSceneNo(String signSceneNo) {
        this.signSceneNo = signSceneNo;
    }

    public LocalDateTime getSignValidity() {
        return signValidity;
    }

    public void setSignValidity(LocalDateTime signValidity) {
        this.signValidity = signValidity;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<SignDoc> getSignDocs() {
        return signDocs;
    }

    public void setSignDocs(List<SignDoc> signDocs) {
        this.signDocs = signDocs;
    }

    public List<Signer> getSigners() {
        return signers;
    }

    public void setSigners(List<Signer> signers) {
        this.signers = signers;
    }
}
