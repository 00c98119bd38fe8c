/*
 * RamSignInfo that also carries a developer key and a user token. Both are plain string fields,
 * each with its own getter and setter, and both are null until set.
 */
package com.drarenor.dap.middle.ram.domain.sign;

public class ApiSignInfo extends RamSignInfo {

    /**
     * 开发者Key
     */
    private String devKey;
    /**
     * 用户token
     */
    private String userToken;

    public String getDevKey() {
        return devKey;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
