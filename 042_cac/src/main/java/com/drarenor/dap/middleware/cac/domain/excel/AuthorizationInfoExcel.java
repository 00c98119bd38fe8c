/*
 * Flattens an authorization record and optional tenant contact details into one row of string
 * cells for an EasyExcel sheet. Annotations fix each field's column order, header token and width.
 * The two-argument constructor fills the product-level columns and passes the payment figures to
 * getPaymentTypeName, which picks the label and the used and total counts. The module constructor
 * fills only the module name and validity range. Every written column is held as a String, so
 * numbers, flags and ranges are rendered as text before the writer sees them.
 */
package com.drarenor.dap.middleware.cac.domain.excel;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.drarenor.dap.middleware.cac.constant.I18nCode;
import com.drarenor.dap.middleware.cac.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.cac.domain.AuthorizationVO;
import com.drarenor.dap.middleware.cac.domain.enumeration.PaymentType;
import com.drarenor.dap.middleware.cac.domain.remote.TenantInfo;

import java.util.List;

import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Header values are written as "${...}" tokens rather than literal text. The index values 0 to 13
 * set the column positions, so a new column needs an index not already taken.
 */
public class AuthorizationInfoExcel {

    @ExcelProperty(value = "${productId}", index = 0)
    @ColumnWidth(30)
    private String productId;

    @ExcelProperty(value = "${productName}", index = 1)
    @ColumnWidth(30)
    private String productName;

    @ExcelProperty(value = "${tenantId}", index = 2)
    @ColumnWidth(30)
    private String tenantId;

    @ExcelProperty(value = "${tenantName}", index = 3)
    @ColumnWidth(30)
    private String tenantName;

    @ExcelProperty(value = "${moduleContent}", index = 4)
    @ColumnWidth(30)
    private String moduleContent;

    @ExcelProperty(value = "${authDate}", index = 5)
    @ColumnWidth(30)
    private String authDate;

    @ExcelProperty(value = "${expired}", index = 6)
    @ColumnWidth(10)
    private String expired;

    @ExcelProperty(value = "${bufferPeriod}", index = 7)
    @ColumnWidth(10)
    private String bufferPeriod;

    @ExcelProperty(value = "${paymentType}", index = 8)
    @ColumnWidth(10)
    private String paymentType;

    @ExcelProperty(value = "${userCount}", index = 9)
    @ColumnWidth(30)
    private String userCount;

    @ExcelProperty(value = "${totalUserCount}", index = 10)
    @ColumnWidth(30)
    private String totalUserCount;

    @ExcelProperty(value = "${tenantContact}", index = 11)
    @ColumnWidth(10)
    private String tenantContact;

    @ExcelProperty(value = "${tenantTelephone}", index = 12)
    @ColumnWidth(10)
    private String tenantTelephone;

    @ExcelProperty(value = "${tenantEmail}", index = 13)
    @ColumnWidth(10)
    private String tenantEmail;

    /**
     * ExcelIgnore keeps this field out of the sheet. It carries the authorization's enabled
     * modules so a caller can read them back through getModules.
     */
    @ExcelIgnore
    private List<AuthorizationModuleVO> modules;

    /**
     * Leaves every field null.
     */
    public AuthorizationInfoExcel() {
    }

    /**
     * Builds a product row. The authorization argument must be non-null because its getters are
     * called unconditionally, while a null tenantInfo only leaves the three contact columns unset.
     */
    public AuthorizationInfoExcel(AuthorizationVO authorizationVO, TenantInfo tenantInfo) {
        this.productId = authorizationVO.getCode();
        this.productName = authorizationVO.getDisplayName();
        this.tenantId = authorizationVO.getTenantId();
        this.tenantName = authorizationVO.getTenantName();
        this.modules = authorizationVO.getEnabledModules();
        // The range is "start~end" built with %s. A null effective time becomes an empty start, so
        // an authorization with only an expiry E reads "~E". A null expiry is printed by
        // String.format as the text "null".
        this.authDate = String.format("%s~%s", null == authorizationVO.getEffectiveTime() ? "" : authorizationVO.getEffectiveTime(), authorizationVO.getExpiredTime());
        // Only Boolean.TRUE counts as expired; false and null both take the not-expired message.
        this.expired = ObjectUtils.nullSafeEquals(Boolean.TRUE, authorizationVO.getExpired()) ? I18nCode.EXPORT_AUTH_STATUS_EXPIRED.getMessage() : I18nCode.EXPORT_AUTH_STATUS_NO_EXPIRED.getMessage();

        // Same rule as the expired flag: null or false gives "N", and only TRUE gives "Y".
        this.bufferPeriod = ObjectUtils.nullSafeEquals(Boolean.TRUE, authorizationVO.getBufferPeriod()) ? "Y" : "N";
        // Called for its side effects: it assigns paymentType, userCount and totalUserCount
        // instead of returning a value. All six figures are passed so each branch can pick the
        // pair it needs.
        getPaymentTypeName(authorizationVO.getPaymentType(), authorizationVO.getCustomUnit(), authorizationVO.getTotalUserCount(), authorizationVO.getUserCount(), authorizationVO.getTotalUsage(), authorizationVO.getRemainingUsage());

        // Without tenant details the contact, telephone and email columns stay null.
        if (null != tenantInfo) {
            this.tenantContact = tenantInfo.getContacts();
            this.tenantTelephone = tenantInfo.getTelephone();
            this.tenantEmail = tenantInfo.getEmail();
        }
    }

    /**
     * Builds a sub-row for one module, setting only the module column and the "start~end" range by
     * the same null rule as above. The product, tenant, status and payment columns stay null on
     * these rows.
     */
    public AuthorizationInfoExcel(AuthorizationModuleVO moduleVO) {
        this.moduleContent = moduleVO.getName();
        this.authDate = String.format("%s~%s", null == moduleVO.getEffectiveTime() ? "" : moduleVO.getEffectiveTime(), moduleVO.getExpiredTime());
    }

    /**
     * Sets the payment type label and the used / total counts according to the payment type.
     */
    private void getPaymentTypeName(int paymentType, String customUnit, int totalUserCount, int userCount, int totalUsage, int remainingUsage) {
        // The int code is matched against PaymentType ordinals, so the mapping depends on the
        // declaration order of that enum; reordering its constants changes which label a stored
        // code receives. Count billing reports remaining usage against total usage, and a
        // non-blank custom unit replaces the default label.
        if (ObjectUtils.nullSafeEquals(PaymentType.Count.ordinal(), paymentType)) {
            this.paymentType = StringUtils.hasText(customUnit) ? customUnit : I18nCode.PAYMENTTYPE_0.getMessage();
            this.userCount = String.valueOf(remainingUsage);
            this.totalUserCount = String.valueOf(totalUsage);
        } else if (ObjectUtils.nullSafeEquals(PaymentType.PersonMonth.ordinal(), paymentType)) {
            this.paymentType = I18nCode.PAYMENTTYPE_1.getMessage();
            this.userCount = String.valueOf(userCount);
            this.totalUserCount = String.valueOf(totalUserCount);
        } else if (ObjectUtils.nullSafeEquals(PaymentType.CountByMonth.ordinal(), paymentType)) {
            this.paymentType = StringUtils.hasText(customUnit) ? String.format("%s/%s", customUnit, I18nCode.PAYMENTTYPE_21.getMessage()) : I18nCode.PAYMENTTYPE_2.getMessage();
            this.userCount = String.valueOf(remainingUsage);
            this.totalUserCount = String.valueOf(totalUsage);
        } else if (ObjectUtils.nullSafeEquals(PaymentType.NoControl.ordinal(), paymentType)) {
            this.paymentType = I18nCode.PAYMENTTYPE_3.getMessage();
            this.userCount = String.valueOf(userCount);
            this.totalUserCount = "∞";
        } else if (ObjectUtils.nullSafeEquals(PaymentType.Month.ordinal(), paymentType)) {
            this.paymentType = I18nCode.PAYMENTTYPE_21.getMessage();
            this.userCount = String.valueOf(userCount);
            this.totalUserCount = "∞";
        } else if (ObjectUtils.nullSafeEquals(PaymentType.Year.ordinal(), paymentType)) {
            this.paymentType = I18nCode.PAYMENTTYPE_4.getMessage();
            this.userCount = String.valueOf(userCount);
            this.totalUserCount = "∞";
        } else {
            this.paymentType = StringUtils.hasText(customUnit) ? String.format("%s/%s", customUnit, I18nCode.PAYMENTTYPE_21.getMessage()) : I18nCode.PAYMENTTYPE_2.getMessage();
            this.userCount = String.valueOf(remainingUsage);
            this.totalUserCount = String.valueOf(totalUsage);
        }

    }

    public String getModuleContent() {
        return moduleContent;
    }

    public void setModuleContent(String moduleContent) {
        this.moduleContent = moduleContent;
    }

    public String getAuthDate() {
        return authDate;
    }

    public void setAuthDate(String authDate) {
        this.authDate = authDate;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getBufferPeriod() {
        return bufferPeriod;
    }

    public void setBufferPeriod(String bufferPeriod) {
        this.bufferPeriod = bufferPeriod;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getTenantContact() {
        return tenantContact;
    }

    public void setTenantContact(String tenantContact) {
        this.tenantContact = tenantContact;
    }

    public String getTenantTelephone() {
        return tenantTelephone;
    }

    public void setTenantTelephone(String tenantTelephone) {
        this.tenantTelephone = tenantTelephone;
    }

    public String getTenantEmail() {
        return tenantEmail;
    }

    public void setTenantEmail(String tenantEmail) {
        this.tenantEmail = tenantEmail;
    }

    /**
     * Returns the stored list object itself, the one taken from the authorization in the
     * constructor.
     */
    public List<AuthorizationModuleVO> getModules() {
        return modules;
    }

    public void setModules(List<AuthorizationModuleVO> modules) {
        this.modules = modules;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getTotalUserCount() {
        return totalUserCount;
    }

    /**
     * Setters overwrite the values derived in the constructor, so calling one after construction
     * replaces the computed text.
     */
    public void setTotalUserCount(String totalUserCount) {
        this.totalUserCount = totalUserCount;
    }
}
