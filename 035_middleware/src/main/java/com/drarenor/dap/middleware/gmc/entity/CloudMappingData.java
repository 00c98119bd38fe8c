/*
 * JPA entity for the cloud_mapping_data table, storing key and value attributes under a
 * cloud_mapping row referenced by mappingSid. The unique constraint on mapping_sid and key allows
 * each key at most once per mapping, so saving a second row for the same pair fails at the
 * database.
 */
package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "cloud_mapping_data", uniqueConstraints = {
        @UniqueConstraint(name = "uk_mappingsid_key",
                columnNames = {"mapping_sid", "key"})
})
public class CloudMappingData extends BaseEntity {

    // Holds the sid of the owning mapping row. It is declared here as a plain Long, not as a JPA
    // relationship, so loading this entity does not load the mapping.
    @Column(name = "mapping_sid", columnDefinition = "BIGINT NOT NULL COMMENT '集成映射平台sid'")
    private Long mappingSid;

    // The column names key and value are wrapped in backticks because both are reserved words in
    // MySQL, whose syntax these column definitions use.
    @Column(name = "`key`", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '属性值id'")
    private String key;

    @Column(name = "name", columnDefinition = "VARCHAR(100) COMMENT '属性描述'")
    private String name;

    // TEXT column, so values far longer than the 50-character key or 100-character name fit here.
    @Column(name = "`value`", columnDefinition = "TEXT COMMENT '属性值'")
    private String value;

    @Column(name = "create_by_name", columnDefinition = "VARCHAR(255)  NULL COMMENT '创建人姓名'")
    private String createByName;

    @Column(name = "modify_by_name", columnDefinition = "VARCHAR(255)  NULL COMMENT '修改人姓名'")
    private String modifyByName;

    // No column definition is given, so the type and length follow the JPA provider's defaults for
    // String.
    @Column(name = "corp_id")
    private String corpId;
    public Long getMappingSid() {
        return mappingSid;
    }

    public void setMappingSid(Long mappingSid) {
        this.mappingSid = mappingSid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }
}
