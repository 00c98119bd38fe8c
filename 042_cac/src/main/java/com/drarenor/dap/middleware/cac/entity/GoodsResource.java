package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Links a main goods (code) to a resource goods that meters it.
 */
@Getter
@Setter
@Entity
@Table(name = "goods_resource")
public class GoodsResource extends BaseEntity {

    private String code;
    /**
     * Code of the resource goods that meters the main goods named in code.
     */
    private String resourceCode;
    private String resourceCategory;
}
