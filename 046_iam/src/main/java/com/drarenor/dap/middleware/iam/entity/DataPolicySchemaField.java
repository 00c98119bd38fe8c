/*
 * Holds one field definition under a data-policy schema. It stores the field id, its name in three
 * variants, a data type, a dataSource code, a filter operator and a parameter string for the
 * values. Each row links to its schema through schema_sid, and the unique key on id and schema_sid
 * lets a field id appear only once per schema. A no-argument constructor serves JPA, and a full
 * constructor sets every column in one call.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * 资料权限 actionId-tableId结构下的字段信息
 */
@Entity
@Table(name = "datapolicyschemafield",uniqueConstraints = {
        @UniqueConstraint(
                name = "uk_datapolicyschemafield_id_schemasid",
                columnNames = {"id","schema_sid"}
        )})
public class DataPolicySchemaField extends BaseEntity{

    @Column(name = "id",columnDefinition = "varchar(40) NOT NULL COMMENT '字段id'")
    private String id;

    @Column(name = "name",columnDefinition = "varchar(100) NOT NULL COMMENT '字段名称'")
    private String name;

    @Column(name = "name_tw",columnDefinition = "varchar(100) NOT NULL COMMENT '繁体字段名称'")
    private String nameTW;

    @Column(name = "name_us",columnDefinition = "varchar(100) NOT NULL COMMENT '英文字段名称'")
    private String nameUS;

    @Column(name = "data_type",columnDefinition = "varchar(10) NOT NULL COMMENT '数据类型'")
    private String dataType;

    // The field is a boxed Integer, so it can be null in Java even though the column is int(4) NOT
    // NULL. A null value fails when the row is written.
    @Column(name = "data_source",columnDefinition = "int(4) NOT NULL COMMENT '数据来源，0-固定值或1-api'")
    private Integer dataSource;

    @Column(name = "filter_type",columnDefinition = "varchar(100) NOT NULL COMMENT '操作符,IN-属于'")
    private String filterType;

    // valueParams is kept as an opaque string of up to 1024 characters, and this entity never
    // parses it.
    @Column(name = "value_params",columnDefinition = "varchar(1024) NOT NULL COMMENT '字段值参数'")
    private String valueParams;

    // This is a primitive long, so a field built with the no-argument constructor and never given
    // a schema sid is saved with 0 in the unique key.
    @Column(name = "schema_sid",columnDefinition = "bigint(20) not null COMMENT '数据权限表元数据设定sid'")
    private long schemaSid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameTW() {
        return nameTW;
    }

    public void setNameTW(String nameTW) {
        this.nameTW = nameTW;
    }

    public String getNameUS() {
        return nameUS;
    }

    // The parameter is named nameENU, but it fills nameUS, which maps to the name_us column.
    public void setNameUS(String nameENU) {
        this.nameUS = nameENU;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Integer getDataSource() {
        return dataSource;
    }

    public void setDataSource(Integer dataSource) {
        this.dataSource = dataSource;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getValueParams() {
        return valueParams;
    }

    public void setValueParams(String valueParams) {
        this.valueParams = valueParams;
    }

    public long getSchemaSid() {
        return schemaSid;
    }

    public void setSchemaSid(long schemaSid) {
        this.schemaSid = schemaSid;
    }

    public DataPolicySchemaField(){}

    // Takes the columns in declaration order, ending with schemaSid. It copies the arguments as
    // given and checks nothing, so nulls reach the NOT NULL columns only when the row is written.
    public DataPolicySchemaField( String id,  String name,  String nameTW,  String nameUS,  String dataType,
                                  Integer dataSource,  String filterType,  String valueParams,  long schemaSid) {
        this.id = id;
        this.name = name;
        this.nameTW = nameTW;
        this.nameUS = nameUS;
        this.dataType = dataType;
        this.dataSource = dataSource;
        this.filterType = filterType;
        this.valueParams = valueParams;
        this.schemaSid = schemaSid;
    }
}
