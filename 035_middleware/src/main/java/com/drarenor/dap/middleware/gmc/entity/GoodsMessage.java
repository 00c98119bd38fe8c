package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A message shown on the landing page of a goods.
 */
@Getter
@Setter
@Entity
@Table(name = "goods_message")
public class GoodsMessage extends BaseEntity {
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String goodsCode;
    @Column(name = "title", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '标题'")
    private String title;
    /**
     * TEXT because message bodies can outgrow the varchar title; url holds at most 500 characters.
     */
    @Column(name = "content", columnDefinition = "TEXT NULL COMMENT '内容'")
    private String content;
    @Column(name = "url", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '链接'")
    private String url;
    /**
     * sort has no columnDefinition and is a nullable Integer, so any ordering by it has to cope
     * with nulls.
     */
    @Column(name = "sort")
    private Integer sort;
}
