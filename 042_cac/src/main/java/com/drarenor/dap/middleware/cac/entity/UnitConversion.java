package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A unit of a resource goods and how many points one unit takes.
 */
@Getter
@Setter
@Entity
@Table(name = "unit_conversion")
public class UnitConversion extends BaseEntity {

    private String id;
    private String goodsCode;
    private String name;
    /**
     * Points one unit takes. DecreaseLog keeps the conversionPoint and unitConversionId it was
     * built with.
     */
    private Integer conversionPoint;
}
