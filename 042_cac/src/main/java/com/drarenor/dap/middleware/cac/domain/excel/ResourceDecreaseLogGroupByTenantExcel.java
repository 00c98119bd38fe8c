/*
 * Turns one DecreaseLogVO into a spreadsheet row for EasyExcel, where each @ExcelProperty gives
 * the header and zero-based column, from productCode at 0 to chargeType at 6. The constructor does
 * all the derivation: it cuts the usage time to year and month and maps the numeric charge type to
 * a localized label. The getters and setters only store and return the resulting strings.
 */
package com.drarenor.dap.middleware.cac.domain.excel;

import cn.hutool.core.date.DateUtil;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.cac.constant.I18nCode;
import com.drarenor.dap.middleware.cac.domain.DecreaseLogVO;

import java.util.Objects;

import org.springframework.util.ObjectUtils;

public class ResourceDecreaseLogGroupByTenantExcel {
    @ExcelProperty(value = "商品ID", index = 0)
    private String productCode;
    @ExcelProperty(value = "商品名称", index = 1)
    private String productName;
    @ExcelProperty(value = "租户ID", index = 2)
    private String tenantId;
    @ExcelProperty(value = "租户名称", index = 3)
    private String tenantName;
    @ExcelProperty(value = "使用年月", index = 4)
    private String decreaseTime;
    @ExcelProperty(value = "使用数量", index = 5)
    private String quantityUsed;
    @ExcelProperty(value = "记账类型", index = 6)
    private String chargeType;

    /**
     * Fields other than decreaseTime and chargeType are copied as they are, so their cells show
     * whatever the VO holds.
     */
    public ResourceDecreaseLogGroupByTenantExcel(DecreaseLogVO vo) {
        // The pattern keeps only year and month, so two usages in the same month produce the same
        // cell text.
        this.decreaseTime = DateUtil.format(vo.getDecreaseTime(), "yyyy-MM");
        this.productCode = vo.getProductCode();
        this.productName = vo.getProductName();
        this.quantityUsed = vo.getQuantityUsed();
        this.tenantId = vo.getTenantId();
        this.tenantName = vo.getTenantName();
        // A null charge type leaves chargeType null and the cell empty; 0 selects the purchase
        // message, and any other non-null value, such as 1, selects the gift message.
        if (!Objects.isNull(vo.getChargeType())) {
            this.chargeType = ObjectUtils.nullSafeEquals(0, vo.getChargeType()) ? I18nCode.CAC_RESOURCE_PURCHASE.getMessage() : I18nCode.CAC_RESOURCE_GIFT.getMessage();
        }
    }

    public String getDecreaseTime() {
        return decreaseTime;
    }

    /**
     * Stores the text unchanged; it is not re-cut to the yyyy-MM pattern the constructor applies.
     */
    public void setDecreaseTime(String decreaseTime) {
        this.decreaseTime = decreaseTime;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQuantityUsed() {
        return quantityUsed;
    }

    public void setQuantityUsed(String quantityUsed) {
        this.quantityUsed = quantityUsed;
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

    public String getChargeType() {
        return chargeType;
    }

    /**
     * Takes any label and bypasses the 0-to-purchase mapping done in the constructor.
     */
    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }
}
