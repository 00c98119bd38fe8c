/*
 * Persists an app secret record made of an id, the secret string and an expiry time. Four
 * constructors build it: an empty one for JPA, one from an AppSecretDTO that copies all three
 * values, one from an id and a secret, and a copy of another instance.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.domain.dev.AppSecretDTO;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "dev_appsecret")
public class DevAppSecret extends BaseEntity {
    @Column(name = "id")
    private String id;

    @Column(name = "app_secret")
    private String appSecret;

    @Column(name = "expire_time")
    private LocalDateTime expireTime;

    /**
     * Reads the three values through the DTO's getters, so a null DTO throws NullPointerException.
     */
    public DevAppSecret(AppSecretDTO appSecretDTO){
        this.id = appSecretDTO.getId();
        this.appSecret= appSecretDTO.getAppSecret();
        this.expireTime = appSecretDTO.getExpireTime();
    }

    public DevAppSecret(){}

    /**
     * Only id and appSecret are set here, and expireTime stays null.
     */
    public DevAppSecret(String id, String appSecret) {
        this.id = id;
        this.appSecret = appSecret;
    }

    /**
     * Copies only id and appSecret, so the new instance has a null expireTime whatever the source
     * holds.
     */
    public DevAppSecret(DevAppSecret devAppSecret) {
        this.id = devAppSecret.getId();
        this.appSecret = devAppSecret.getAppSecret();
    }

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

    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expire_time) {
        this.expireTime = expire_time;
    }

    /**
     * Builds the text from all three fields, and appSecret appears exactly as stored.
     */
    @Override
    public String toString() {
        return "DevAppSecret{" +
                "id='" + id + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", expireTime=" + expireTime +
                '}';
    }
}
