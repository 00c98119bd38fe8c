/*
 * Holds pre-order parameters parsed from a JSON string. getSelf is the only logic. It turns a
 * non-blank params string into an instance through a mapper obtained from JsonUtils and returns an
 * all-null instance for blank input. It reports any parse failure as a BusinessException with
 * ERROR_GENERAL. Every other member is a private field with a public getter and setter.
 */
package com.drarenor.dap.middleware.gmc.domain.remote;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;

import org.springframework.util.StringUtils;

/**
 * 预订单DTO
 *
 */
public class PreOrderDTO {

    /**
     * Wrapper types are used throughout, so a property missing from the JSON stays null rather
     * than 0 or false; callers must check before unboxing.
     */
    private Long sid;

    private String orderCode;

    private String sourceBillCode;

    private String businessCode;

    private String departCode;

    private Long tenantSid;

    private String tenantId;

    private String tenantName;

    private String remark;

    private String comment;

    private String memo;

    private String sourceBillFile;

    private Boolean sendEmail;

    private Boolean noticeTenant;

    /**
     * emails is kept as one string; nothing here splits or validates it.
     */
    private String emails;

    private Integer orderType;

    private String tenantContent;

    private String goodsContent;

    private String packContent;

    private Boolean authorization;

    /**
     * The date range bounds are plain strings, so getSelf accepts any text for them and no format
     * is checked at parse time.
     */
    private String effectiveDateTimeStartDate;

    private String effectiveDateTimeEndDate;

    private String expiredDateTimeStartDate;

    /**
     * expiredDateStart is the only date-time typed field; whether a JSON value for it parses
     * depends on the date-time support of the mapper JsonUtils builds, and a failure there
     * surfaces as the general params error.
     */
    private LocalDateTime expiredDateStart;

    private String expiredDateTimeEndDate;

    private Long goodsSid;

    private String createDateStart;

    private String createDateEnd;

    private String goodsCode;

    private Boolean daplcdp;

    /**
     * 根据参数获取PreOrderDTO，参数为空时返回空对象
     */
    public static PreOrderDTO getSelf(String params) {
        // Default result: for null, empty or whitespace-only params, StringUtils.hasText is false
        // and this instance is returned with every field null; for example, "  " gives an empty
        // DTO, not an error.
        PreOrderDTO preOrderDTO = new PreOrderDTO();
        try {
            if (StringUtils.hasText(params)) {
                // A new mapper is built on every call, so its settings come entirely from
                // JsonUtils.
                ObjectMapper om = JsonUtils.createObjectMapper();
                // The parsed object replaces the default; a params value of the JSON literal null
                // makes readValue return null, so the method then returns null.
                preOrderDTO = om.readValue(params, PreOrderDTO.class);
            }
        } catch (Exception e) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "params解析异常");
        }
        return preOrderDTO;
    }

    /**
     * Jackson finds the properties through these public accessors, since every field is private;
     * under its default naming the key "sid" maps to setSid.
     */
    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getSourceBillCode() {
        return sourceBillCode;
    }

    public void setSourceBillCode(String sourceBillCode) {
        this.sourceBillCode = sourceBillCode;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getDepartCode() {
        return departCode;
    }

    public void setDepartCode(String departCode) {
        this.departCode = departCode;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSourceBillFile() {
        return sourceBillFile;
    }

    public void setSourceBillFile(String sourceBillFile) {
        this.sourceBillFile = sourceBillFile;
    }

    public String getPackContent() {
        return packContent;
    }

    public void setPackContent(String packContent) {
        this.packContent = packContent;
    }

    public Boolean getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(Boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public Boolean getNoticeTenant() {
        return noticeTenant;
    }

    public void setNoticeTenant(Boolean noticeTenant) {
        this.noticeTenant = noticeTenant;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getTenantContent() {
        return tenantContent;
    }

    public void setTenantContent(String tenantContent) {
        this.tenantContent = tenantContent;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public Boolean getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Boolean authorization) {
        this.authorization = authorization;
    }

    public String getEffectiveDateTimeStartDate() {
        return effectiveDateTimeStartDate;
    }

    public void setEffectiveDateTimeStartDate(String effectiveDateTimeStartDate) {
        this.effectiveDateTimeStartDate = effectiveDateTimeStartDate;
    }

    public String getEffectiveDateTimeEndDate() {
        return effectiveDateTimeEndDate;
    }

    public void setEffectiveDateTimeEndDate(String effectiveDateTimeEndDate) {
        this.effectiveDateTimeEndDate = effectiveDateTimeEndDate;
    }

    public String getExpiredDateTimeStartDate() {
        return expiredDateTimeStartDate;
    }

    public void setExpiredDateTimeStartDate(String expiredDateTimeStartDate) {
        this.expiredDateTimeStartDate = expiredDateTimeStartDate;
    }

    public String getExpiredDateTimeEndDate() {
        return expiredDateTimeEndDate;
    }

    public void setExpiredDateTimeEndDate(String expiredDateTimeEndDate) {
        this.expiredDateTimeEndDate = expiredDateTimeEndDate;
    }

    public LocalDateTime getExpiredDateStart() {
        return expiredDateStart;
    }

    /**
     * expiredDateStart has no LocalDateTime counterpart for the end of the range; that end exists
     * only as the string expiredDateTimeEndDate.
     */
    public void setExpiredDateStart(LocalDateTime expiredDateStart) {
        this.expiredDateStart = expiredDateStart;
    }

    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getCreateDateStart() {
        return createDateStart;
    }

    public void setCreateDateStart(String createDateStart) {
        this.createDateStart = createDateStart;
    }

    public String getCreateDateEnd() {
        return createDateEnd;
    }

    public void setCreateDateEnd(String createDateEnd) {
        this.createDateEnd = createDateEnd;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    /**
     * The accessor pair is named getDaplcdp and setDaplcdp, so the JSON key is "daplcdp" with the
     * same casing.
     */
    public Boolean getDaplcdp() {
        return daplcdp;
    }

    public void setDaplcdp(Boolean daplcdp) {
        this.daplcdp = daplcdp;
    }

}
