/*
 * Converts one RecordVO into a spreadsheet row with twelve exported columns, plus sid, which
 * @ExcelIgnore keeps out of the sheet. The constructor picks the displayed count from the payment
 * type and looks up the payment type's name in the supplied list. It formats dates through
 * date2Str and fills the module columns only for RecordModuleItemVO instances. The accessors
 * afterwards just hold these strings.
 */
package com.drarenor.dap.middleware.cac.domain.record;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.cac.constant.I18nCode;
import com.drarenor.dap.middleware.cac.domain.enumeration.PaymentType;
import com.drarenor.dap.middleware.cac.domain.remote.PaymentTypeVO;
import com.drarenor.dap.middleware.serializer.Constants;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class RecordExcel {

    @ExcelIgnore
    private Long sid;

    @ExcelProperty(value = "来源", index = 0)
    private String sourceName;

    @ExcelProperty(value = "产品名称（ID）", index = 1)
    private String goodsContent;

    @ExcelProperty(value = "租户名称（ID）", index = 2)
    private String tenantContent;

    @ExcelProperty(value = "购买U数", index = 3)
    private String userCount;

    @ExcelProperty(value = "价格单位", index = 4)
    private String paymentTypeName;

    @ExcelProperty(value = "授权起讫日", index = 5)
    private String authDate;

    @ExcelProperty(value = "异动日期", index = 6)
    private String createDate;

    @ExcelProperty(value = "异动者（ID）", index = 7)
    private String createById;

    @ExcelProperty(value = "异动单号", index = 8)
    private String orderCode;

    @ExcelProperty(value = "备注", index = 9)
    private String remark;

    @ExcelProperty(value = "模组名称", index = 10)
    private String moduleName;

    @ExcelProperty(value = "有效期限", index = 11)
    private String moduleExpiredDate;

    public RecordExcel(RecordVO vo, List<PaymentTypeVO> paymentTypes) {
        this.sid = vo.getSid();
        this.sourceName = vo.getSourceName();
        // String.format writes a null part as the text null; for example, name Pack and a null
        // code give Pack[null].
        this.goodsContent = String.format("%s[%s]", vo.getGoodsName(), vo.getGoodsCode());
        this.tenantContent = String.format("%s[%s]", vo.getTenantName(), vo.getTenantId());
        Integer paymentType = vo.getPaymentType();
        // Starts as the infinity sign and keeps it unless the payment type is one of the three
        // counted kinds and a positive count is found.
        this.userCount = "∞";
        // paymentType must be non-null, since equals is called on it. It is compared with enum
        // ordinals, so reordering the PaymentType constants changes which stored numbers match.
        if (paymentType.equals(PaymentType.Count.ordinal())
                || paymentType.equals(PaymentType.PersonMonth.ordinal())
                || paymentType.equals(PaymentType.CountByMonth.ordinal())) {
            // userCount is checked after useCount, so it wins when both are positive: useCount 5
            // and userCount 3 give 3, useCount 5 and userCount 0 give 5, and both 0 keep the
            // infinity sign.
            if (vo.getUseCount() > 0)
                this.userCount = vo.getUseCount() + "";
            if (vo.getUserCount() > 0)
                this.userCount = vo.getUserCount() + "";
        }
        // The map is rebuilt for every row. toMap throws IllegalStateException on a repeated
        // uniqueKey and NullPointerException on a null name.
        Map<String, String> paymentTypeMap = paymentTypes.stream()
                .collect(Collectors.toMap(PaymentTypeVO::uniqueKey, PaymentTypeVO::getName));
        // The lookup key is the category, a hyphen and the payment type number; for example,
        // category C and type 2 give C-2. If no uniqueKey equals it, the column stays null.
        this.paymentTypeName = paymentTypeMap.get(vo.getGoodsCategory() + "-" + paymentType);
        // A null date makes date2Str return null, which String.format writes as the text null in
        // that half of the range.
        this.authDate = String.format("%s~%s", date2Str(vo.getEffectiveDate(), Constants.DATE_FORMATTER), date2Str(vo.getExpiredDate(), Constants.DATE_FORMATTER));
        this.createDate = date2Str(vo.getCreateDate(), Constants.DATETIME_FORMATTER);
        this.createById = vo.getCreateById();
        // Only module item records fill the last two columns; for any other record they stay null.
        if (vo instanceof RecordModuleItemVO) {
            RecordModuleItemVO moduleVO = (RecordModuleItemVO) vo;
            this.moduleName = moduleVO.getModuleName();
            // The expiry text is the localized prefix followed by the date and time; it is left
            // null when the module has no expiry date.
            if (moduleVO.getModuleExpiredDate() != null)
                this.moduleExpiredDate = I18nCode.EXPORT_RECORD_DATA01.getMessage() + date2Str(moduleVO.getModuleExpiredDate(), Constants.DATETIME_FORMATTER);
        }
        this.orderCode = vo.getOrderCode();
        this.remark = vo.getRemark();
    }

    /**
     * Catches every exception, including the NullPointerException from a null date, and returns
     * null so that one bad date does not stop the row from being built.
     */
    private static String date2Str(LocalDateTime date, DateTimeFormatter formatter) {
        try {
            return date.format(formatter);
        } catch (Exception e) {
            return null;
        }
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public String getTenantContent() {
        return tenantContent;
    }

    public void setTenantContent(String tenantContent) {
        this.tenantContent = tenantContent;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }

    public String getAuthDate() {
        return authDate;
    }

    public void setAuthDate(String authDate) {
        this.authDate = authDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateById() {
        return createById;
    }

    public void setCreateById(String createById) {
        this.createById = createById;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleExpiredDate() {
        return moduleExpiredDate;
    }

    /**
     * Stores the text as given, without the localized prefix that the constructor adds.
     */
    public void setModuleExpiredDate(String moduleExpiredDate) {
        this.moduleExpiredDate = moduleExpiredDate;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
