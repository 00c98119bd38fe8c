package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A one-time token carrying a JSON parameter map; EXPIRESIN is the expiry epoch millis.
 */
@Getter
@Setter
@Entity
@Table(name = "otatoken")
public class OtaToken extends BaseEntity {

    @Column(length = 200)
    private String token;

    /**
     * JSON text of the parameter map, in TEXT so a large map is not cut at a varchar length.
     */
    @Column(columnDefinition = "TEXT")
    private String parameter;

    @Column(name = "EXPIRESIN")
    private long expiresIn;
}
