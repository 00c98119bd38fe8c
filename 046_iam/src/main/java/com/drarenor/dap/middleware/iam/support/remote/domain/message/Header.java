/*
 * Holds the target type string of a message header; the setter accepts any value.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain.message;

public class Header {

//    MAIL, SMS
    private String targetType;

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetType() {
        return targetType;
    }

}
