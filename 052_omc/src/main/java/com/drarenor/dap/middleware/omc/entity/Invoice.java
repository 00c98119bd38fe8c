package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

/**
 * 订单发票信息；各发票类型须填的资料由对应的校验视图（getCompany 等）检查
 */
@Entity
@Table(name = "invoice")
public class Invoice extends BaseEntity {

    @Column(name = "order_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '订单sid'")
    private Long orderSid;

    /**
     * type is free text of up to 50 characters. Nothing in this class maps it to one of the views
     * below; the caller chooses which view to validate.
     */
    @Column(name = "type", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '发票类型'")
    private String type;

    @Column(name = "company_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '公司名称/抬头'")
    private String companyName;

    /**
     * uniformNumbers fills the number slot of both company views and the triplet view.
     */
    @Column(name = "uniform_numbers", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '统一编号/税号'")
    private String uniformNumbers;

    @Column(name = "company_address", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '公司地址'")
    private String companyAddress;

    @Column(name = "company_telephone", columnDefinition = "VARCHAR(30) NULL DEFAULT NULL COMMENT '公司电话'")
    private String companyTelephone;

    @Column(name = "register_address", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '注册地址'")
    private String registerAddress;

    @Column(name = "bank_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '开户银行'")
    private String bankName;

    @Column(name = "bank_account", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '银行账号'")
    private String bankAccount;

    @Column(name = "contract_user", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '收件人'")
    private String contractUser;

    @Column(name = "email", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '收件邮箱'")
    private String email;

    @Column(name = "phone", columnDefinition = "VARCHAR(30) NULL DEFAULT NULL COMMENT '收件电话'")
    private String phone;

    @Column(name = "zip_code", columnDefinition = "VARCHAR(10) NULL DEFAULT NULL COMMENT '邮编'")
    private String zipCode;

    @Column(name = "address", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '收件地址'")
    private String address;

    /**
     * invoiceCode is checked by none of the views.
     */
    @Column(name = "invoice_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '发票号码'")
    private String invoiceCode;

    @JsonIgnore
    public Required getCompany() {
        return new Required(companyName, uniformNumbers, companyAddress, companyTelephone, bankName, bankAccount);
    }

    /**
     * Only the title and the uniform number are checked. "-" is not blank, so the other four
     * constraints always pass.
     */
    @JsonIgnore
    public Required getCompany1() {
        return new Required(companyName, uniformNumbers, "-", "-", "-", "-");
    }

    /**
     * contractUser fills the title slot, which is why the title message names both the title and
     * the recipient.
     */
    @JsonIgnore
    public Required getPerson() {
        return new Required(contractUser, "-", "-", "-", "-", "-");
    }

    /**
     * The address slot takes the recipient address, not companyAddress.
     */
    @JsonIgnore
    public Required getTriplet() {
        return new Required(companyName, uniformNumbers, address, "-", "-", "-");
    }

    /**
     * Checks only the recipient name and the recipient address.
     */
    @JsonIgnore
    public Required getDuplex() {
        return new Required(contractUser, "-", address, "-", "-", "-");
    }

    /**
     * The invoice data one invoice type needs ("-" where the type needs nothing).
     */
    public static class Required {
        /**
         * A null, empty or whitespace-only value fails here, while the "-" placeholder passes.
         */
        @NotBlank(message = "发票抬头或收件人不能为空")
        public final String title;
        @NotBlank(message = "统一编号不能为空")
        public final String number;
        @NotBlank(message = "地址不能为空")
        public final String address;
        @NotBlank(message = "电话不能为空")
        public final String telephone;
        @NotBlank(message = "开户银行不能为空")
        public final String bank;
        @NotBlank(message = "银行账号不能为空")
        public final String account;

        /**
         * Package-private, so only code in this package builds a Required. Values are read when
         * the view is taken, so a view built before a setter call does not see the change; take a
         * fresh view after editing.
         */
        Required(String title, String number, String address, String telephone, String bank, String account) {
            this.title = title;
            this.number = number;
            this.address = address;
            this.telephone = telephone;
            this.bank = bank;
            this.account = account;
        }
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUniformNumbers() {
        return uniformNumbers;
    }

    public void setUniformNumbers(String uniformNumbers) {
        this.uniformNumbers = uniformNumbers;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyTelephone() {
        return companyTelephone;
    }

    public void setCompanyTelephone(String companyTelephone) {
        this.companyTelephone = companyTelephone;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    public void setRegisterAddress(String registerAddress) {
        this.registerAddress = registerAddress;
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

    public String getContractUser() {
        return contractUser;
    }

    public void setContractUser(String contractUser) {
        this.contractUser = contractUser;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }
}
