/*
 * Persists a service provider's profile for one tenant. It holds customer-service contacts,
 * finance contacts, the receiving bank account with a photo URL, an ISV rank, a contract period
 * and two revenue-share percentages. It also keeps a remark that the column describes as the audit
 * rejection reason. Every method is a plain getter or setter, so no value is validated, formatted
 * or cross-checked here.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * @Description 服务商信息表
 **/
@Entity
@Table(name = "servicer")
public class Servicer extends BaseEntity {

    /**
     * tenantSid is a primitive long, so an unset instance carries 0 rather than null even though
     * the column allows NULL.
     */
    @Column(name = "tenant_sid", columnDefinition = "bigint(20) DEFAULT NULL COMMENT '租户Sid'")
    private long tenantSid;

    /**
     * The service contact fields are free text. The column definitions cap servicePhone at 20
     * characters and serviceMail at 50. serviceOnline holds a text description of online hours
     * rather than a time value.
     */
    @Column(name = "service_phone", columnDefinition = "VARCHAR(20) DEFAULT NULL COMMENT '客服电话'")
    private String servicePhone;

    @Column(name = "service_mail", columnDefinition = "VARCHAR(50) DEFAULT NULL COMMENT '客服邮箱'")
    private String serviceMail;

    @Column(name = "service_online", columnDefinition = "VARCHAR(100) DEFAULT NULL COMMENT '客服在线时间'")
    private String serviceOnline;

    /**
     * The five finance fields form one contact block. The phone and cell phone columns hold 20
     * characters, and the contact, title and mail columns hold 50.
     */
    @Column(name = "finance_contact", columnDefinition = "VARCHAR(50) DEFAULT NULL COMMENT '财务联系人'")
    private String financeContact;

    @Column(name = "finance_title", columnDefinition = "VARCHAR(50) DEFAULT NULL COMMENT '财务职称'")
    private String financeTitle;

    @Column(name = "finance_phone", columnDefinition = "VARCHAR(20) DEFAULT NULL COMMENT '财务电话'")
    private String financePhone;

    @Column(name = "finance_cell_phone", columnDefinition = "VARCHAR(20) DEFAULT NULL COMMENT '财务手机'")
    private String financeCellPhone;

    @Column(name = "finance_mail", columnDefinition = "VARCHAR(50) DEFAULT NULL COMMENT '财务邮箱'")
    private String financeMail;

    /**
     * receivingBank and receivingAccount are both 100-character strings, so account numbers keep
     * leading zeros and any separators exactly as entered.
     */
    @Column(name = "receiving_bank", columnDefinition = "VARCHAR(100) DEFAULT NULL COMMENT '收款银行'")
    private String receivingBank;

    @Column(name = "receiving_account", columnDefinition = "VARCHAR(100) DEFAULT NULL COMMENT '收款银行账号'")
    private String receivingAccount;

    /**
     * Only a URL of up to 300 characters is stored here; the photo itself lives wherever that URL
     * points.
     */
    @Column(name = "receiving_bank_image_url", columnDefinition = "varchar(300) NULL DEFAULT NULL COMMENT '公司银行本照片'")
    private String receivingBankImageUrl;

    @Column(name = "remark", columnDefinition = "VARCHAR(200) DEFAULT NULL COMMENT '审核驳回原因'")
    private String remark;

    /**
     * isv等级
     */
    @Column(name = "isv_rank",columnDefinition = "varchar(40) default null comment 'isv等级'")
    private String isvRank;

    /**
     * isv合约开始时间
     */
    @Column(name = "contract_start", columnDefinition = "datetime null comment '合约开始时间'")
    private LocalDateTime contractStart;

    /**
     * isv合约结束时间
     */
    @Column(name = "contract_end", columnDefinition = "datetime null comment '合约结束时间'")
    private LocalDateTime contractEnd;


    /**
     * 租户应用分成百分比
     */
    @Column(name = "app_share_percentage")
    private String appSharePercentage;


    /**
     * isv服务费分成百分比
     */
    @Column(name = "service_share_percentage")
    private String serviceSharePercentage;





    /**
     * isvRank is free text of up to 40 characters, not an enumerated level.
     */
    public String getIsvRank() {
        return isvRank;
    }

    public void setIsvRank(String isvRank) {
        this.isvRank = isvRank;
    }


    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getServiceMail() {
        return serviceMail;
    }

    public void setServiceMail(String serviceMail) {
        this.serviceMail = serviceMail;
    }

    public String getServiceOnline() {
        return serviceOnline;
    }

    public void setServiceOnline(String serviceOnline) {
        this.serviceOnline = serviceOnline;
    }

    public String getFinanceContact() {
        return financeContact;
    }

    public void setFinanceContact(String financeContact) {
        this.financeContact = financeContact;
    }

    public String getFinanceTitle() {
        return financeTitle;
    }

    public void setFinanceTitle(String financeTitle) {
        this.financeTitle = financeTitle;
    }

    public String getFinancePhone() {
        return financePhone;
    }

    public void setFinancePhone(String financePhone) {
        this.financePhone = financePhone;
    }

    public String getFinanceCellPhone() {
        return financeCellPhone;
    }

    public void setFinanceCellPhone(String financeCellPhone) {
        this.financeCellPhone = financeCellPhone;
    }

    public String getFinanceMail() {
        return financeMail;
    }

    public void setFinanceMail(String financeMail) {
        this.financeMail = financeMail;
    }

    public String getReceivingBank() {
        return receivingBank;
    }

    public void setReceivingBank(String receivingBank) {
        this.receivingBank = receivingBank;
    }

    public String getReceivingAccount() {
        return receivingAccount;
    }

    public void setReceivingAccount(String receivingAccount) {
        this.receivingAccount = receivingAccount;
    }

    public String getReceivingBankImageUrl() {
        return receivingBankImageUrl;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged in
     * receivingBankImageUrl.
     */
    public void setReceivingBankImageUrl(String receivingBankImage) {
        this.receivingBankImageUrl = receivingBankImage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Both share percentages are stored as strings with default column definitions, so a value
     * such as "30" or "30%" is kept exactly as given. Any arithmetic on them requires the caller
     * to parse the string first.
     */
    public String getAppSharePercentage() {
        return appSharePercentage;
    }

    public void setAppSharePercentage(String appSharePercentage) {
        this.appSharePercentage = appSharePercentage;
    }

    public String getServiceSharePercentage() {
        return serviceSharePercentage;
    }

    public void setServiceSharePercentage(String serviceSharePercentage) {
        this.serviceSharePercentage = serviceSharePercentage;
    }
}
