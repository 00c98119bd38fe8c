package com.drarenor.dap.middle.encrypt.domain;

import java.util.List;
import java.util.Map;

/**
 * IAM's answer about an app's secrets: the current one, or every enabled one with its
 * {@code expireTime} (yyyy-MM-dd HH:mm:ss).
 */
public class AppSecretVO {

    private String id;

    /**
     * The current secret.
     */
    private String appSecret;

    /**
     * Each map is one enabled secret. Its expireTime is in the format given above.
     */
    private List<Map<String, String>> appSecretList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public List<Map<String, String>> getAppSecretList() {
        return appSecretList;
    }

    public void setAppSecretList(List<Map<String, String>> appSecretList) {
        this.appSecretList = appSecretList;
    }
}
