package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A consultation type (code) with its notice event, recipients and managers.
 */
@Getter
@Setter
@Entity
@Table(name = "goods_counsel_type")
public class GoodsCounselType extends BaseEntity {
    /**
     * NOT NULL, so an insert with a null code fails.
     */
    @Column(name = "code", columnDefinition = "INT(11) NOT NULL COMMENT '类型编码'")
    private Integer code;
    @Column(name = "name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '名称'")
    private String name;
    @Column(name = "event_id", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '通知事件'")
    private String eventId;
    @Column(name = "recipient", columnDefinition = "VARCHAR(1000) NULL DEFAULT NULL COMMENT '收件人'")
    private String recipient;
    @Column(name = "manager", columnDefinition = "VARCHAR(1000) NULL DEFAULT NULL COMMENT '管理员'")
    private String manager;
    /**
     * An Integer, not a flag. The column comment names 2 as the value that turns on the overdue
     * notice, and inserts that leave it out get 1.
     */
    @Column(name = "expire_notify", columnDefinition = "INT(1) NULL DEFAULT 1 COMMENT '逾期通知（2.通知）'")
    private Integer expireNotify;
}
