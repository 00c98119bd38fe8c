package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Getter;
import lombok.Setter;

/**
 * A condition (parameter) of an action, unique by key within the action. The table name is a
 * reserved word and is quoted.
 */
@Getter
@Setter
@Entity
@Table(name = "[condition]", uniqueConstraints = @UniqueConstraint(name = "uk_condition_key_actionsid", columnNames = {"`key`", "action_sid"}))
public class Condition extends BaseEntity {

    // Backticks quote key, a reserved word in MySQL; the unique constraint names the column the
    // same way.
    @Column(name = "`key`", nullable = false, length = 100)
    private String key;

    @Column(length = 100)
    private String name;

    // Defaults to 0 in Java and in the column, so an unset action_sid is 0, not null.
    @Column(name = "action_sid", columnDefinition = "bigint(20) DEFAULT 0")
    private long actionSid;

    @Column(length = 40)
    private String type;

    @Column(name = "type_parameter", columnDefinition = "TEXT")
    private String typeParameter;

    @Column(name = "default_value", length = 500)
    private String defaultValue;
}
