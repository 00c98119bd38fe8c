package com.drarenor.dap.middleware.omc.support.esign.domain;

import java.util.List;

/**
 * The sign positions of one document, matched to a SignDoc by docFilekey.
 */
public class SignDocDetail {

    private String docFilekey;
    private List<SignPos> signPos;

    public String getDocFilekey() {
        return docFilekey;
    }

    public void setDocFilekey(String docFilekey) {
        this.docFilekey = docFilekey;
    }

    public List<SignPos> getSignPos() {
        return signPos;
    }

    public void setSignPos(List<SignPos> signPos) {
        this.signPos = signPos;
    }
}
