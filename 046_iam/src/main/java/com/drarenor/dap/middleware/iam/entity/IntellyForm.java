package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "intelly_form")
public class IntellyForm extends BaseEntity {

    /**
     * id is a plain column here with no unique constraint.
     */
    @Column(length = 40)
    private String id;

    @Column(length = 100)
    private String name;

    @Column(name = "group_sid")
    private long groupSid;

    /**
     * groupSid is a plain long; no relation to a group is mapped.
     */
    public IntellyForm(String id, String name, long groupSid) {
        this.id = id;
        this.name = name;
        this.groupSid = groupSid;
    }
}
