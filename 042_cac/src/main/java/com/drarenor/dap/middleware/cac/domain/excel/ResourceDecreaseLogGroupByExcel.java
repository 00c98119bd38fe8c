/*
 * Maps one log entry to a row of a summary export by month, with nine columns covering product,
 * application, tenant, month, quantity and charge type. Unlike the detail export, it carries
 * product and tenant identity instead of user data, reduces the time to year and month, and takes
 * the charge labels from I18nCode messages.
 */
package com.drarenor.dap.middleware.cac.domain.excel;

import cn.hutool.core.date.DateUtil;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.cac.constant.I18nCode;
import com.drarenor.dap.middleware.cac.domain.DecreaseLogVO;

import java.util.Objects;

import org.springframework.util.ObjectUtils;

public class ResourceDecreaseLogGroupByExcel {

    @ExcelProperty(value = "商品ID", index = 0)
    private String productCode;

    @ExcelProperty(value = "商品名称", index = 1)
    private String productName;

    @ExcelProperty(value = "应用ID", index = 2)
    private String appId;

    @ExcelProperty(value = "应用名称", index = 3)
    private String appName;

    @ExcelProperty(value = "租户ID", index = 4)
    private String tenantId;

    @ExcelProperty(value = "租户名称", index = 5)
    private String tenantName;

    @ExcelProperty(value = "使用年月", index = 6)
    private String decreaseTime;

    @ExcelProperty(value = "使用数量", index = 7)
    private String quantityUsed;

    @ExcelProperty(value = "记账类型", index = 8)
    private String chargeType;

    /**
     * Each getter is called without a check, so decreaseLogVO must be non-null. The quantity is
     * copied as given, with no arithmetic here.
     */
    public ResourceDecreaseLogGroupByExcel(DecreaseLogVO decreaseLogVO) {
        this.appId = decreaseLogVO.getAppId();
        this.appName = decreaseLogVO.getAppName();
        // Drops day and time, so all entries from the same month share one cell value.
        this.decreaseTime = DateUtil.format(decreaseLogVO.getDecreaseTime(),"yyyy-MM");
        this.productCode = decreaseLogVO.getProductCode();
        this.productName = decreaseLogVO.getProductName();
        this.quantityUsed = decreaseLogVO.getQuantityUsed();
        this.tenantId = decreaseLogVO.getTenantId();
        this.tenantName = decreaseLogVO.getTenantName();
        // A null charge type leaves the cell empty. A value equal to Integer 0 takes the
        // CAC_RESOURCE_PURCHASE message, and any other non-null value takes the CAC_RESOURCE_GIFT
        // message.
        if (!Objects.isNull(decreaseLogVO.getChargeType())){
            this.chargeType = ObjectUtils.nullSafeEquals(0,decreaseLogVO.getChargeType()) ? I18nCode.CAC_RESOURCE_PURCHASE.getMessage() : I18nCode.CAC_RESOURCE_GIFT.getMessage();
        }

    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDecreaseTime() {
        return decreaseTime;
    }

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
     * For an entry whose charge type was null, this setter is the only way to fill the charge
     * column.
     */
    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }
}
