package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A DMC directory shown on the landing page of a goods.
 */
@Getter
@Setter
@Entity
@Table(name = "goods_dmc_directory")
public class GoodsDmcDirectory extends BaseEntity {
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String goodsCode;
    @Column(name = "name", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '名称'")
    private String name;
    /**
     * Id of the directory in DMC, up to 100 characters. The row keeps its own copy of name beside
     * it, so a rename in DMC does not change name here.
     */
    @Column(name = "directory_id", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT 'DMC目录ID'")
    private String directoryId;
    @Column(name = "sort")
    private Integer sort;
}
