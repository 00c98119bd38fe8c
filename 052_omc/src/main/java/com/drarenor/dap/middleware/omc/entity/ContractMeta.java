/*
 * Maps contract_meta rows, each a named parameter value with a numeric category. Unlike the other
 * entities it has its own key and does not extend BaseEntity.
 */
package com.drarenor.dap.middleware.omc.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="contract_meta")
public class ContractMeta {

    /**
     * No generator is declared, so the caller must set sid before saving. As a primitive it starts
     * at 0.
     */
    @Id
    private long sid;

    @Column(name = "id", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '参数名称'")
    private String id;

    @Column(name= "value",columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '参数值'")
    private String value;

    /**
     * This is a primitive int, so an unset category is saved as 0.
     */
    @Column(name= "type",columnDefinition = "TINYINT(4) NULL DEFAULT NULL COMMENT '分类'")
    private int type;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
