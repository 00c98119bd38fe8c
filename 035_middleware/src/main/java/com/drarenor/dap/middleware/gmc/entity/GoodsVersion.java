package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A saved version of the module JSON of a goods.
 */
@Getter
@Setter
@Entity
@Table(name = "goods_version")
public class GoodsVersion extends BaseEntity {
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String goodsCode;
    /**
     * version is text, so ordering by this column is textual: "10" sorts before "9".
     */
    @Column(name = "version", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '版本号'")
    private String version;
    /**
     * LONGTEXT because the whole module JSON is stored again for every version.
     */
    @Column(name = "modules", columnDefinition = "LONGTEXT NULL COMMENT '模组信息'")
    private String modules;
    @Column(name = "modifier_id", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '修改人'")
    private String modifierId;
}
