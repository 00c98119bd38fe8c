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
@Table(name = "intelly_form_group")
public class IntellyFormGroup extends BaseEntity {

    /**
     * A plain column with no unique constraint.
     */
    @Column(length = 40)
    private String id;

    @Column(length = 100)
    private String name;

    @Column(length = 40)
    private String type;

    /**
     * Sets only id, name and type; inherited fields keep their defaults.
     */
    public IntellyFormGroup(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
