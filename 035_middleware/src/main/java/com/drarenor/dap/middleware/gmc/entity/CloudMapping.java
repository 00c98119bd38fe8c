/*
 * JPA entity for the cloud_mapping table, with one row per platform and goods code, plus the
 * creator's and modifier's names. The unique constraint uk_platform_code stops the same goods code
 * from being mapped twice on one platform.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "cloud_mapping", uniqueConstraints = {
        @UniqueConstraint(name = "uk_platform_code",
                columnNames = {"platform","goods_code"})
})
public class CloudMapping extends BaseEntity {

    // Required and limited to 100 characters, and unique together with platform.
    @Column(name = "goods_code", columnDefinition = "VARCHAR(100) NOT NULL COMMENT '商品编码'")
    private String goodsCode;

    // Integer platform code whose allowed values are listed in the column comment. The database
    // default of 0 applies only when the column is left out of the insert, because the column is
    // NOT NULL and an explicit null fails.
    @Column(name = "platform", columnDefinition = "INT NOT NULL DEFAULT '0' COMMENT '平台类型，默认为0,0-晨曦云平台，1-远航平台，2-华为平台'")
    private Integer platform;

    // Names are stored as text next to the audit columns from BaseEntity and are not checked
    // against them.
    @Column(name = "create_by_name", columnDefinition = "VARCHAR(255)  NULL COMMENT '创建人姓名'")
    private String createByName;

    @Column(name = "modify_by_name", columnDefinition = "VARCHAR(255)  NULL COMMENT '修改人姓名'")
    private String modifyByName;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public String getCreateByName() {
        return createByName;
    }

    public void setCreateByName(String createByName) {
        this.createByName = createByName;
    }

    public String getModifyByName() {
        return modifyByName;
    }

    public void setModifyByName(String modifyByName) {
        this.modifyByName = modifyByName;
    }
}
