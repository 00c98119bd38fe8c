/*
 * Result of a password check: whether a change is required, plus a change type and notification
 * text as plain strings.
 */
package com.drarenor.dap.middleware.iam.domain.user;

public class CheckPasswordVO {

    /**
     * Primitive boolean, so it reads false when never set.
     */
    private boolean changeRequired;

    private String pwChangeType;

    private String pwChangeNotification;

    public boolean isChangeRequired() {
        return changeRequired;
    }

    public void setChangeRequired(boolean changeRequired) {
        this.changeRequired = changeRequired;
    }

    public String getPwChangeType() {
        return pwChangeType;
    }

    public void setPwChangeType(String pwChangeType) {
        this.pwChangeType = pwChangeType;
    }

    public String getPwChangeNotification() {
        return pwChangeNotification;
    }

    public void setPwChangeNotification(String pwChangeNotification) {
        this.pwChangeNotification = pwChangeNotification;
    }
}
