package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.time.LocalDateTime;

import org.springframework.util.StringUtils;

/**
 * A device serial of an order or pre-order with its tenant and goods; also the filter of the
 * device export (the fields that are set narrow the rows).
 */
public class OrderDeviceVO {

    private String orderCode;
    private String tenantId;
    private String tenantName;
    private String goodsCode;
    private String goodsName;
    private String code;
    private String authCode;
    private Integer status;
    private LocalDateTime createDate;
    private LocalDateTime expireDate;

    /**
     * Builds the export filter from JSON text. Null, empty or whitespace-only params give a filter
     * with every field null, which narrows nothing. Any exception while parsing, malformed JSON
     * included, becomes a BusinessException with a parse-error message, and only that message
     * reaches the caller.
     */
    public static OrderDeviceVO getSelf(String params) {
        try {
            return StringUtils.hasText(params) ? JsonUtils.jsonToObj(params, OrderDeviceVO.class) : new OrderDeviceVO();
        } catch (Exception e) {
            throw new BusinessException("params解析异常");
        }
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }
}
