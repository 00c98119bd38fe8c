/*
 * Stores one item of a custom form, a title or a question, as filled in for a shopping-cart order,
 * with one row per item. The second constructor flattens a CustomFormVO and one of its
 * CustomFormContentVO items into a row. The form's id and name are copied onto every row, the
 * item's own fields are copied across, and its value parameters are kept as a JSON string. The
 * unique key on cart order, item id and form id stops the same item appearing twice for one form
 * in one cart order.
 */
package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormContentVO;
import com.drarenor.dap.middleware.omc.domain.request.CustomFormVO;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "custom_form_cart", uniqueConstraints = {@UniqueConstraint(name = "uk_cartorderform_id_cartordersid_customformid", columnNames = {"cart_order_sid", "id", "custom_form_id"})})
public class CustomFormCart extends BaseEntity {

    /**
     * 购物单sid
     */
    @Column(name = "cart_order_sid", columnDefinition = "BIGINT(20) NOT NULL COMMENT '购物单sid'")
    private Long cartOrderSid;

    /**
     * 自定义表单内容ID
     */
    @Column(name = "id", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '自定义表单内容id'")
    private String id;

    /**
     * 标题
     */
    @Column(name = "title", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '自定义表单标题名称'")
    private String title;

    /**
     * 问题值
     */
    @Column(name = "value", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '问题值'")
    private String value;

    /**
     * 类型（0：标题；1：问题）
     */
    @Column(name = "type", columnDefinition = "INT(1) NULL DEFAULT '0' COMMENT '类型（0：标题；1：问题）'")
    private Integer type;

    /**
     * 自定义表单ID
     */
    @Column(name = "custom_form_id", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '自定义表单id'")
    private String customFormId;

    /**
     * 自定义表单名称
     */
    @Column(name = "custom_form_name", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '自定义表单名称'")
    private String customFormName;

    /**
     * 默认值
     */
    @Column(name = "default_value", columnDefinition = "VARCHAR(512) NULL DEFAULT NULL COMMENT '默认值'")
    private String defaultValue;

    /**
     * 值类型
     */
    @Column(name = "value_type", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '值类型'")
    private String valueType;

    /**
     * 值选择参数
     */
    @Column(name = "value_parameter", columnDefinition = "MEDIUMTEXT NULL COMMENT '值选择参数'")
    private String valueParameter;

    /**
     * 排序序号
     */
    @Column(name = "sort_number", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '排序序号'")
    private Long sortNumber;

    /**
     * 是否必填
     */
    @Column(name = "mandatory", columnDefinition = "BIT(1) NULL DEFAULT NULL COMMENT '是否必填'")
    private Boolean mandatory;

    /**
     * 修改原因
     */
    @Column(name = "reason", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '修改原因'")
    private String reason;

    /**
     * 问题备注
     */
    @Column(name = "remark", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '问题备注'")
    private String remark;

    // JPA needs a no-argument constructor to build instances when it loads rows; the fields are
    // then filled from the table.
    public CustomFormCart(){
    }

    // The mapper is static, so every instance shares it and it is not a persisted column.
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    // Both VOs are dereferenced at once, so neither may be null. The primitive cartOrderSid is
    // boxed into the Long field.
    public CustomFormCart(long cartOrderSid, CustomFormVO customFormVO, CustomFormContentVO content){
        this.cartOrderSid = cartOrderSid;
        this.customFormId = customFormVO.getId();
        this.customFormName = customFormVO.getName();
        // When StrUtils.isEmpty reports the item id as empty, a new SnowFlake id is made and
        // turned into decimal text. A long has at most 19 digits, or 20 with a minus sign, so it
        // fits the 50-character column. Otherwise the given id is kept, and it must then be unique
        // within its form and cart order to satisfy the unique key.
        this.id = StrUtils.isEmpty(content.getId()) ? SnowFlake.getInstance().newId() + "" : content.getId();
        this.title = content.getTitle();
        this.value = content.getValue();
        // Copied as given; the column comment reads 0 as a title and 1 as a question.
        this.type = content.getType();
        this.defaultValue = content.getDefaultValue();
        this.valueType = content.getValueType();
        try {
            // Turns the item's structured value parameters into JSON text for the MEDIUMTEXT
            // column, so readers must parse the string back.
            this.valueParameter = objectMapper.writeValueAsString(content.getValueParameter());
        } catch (JsonProcessingException e) {
            // If serialization fails, the stack trace is printed and valueParameter stays null.
            // The constructor still finishes and copies the remaining fields.
            e.printStackTrace();
        }
        this.sortNumber = content.getSortNumber();
        this.mandatory = content.getMandatory();
        this.reason = content.getReason();
        this.remark = content.getRemark();
    }

    public Long getCartOrderSid() {
        return cartOrderSid;
    }

    public void setCartOrderSid(Long cartOrderSid) {
        this.cartOrderSid = cartOrderSid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCustomFormId() {
        return customFormId;
    }

    public void setCustomFormId(String customFormId) {
        this.customFormId = customFormId;
    }

    public String getCustomFormName() {
        return customFormName;
    }

    public void setCustomFormName(String customFormName) {
        this.customFormName = customFormName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    // Returns the JSON text written by the constructor, or whatever a setter stored, not the
    // structured object.
    public String getValueParameter() {
        return valueParameter;
    }

    public void setValueParameter(String valueParameter) {
        this.valueParameter = valueParameter;
    }

    // Gives the item's place within its form, as supplied by the content.
    public Long getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(Long sortNumber) {
        this.sortNumber = sortNumber;
    }

    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
