package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.omc.domain.CustomAttributeVO;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.domain.response.ServicerOrderDetailVO;
import com.drarenor.dap.middleware.omc.entity.OrderDetail;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 * A line of an order: the goods, its sales plan, prices and items.
 */
public class OrderDetailVO extends AbstractConverter<OrderDetail> {

    private Long sid;
    private Long orderSid;
    private Long goodsSid;
    private String goodsCode;
    private String goodsName;
    private String categoryId;
    private String categoryName;
    private Long strategySid;
    private String strategyCode;
    private String strategyName;
    private Integer quantity;
    private BigDecimal unitPrice;
    private BigDecimal adjustmentTotal;
    private String payRemark;
    private String deviceCode;
    private String remark;
    private String resourceCategory;
    /**
     * Fallback unit for the items. handleCustomUnit copies it into every item whose own unit is
     * null, empty or whitespace.
     */
    private String customUnit;
    private Boolean needInit;
    private Boolean equip;
    private String servicerId;
    private GoodsStrategy strategy;
    private List<OrderDetailItemVO> items;
    private ServicerOrderDetailVO servicerOrderDetail;
    private List<CustomAttributeVO> customAttributes;
    /**
     * JSON text from which handleCustomAttribute builds customAttributes. The two are not kept in
     * step: setting the list leaves this string unchanged, and the other way round.
     */
    private String customAttributesStr;

    /**
     * Reads the custom attributes stored with the line (JSON) into customAttributes.
     */
    public void handleCustomAttribute() {
        // Null, empty or whitespace-only text returns without touching customAttributes, so a list
        // set earlier stays in place and is not cleared.
        if (StringUtils.hasText(customAttributesStr)) {
            // The anonymous TypeReference subclass keeps the element type at runtime, so Jackson
            // builds CustomAttributeVO objects instead of plain maps. The previous list is
            // replaced, not merged.
            customAttributes = JsonUtils.jsonToObj(customAttributesStr, new TypeReference<List<CustomAttributeVO>>() {
            });
        }
    }

    /**
     * Items without a unit of their own take the goods' custom unit.
     */
    public void handleCustomUnit() {
        // Call this after items and customUnit are set. With a blank customUnit or null items it
        // does nothing.
        if (StringUtils.hasText(customUnit) && items != null) {
            // Only null, empty or whitespace units are overwritten; a unit with text is kept.
            // Every element must be non-null, since getUnit is called on each.
            items.stream().filter(item -> !StringUtils.hasText(item.getUnit())).forEach(item -> item.setUnit(customUnit));
        }
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getAdjustmentTotal() {
        return adjustmentTotal;
    }

    public void setAdjustmentTotal(BigDecimal adjustmentTotal) {
        this.adjustmentTotal = adjustmentTotal;
    }

    public String getPayRemark() {
        return payRemark;
    }

    public void setPayRemark(String payRemark) {
        this.payRemark = payRemark;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getResourceCategory() {
        return resourceCategory;
    }

    public void setResourceCategory(String resourceCategory) {
        this.resourceCategory = resourceCategory;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    public Boolean getNeedInit() {
        return needInit;
    }

    public void setNeedInit(Boolean needInit) {
        this.needInit = needInit;
    }

    public Boolean getEquip() {
        return equip;
    }

    public void setEquip(Boolean equip) {
        this.equip = equip;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }

    public GoodsStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(GoodsStrategy strategy) {
        this.strategy = strategy;
    }

    public List<OrderDetailItemVO> getItems() {
        return items;
    }

    public void setItems(List<OrderDetailItemVO> items) {
        // Stores the given list itself, not a copy. handleCustomUnit later edits the item objects
        // the caller still holds.
        this.items = items;
    }

    public ServicerOrderDetailVO getServicerOrderDetail() {
        return servicerOrderDetail;
    }

    public void setServicerOrderDetail(ServicerOrderDetailVO servicerOrderDetail) {
        this.servicerOrderDetail = servicerOrderDetail;
    }

    public List<CustomAttributeVO> getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(List<CustomAttributeVO> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public String getCustomAttributesStr() {
        return customAttributesStr;
    }

    public void setCustomAttributesStr(String customAttributesStr) {
        this.customAttributesStr = customAttributesStr;
    }
}
