package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Extra attributes of a goods kept beside the goods row.
 */
@Getter
@Setter
@Entity
@Table(name = "goods_extra")
public class GoodsExtra extends BaseEntity {
    /**
     * Joins to Goods by code rather than sid, so changing a goods code cuts this row off from it.
     */
    @Column(name = "goods_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编码'")
    private String goodsCode;
    @Column(name = "target_audience", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '适用对象'")
    private String targetAudience;
    @Column(name = "industry_category", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '适用行业'")
    private String industryCategory;
    @Column(name = "support_system", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '使用系统'")
    private String supportSystem;
    @Column(name = "run_mode", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '运行模式'")
    private String runMode;
    @Column(name = "goods_purpose", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品用途'")
    private String goodsPurpose;
    @Column(name = "trigger_node", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '行为关联节点'")
    private String triggerNode;
    @Column(name = "action", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '行为动作'")
    private String action;
    /**
     * Function and industry tags are plain strings of up to 500 characters each, not references to
     * tag rows.
     */
    @Column(name = "function_tag", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '功能标签'")
    private String functionTag;
    @Column(name = "industry_tag", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '行业标签'")
    private String industryTag;
    @Column(name = "custom_button", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '自定义按钮'")
    private String customButton;
    @Column(name = "custom_url", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '自定义跳转URL'")
    private String customUrl;
    /**
     * These BIT flags get b'0' only when the insert leaves the column out. A Boolean left null on
     * the entity is stored as null.
     */
    @Column(name = "auth_to_condition", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '是否按条件授权'")
    private Boolean authToCondition;
    @Column(name = "enable_json_version", columnDefinition = "BIT(1) NULL DEFAULT b'0' COMMENT '是否启用json版本'")
    private Boolean enableJsonVersion;
}
