/*
 * Holds a service provider's service contact, finance, payee and general contact details as a
 * plain bean. It is filled through setters or from a ServicerVO, whose matching fields the copy
 * constructor takes over while it drops that class's tenant, ISV, contract and share fields.
 * generateServicer then passes these values and a Servicer entity to
 * BeanUtils.mergeDifferentTypeObject. It stamps the entity's create or modify fields according to
 * the entity's sid and returns the same entity.
 */
package com.drarenor.dap.middleware.iam.domain.servicer;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.iam.entity.Servicer;
import com.drarenor.dap.middleware.util.EntityUtils;

public class ServicerExtVO {
    /**
     * The copy constructor copies this from the source ServicerVO. generateServicer does not test
     * this field directly; it reads the entity's sid after the merge call.
     */
    private Long sid;

    private Long tenantSid;

    private String servicePhone;
    private String serviceMail;
    private String serviceOnline;


    //财务
    private String financeContact;
    private String financeTitle;
    private String financePhone;
    private String financeCellPhone;
    private String financeMail;

    //收款
    private String receivingBank;
    private String receivingAccount;
    private String receivingBankImageUrl;

    private String remark;

    private String imageUrl;

    private String description;

    private String contacts;
    private String telephone;
    private String email;
    /**
     * Each field is copied by its own assignment in the copy constructor, so a new field added to
     * this class needs a matching line there to be filled from ServicerVO.
     */
    private String contactsAddress;

    /**
     * Changes and returns the entity passed in and never creates a new Servicer, so callers that
     * hold the argument see the changes. The merge runs first, so the sid test below sees whatever
     * the merge left in the entity.
     */
    public Servicer generateServicer(Servicer servicer){
        BeanUtils.mergeDifferentTypeObject(this,servicer);
        // A sid of exactly 0 takes the setCreateFields branch, and any other value, such as 42,
        // takes setModifyFields, so each call applies exactly one of the two.
        if (servicer.getSid()==0L){
            EntityUtils.setCreateFields(servicer);
        }else{
            EntityUtils.setModifyFields(servicer);
        }
        return servicer;
    }

    /**
     * Leaves every field null; values then come from setters or from a later generateServicer
     * source.
     */
    public ServicerExtVO() {
    }

    /**
     * Copies field by field from the ServicerVO. Fields that exist only on ServicerVO, such as
     * tenantId, tenantName, isvRank, isv, the contract dates and the share percentages, are not
     * carried over. A null dto throws NullPointerException at the first getter call.
     */
    public ServicerExtVO(ServicerVO dto) {
        // The sid is copied as is, so a null sid in the source stays null here.
        this.sid = dto.getSid();
        this.tenantSid = dto.getTenantSid();
        this.servicePhone = dto.getServicePhone();
        this.serviceMail = dto.getServiceMail();
        this.serviceOnline = dto.getServiceOnline();


        //财务
        this.financeContact = dto.getFinanceContact();
        this.financeTitle = dto.getFinanceTitle();
        this.financePhone = dto.getFinancePhone();
        this.financeCellPhone = dto.getFinanceCellPhone();
        this.financeMail = dto.getFinanceMail();

        //收款
        this.receivingBank = dto.getReceivingBank();
        this.receivingAccount = dto.getReceivingAccount();
        this.receivingBankImageUrl = dto.getReceivingBankImageUrl();

        // remark, imageUrl, description and the contact fields are copied as well. The ServicerVO
        // constructor that takes a registration DTO leaves these fields unset.
        this.remark = dto.getRemark();

        this.imageUrl = dto.getImageUrl();

        this.description = dto.getDescription();

        this.contacts = dto.getContacts();
        this.telephone = dto.getTelephone();
        this.email = dto.getEmail();
        // contactsAddress is the last field that this constructor fills; after it the object holds
        // every field the class declares.
        this.contactsAddress = dto.getContactsAddress();
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReceivingBankImageUrl() {
        return receivingBankImageUrl;
    }

    public void setReceivingBankImageUrl(String receivingBankImageUrl) {
        this.receivingBankImageUrl = receivingBankImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactsAddress() {
        return contactsAddress;
    }

    public void setContactsAddress(String contactsAddress) {
        this.contactsAddress = contactsAddress;
    }
}
