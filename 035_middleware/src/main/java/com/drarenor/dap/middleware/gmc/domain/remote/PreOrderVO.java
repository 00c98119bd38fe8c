/*
 * Holds one pre-order record as a mutable bean with eighteen private fields, each read and written
 * through a plain getter and setter pair that stores or returns the value unchanged. No setter
 * checks, trims or converts its argument, and no constructor is declared, so a new instance starts
 * with every field null, including the Boolean and Integer wrappers. The toString override renders
 * all eighteen fields in the order they are declared, so it shows the whole state of the object.
 */
package com.drarenor.dap.middleware.gmc.domain.remote;

import java.time.LocalDateTime;

public class PreOrderVO {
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

    /**
     * Boxed Boolean, so this flag has three states: null, true and false. Unboxing it with a
     * condition such as if (getSendEmail()) throws NullPointerException while it is still null.
     */
    private Boolean sendEmail;

    private Boolean noticeTenant;

    /**
     * Kept as one String; nothing in this class splits, parses or checks the addresses it holds.
     */
    private String emails;

    /**
     * No range or allowed-value check is made here, so any Integer, or null, can be stored.
     */
    private Integer orderType;

    private String createById;

    /**
     * LocalDateTime has no zone or offset, so the value carries no time zone of its own.
     */
    private LocalDateTime createDate;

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

	public String getCreateById() {
		return createById;
	}

	public void setCreateById(String createById) {
		this.createById = createById;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public LocalDateTime getCreateDate() {
		return createDate;
	}

	public void setCreateDate(LocalDateTime createDate) {
		this.createDate = createDate;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and the Long, Boolean, Integer and
		// LocalDateTime fields are not. A null String therefore prints as remark='null', while a
		// null Long prints as sid=null. LocalDateTime values appear in their ISO-8601 text form.
		return "PreOrderVO{" +
				"sid=" + sid +
				", orderCode='" + orderCode + '\'' +
				", sourceBillCode='" + sourceBillCode + '\'' +
				", businessCode='" + businessCode + '\'' +
				", departCode='" + departCode + '\'' +
				", tenantSid=" + tenantSid +
				", tenantId='" + tenantId + '\'' +
				", tenantName='" + tenantName + '\'' +
				", remark='" + remark + '\'' +
				", comment='" + comment + '\'' +
				", memo='" + memo + '\'' +
				", sourceBillFile='" + sourceBillFile + '\'' +
				", sendEmail=" + sendEmail +
				", noticeTenant=" + noticeTenant +
				", emails='" + emails + '\'' +
				", orderType=" + orderType +
				", createById='" + createById + '\'' +
				", createDate=" + createDate +
				'}';
	}
}
