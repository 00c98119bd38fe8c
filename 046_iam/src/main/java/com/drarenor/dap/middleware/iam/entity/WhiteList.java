package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A named white list; content holds the ';'-separated entries.
 */
@Getter
@Setter
@Entity
@Table(name = "whitelist")
public class WhiteList extends BaseEntity {

    @Column(length = 100)
    private String id;

    @Column(length = 200)
    private String name;

    /**
     * Entries are ";"-separated; for example, "a;b;c" holds three entries. TEXT keeps a long list
     * from being cut at a varchar length.
     */
    @Column(columnDefinition = "TEXT")
    private String content;
}
