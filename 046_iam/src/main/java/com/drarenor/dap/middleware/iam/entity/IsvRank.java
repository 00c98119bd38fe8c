package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "isv_rank")
public class IsvRank extends BaseEntity {

    @Column(length = 100)
    private String id;

    @Column(length = 100)
    private String name;

    /**
     * Percentages are stored as text of up to 20 characters, not as numbers.
     */
    @Column(name = "app_share_percentage", length = 20)
    private String appSharePercentage;

    @Column(name = "service_share_percentage", length = 20)
    private String serviceSharePercentage;

    @Column(length = 500)
    private String remark;
}
