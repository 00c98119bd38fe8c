/*
 * Persists a link from one service-permission metadata API SID to one application, module, job or
 * condition SID. The type field tells which of those four kinds the data SID refers to. The two
 * indexes let lookups run from either side of the link. No unique constraint is declared, so this
 * mapping does not reject duplicate pairs. The accessors only read and write the three fields.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

@Entity
@Table(name = "service_metadata_api_relation",
        indexes = {
                @Index(name = "idx_servicemetadataapirelation_apisid", columnList = "metadata_api_sid"),
                @Index(name = "idx_servicemetadataapirelation_datasid", columnList = "data_sid")
        })
public class ServiceMetadataApiRelation extends BaseEntity {

    /**
     * 服务权限元数据接口SiD
     */
    @Column(name = "metadata_api_sid", columnDefinition = "bigint(20) not null comment '服务权限元数据接口sid'")
    private Long metadataApiSid;



    /**
     * 应用/模组/作业/条件SiD
     */
    @Column(name = "data_sid", columnDefinition = "bigint(20) not null comment '应用/模组/作业/条件sid'")
    private Long dataSid;

    /**
     * 关联类型，0-应用/1-模组/2-作业/3-条件
     */
    @Column(name = "type", columnDefinition="TINYINT(4) NULL DEFAULT NULL COMMENT '关联类型，0-应用/1-模组/2-作业/3-条件'")
    private Integer type;


    public Long getMetadataApiSid() {
        return metadataApiSid;
    }

    public void setMetadataApiSid(Long metadataApiSid) {
        this.metadataApiSid = metadataApiSid;
    }

    public Long getDataSid() {
        return dataSid;
    }

    public void setDataSid(Long dataSid) {
        this.dataSid = dataSid;
    }

    // type may be null because the column allows it, and in that case the kind of dataSid is not
    // recorded.
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
