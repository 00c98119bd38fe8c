package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * App token and secret of a developer app; id is the app id.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "dev_apptoken")
public class DevAppToken extends BaseEntityWithId {

    @Column(columnDefinition = "TEXT")
    private String token;

    @Column(name = "app_secret", length = 200)
    private String appSecret;

    /**
     * Argument order is token, then id, both Strings; appSecret stays null until set.
     */
    public DevAppToken(String token, String id) {
        this.token = token;
        setId(id);
    }
}
