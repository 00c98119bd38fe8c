package com.drarenor.dap.middleware.omc.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.omc.domain.request.OrderDeviceVO;
import com.drarenor.dap.middleware.omc.util.DateUtil;

/**
 * A row of the device export template (columns in template order).
 */
public class OrderDeviceExcel {

    /**
     * Indexes fix the column positions whatever the field order. Keep them matching the template,
     * 0 to 8.
     */
    @ExcelProperty(index = 0)
    private String orderCode;
    @ExcelProperty(index = 1)
    private String tenantId;
    @ExcelProperty(index = 2)
    private String tenantName;
    @ExcelProperty(index = 3)
    private String goodsCode;
    @ExcelProperty(index = 4)
    private String goodsName;
    @ExcelProperty(index = 5)
    private String code;
    @ExcelProperty(index = 6)
    private String authCode;
    @ExcelProperty(index = 7)
    private String createDate;
    @ExcelProperty(index = 8)
    private String expireDate;

    /**
     * No-argument constructor, so the Excel library can create rows by reflection when reading.
     */
    public OrderDeviceExcel() {
    }

    /**
     * Builds an export row from a device. A null device throws NullPointerException.
     */
    public OrderDeviceExcel(OrderDeviceVO device) {
        this.orderCode = device.getOrderCode();
        this.tenantId = device.getTenantId();
        this.tenantName = device.getTenantName();
        this.goodsCode = device.getGoodsCode();
        this.goodsName = device.getGoodsName();
        this.code = device.getCode();
        this.authCode = device.getAuthCode();
        // Dates are written as the text DateUtil.getDateStr returns, not as Excel date values, so
        // they sort and filter as strings.
        this.createDate = DateUtil.getDateStr(device.getCreateDate());
        this.expireDate = DateUtil.getDateStr(device.getExpireDate());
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
