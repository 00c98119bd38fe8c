package com.drarenor.dap.middleware.omc.support.esign.domain;

/**
 * One document of a sign flow. docFilekey is the key SignDocDetail also carries; docOrder is an
 * Integer and may be null.
 */
public class SignDoc {

    private String docFilekey;
    private String docName;
    private Integer docOrder;

    public String getDocFilekey() {
        return docFilekey;
    }

    public void setDocFilekey(String docFilekey) {
        this.docFilekey = docFilekey;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public Integer getDocOrder() {
        return docOrder;
    }

    public void setDocOrder(Integer docOrder) {
        this.docOrder = docOrder;
    }
}
