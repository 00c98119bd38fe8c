package com.drarenor.dap.middleware.iam.support.obsolete.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A field value of a target, unique by target and key (obsolete permission model).
 */
@Getter
@Setter
@Entity
@Table(name = "fieldvalue")
public class FieldValue extends BaseEntity {

    @Column(name = "target_sid")
    private long targetSid;

    /**
     * Back-quoted because key is a reserved word in SQL dialects such as MySQL.
     */
    @Column(name = "`key`", length = 100)
    private String key;

    @Column(length = 40)
    private String type;

    /**
     * TEXT leaves the value unbounded, unlike the key's 100 characters.
     */
    @Column(columnDefinition = "TEXT")
    private String value;
}
