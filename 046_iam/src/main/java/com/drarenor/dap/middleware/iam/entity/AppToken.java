package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntityWithId;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * The app token of a registered app; id is the app id.
 */
@Getter
@Setter
@Entity
@Table(name = "apptoken")
public class AppToken extends BaseEntityWithId {

    private String token;
}
