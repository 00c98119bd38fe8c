/*
 * Maps one resource consumption log entry to one row of a detail export with eleven text columns.
 * The headers are fixed Chinese literals rather than i18n messages. The constructor copies the
 * identifiers, user, quantity, remark and conversion-unit fields as they are, formats the time to
 * the second, and turns the operation and charge codes into display text.
 */
package com.drarenor.dap.middleware.cac.domain.excel;

import cn.hutool.core.date.DateUtil;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.cac.constant.DecreaseLogOperationTypeEnum;
import com.drarenor.dap.middleware.cac.domain.DecreaseLogVO;

import org.springframework.util.ObjectUtils;

/**
 * Column indices 0 to 10 fix the order in the sheet regardless of field declaration order. The
 * only constructor takes a DecreaseLogVO, so every instance is built from a log entry.
 */
public class ResourceDecreaseLogExcel {
    @ExcelProperty(value = "应用ID",index = 0)
    private String appId;

    @ExcelProperty(value = "应用名称",index = 1)
    private String appName;

    @ExcelProperty(value = "用户ID",index = 2)
    private String userId;

    @ExcelProperty(value = "用户名称",index = 3)
    private String userName;

    @ExcelProperty(value = "使用时间",index = 4)
    private String decreaseTime;

    @ExcelProperty(value = "类型",index = 5)
    private String operationType;

    @ExcelProperty(value = "使用数量",index = 6)
    private String quantityUsed;

    @ExcelProperty(value = "记账类型",index = 7)
    private String chargeType;

    @ExcelProperty(value = "换算单位名称",index = 8)
    private String unitConversionName;

    @ExcelProperty(value = "换算单位ID",index = 9)
    private String unitConversionId;

    @ExcelProperty(value = "说明",index = 10)
    private String remark;

    /**
     * Every getter of decreaseLogVO is read without a check, so the argument must be non-null.
     */
    public ResourceDecreaseLogExcel(DecreaseLogVO decreaseLogVO) {
        this.appId = decreaseLogVO.getAppId();
        this.appName = decreaseLogVO.getAppName();
        // Keeps the time to the second, unlike the grouped exports in this package, which keep
        // only year and month.
        this.decreaseTime = DateUtil.format(decreaseLogVO.getDecreaseTime(),"yyyy-MM-dd HH:mm:ss");
        // DecreaseLogOperationTypeEnum translates the operation code to its description, and the
        // raw code is not exported.
        this.operationType = DecreaseLogOperationTypeEnum.getDescByCode(decreaseLogVO.getOperationType());
        this.quantityUsed = decreaseLogVO.getQuantityUsed();
        this.remark = decreaseLogVO.getRemark();
        this.userId = decreaseLogVO.getUserId();
        this.userName = decreaseLogVO.getUserName();
        // Only a charge type equal to Integer 0 gets the first label, and every other value, null
        // included, gets the second. The grouped exports instead leave the cell empty for null.
        // Both labels are simplified Chinese literals, not I18nCode messages.
        this.chargeType = ObjectUtils.nullSafeEquals(0,decreaseLogVO.getChargeType()) ? "购买":"赠送";
        this.unitConversionName = decreaseLogVO.getUnitConversionName();
        this.unitConversionId = decreaseLogVO.getUnitConversionId();
    }

    /**
     * Setting any of these values replaces the formatted or translated text built in the
     * constructor.
     */
    public String getDecreaseTime() {
        return decreaseTime;
    }

    public void setDecreaseTime(String decreaseTime) {
        this.decreaseTime = decreaseTime;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getQuantityUsed() {
        return quantityUsed;
    }

    public void setQuantityUsed(String quantityUsed) {
        this.quantityUsed = quantityUsed;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getUnitConversionName() {
        return unitConversionName;
    }

    public void setUnitConversionName(String unitConversionName) {
        this.unitConversionName = unitConversionName;
    }

    public String getUnitConversionId() {
        return unitConversionId;
    }

    public void setUnitConversionId(String unitConversionId) {
        this.unitConversionId = unitConversionId;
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
}
