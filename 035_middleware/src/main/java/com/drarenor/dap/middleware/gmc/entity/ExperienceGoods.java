package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A pack offered as experience pack, in display order.
 */
@Getter
@Setter
@Entity
@Table(name = "experience_goods")
public class ExperienceGoods extends BaseEntity {
    /**
     * Sid of the pack goods. sort gives its place in the experience list.
     */
    @Column(name = "pack_sid")
    private Long packSid;
    @Column(name = "sort")
    private Integer sort;
}
