package com.drarenor.dap.middleware.cac.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * An API goods bundled under a main goods.
 */
@Getter
@Setter
@Entity
@Table(name = "api_goods")
public class ApiGoods extends BaseEntity {

    /**
     * Code of the main goods this API goods is bundled under.
     */
    private String mainGoodsCode;
    private String code;
    private String name;
    private String category;
}
