package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 * Order data for a custom form, usually built from a JSON string through getSelf.
 */
public class CustomFormOrderVO {

    private String customFormId;
    private List<CustomFormContentVO> customFormContentVO;
    private String goodsContent;
    private Long orderSid;
    private String tenantName;
    private String tenantId;
    private String cartCode;
    private String orderCode;
    private LocalDateTime createDate;
    private String goodsName;
    private String strategyName;
    private Integer quantity;
    /**
     * goodsCodes is held as given. getGoodsCodes and setGoodsCodes share the array with the
     * caller, so changes on either side show up in this object.
     */
    private String[] goodsCodes;

    /**
     * Null, empty or whitespace-only params give a new empty object, never null. Any exception
     * thrown while parsing is replaced by a BusinessException, so callers see only that type and
     * not the parser's own error.
     */
    public static CustomFormOrderVO getSelf(String params) {
        try {
            return StringUtils.hasText(params) ? JsonUtils.jsonToObj(params, CustomFormOrderVO.class) : new CustomFormOrderVO();
        } catch (Exception e) {
            throw new BusinessException("params解析异常");
        }
    }

    public String getCustomFormId() {
        return customFormId;
    }

    public void setCustomFormId(String customFormId) {
        this.customFormId = customFormId;
    }

    public List<CustomFormContentVO> getCustomFormContentVO() {
        return customFormContentVO;
    }

    public void setCustomFormContentVO(List<CustomFormContentVO> customFormContentVO) {
        this.customFormContentVO = customFormContentVO;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getCartCode() {
        return cartCode;
    }

    public void setCartCode(String cartCode) {
        this.cartCode = cartCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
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

    public String[] getGoodsCodes() {
        return goodsCodes;
    }

    public void setGoodsCodes(String[] goodsCodes) {
        this.goodsCodes = goodsCodes;
    }
}
