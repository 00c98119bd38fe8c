/*
 * Wraps a single SMS value in a bean with one getter and setter, unchecked.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain.message;

public class Contact {
    private String sms;

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getSms() {
        return sms;
    }
}
