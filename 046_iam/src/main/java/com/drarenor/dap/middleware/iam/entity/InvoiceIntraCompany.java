/*
 * Maps table invoiceintracompany, one row of invoicing details per customer id: invoice title, tax
 * registration code, bank name and account, and registered address and telephone, as the column
 * comments describe. The unique key on customerId allows at most one row per customer id, so
 * saving a second row with the same id fails at the database. The class only stores and exposes
 * these values.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "invoiceintracompany",
       uniqueConstraints = @UniqueConstraint(name = "uk_invoiceintracompany_customerid",columnNames = {"customerId"}))
public class InvoiceIntraCompany extends BaseEntity {


    // Each column is declared with DEFAULT '', but that applies only to rows the database writes
    // without a value. A new Java object holds null in every field until a setter runs.
    @Column(name = "customerId",columnDefinition = "VARCHAR(40) DEFAULT '' COMMENT '客户代号'")
    private String customerId;

    @Column(name = "invoiceTitle",columnDefinition = "VARCHAR(100) DEFAULT '' COMMENT '发票抬头'")
    private String invoiceTitle;

    @Column(name = "taxCode",columnDefinition = "VARCHAR(200) DEFAULT '' COMMENT '税务登记证号'")
    private String taxCode;

    @Column(name = "bankName",columnDefinition = "VARCHAR(200) DEFAULT '' COMMENT '开户银行名称'")
    private String bankName;

    @Column(name = "bankAccount",columnDefinition = "VARCHAR(200) DEFAULT '' COMMENT '开户银行账号'")
    private String bankAccount;

    @Column(name = "registerAddress",columnDefinition = "VARCHAR(200) DEFAULT '' COMMENT '注册场所地址'")
    private String registerAddress;

    @Column(name = "registerTelephone",columnDefinition = "VARCHAR(50) DEFAULT '' COMMENT '注册固定电话'")
    private String registerTelephone;



    public String getCustomerId() {
        return customerId;
    }

    // customerId is the unique key, so changing it on a stored row must not collide with another
    // row's customer id.
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    public void setRegisterAddress(String registerAddress) {
        this.registerAddress = registerAddress;
    }

    public String getRegisterTelephone() {
        return registerTelephone;
    }

    public void setRegisterTelephone(String registerTelephone) {
        this.registerTelephone = registerTelephone;
    }
}
