package com.drarenor.dap.middleware.omc.domain;

/**
 * A customer the ERP has to create, from the order's invoice and contact data.
 */
public class EsCustomer {

    /**
     * Every field is a String or a Long and stays null until set, so the ERP side receives nulls
     * for anything the order lacked.
     */
    private Long accountId;
    private String userId;
    private String company;
    private String businessNumber;
    private String contact;
    private String hPhone;
    private String mPhone;
    private String address;
    private String deliAddress;
    private String invoiceAddress;
    private String codeOfBank;
    private String bankAccount;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getBusinessNumber() {
        return businessNumber;
    }

    public void setBusinessNumber(String businessNumber) {
        this.businessNumber = businessNumber;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * gethPhone and getmPhone keep the lower-case letter after get. Bean tools derive property
     * names from accessor names, so renaming these changes the names those tools see.
     */
    public String gethPhone() {
        return hPhone;
    }

    public void sethPhone(String hPhone) {
        this.hPhone = hPhone;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeliAddress() {
        return deliAddress;
    }

    public void setDeliAddress(String deliAddress) {
        this.deliAddress = deliAddress;
    }

    public String getInvoiceAddress() {
        return invoiceAddress;
    }

    public void setInvoiceAddress(String invoiceAddress) {
        this.invoiceAddress = invoiceAddress;
    }

    public String getCodeOfBank() {
        return codeOfBank;
    }

    public void setCodeOfBank(String codeOfBank) {
        this.codeOfBank = codeOfBank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }
}
