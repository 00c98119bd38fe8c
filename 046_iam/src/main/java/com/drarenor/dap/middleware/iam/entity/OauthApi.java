package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * One API, by module, path and HTTP method.
 */
@Getter
@Setter
@Entity
@Table(name = "oauth_api")
public class OauthApi extends BaseEntity {

    @Column(length = 100)
    private String module;

    @Column(length = 500)
    private String api;

    @Column(length = 20)
    private String method;
}
