package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "oauth_scope")
public class OauthScope extends BaseEntity {

    /**
     * id is a plain column with no unique constraint here.
     */
    @Column(length = 100)
    private String id;

    @Column(length = 100)
    private String name;

    @Column(length = 500)
    private String description;
}
