/*
 * Carries the full view of a service provider. It holds the contact, finance and payee details
 * shared with ServicerExtVO, plus tenant id and name, ISV rank, flag and application status,
 * operation type, a contract period and two share percentages. It can be built empty or from a
 * ServicerRegisterTenantDTO, which fills only the tenant link and the service, finance and payee
 * fields. generateServicer passes the values and a Servicer entity to
 * BeanUtils.mergeDifferentTypeObject and then stamps create or modify fields by the entity's sid,
 * in the same way as ServicerExtVO.
 */
package com.drarenor.dap.middleware.iam.domain.servicer;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.iam.domain.tenant.ServicerRegisterTenantDTO;
import com.drarenor.dap.middleware.iam.entity.Servicer;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.time.LocalDateTime;

public class ServicerVO {
    /**
     * The registration constructor never sets this field, so it stays null there until a setter
     * assigns it.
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
    private String contactsAddress;

    private String tenantId;

    private String tenantName;

    private String isvRank;

    /**
     * A nullable Integer with no range check in this class.
     */
    private Integer operationType;

    /**
     * A primitive boolean, so it defaults to false rather than null when it is never set; its
     * getter is named isIsv.
     */
    private boolean isv;

    /**
     * Boxed, so unlike the primitive isv it can be null.
     */
    private Integer isvApplyStatus;

    /**
     * Nothing here keeps contractStart before contractEnd. Both are LocalDateTime values without a
     * time zone, and either may be null.
     */
    private LocalDateTime contractStart;

    private LocalDateTime contractEnd;

    /**
     * Both percentages are kept as strings with no parsing or range check, so any text passes
     * through unchanged.
     */
    private String appSharePercentage;
    private String serviceSharePercentage;

    /**
     * Follows the same steps as ServicerExtVO.generateServicer: merge first, then pick the stamp
     * from the entity's sid. For example, a sid of 0 gives setCreateFields and a sid of 7 gives
     * setModifyFields. The argument itself is changed and returned.
     */
    public Servicer generateServicer(Servicer servicer){
        BeanUtils.mergeDifferentTypeObject(this,servicer);
        if (servicer.getSid()==0L){
            EntityUtils.setCreateFields(servicer);
        }else{
            EntityUtils.setModifyFields(servicer);
        }
        return servicer;
    }

    /**
     * Leaves every reference field null and isv false.
     */
    public ServicerVO() {
    }

    /**
     * Copies only the service contact, finance and payee fields. sid, remark, imageUrl,
     * description, the contact fields, tenant id and name, the ISV fields, the contract dates and
     * the share fields stay null, and isv stays false. A null dto throws NullPointerException at
     * the first getter call.
     */
    public ServicerVO(ServicerRegisterTenantDTO dto) {
        // The tenant link is taken from the DTO's own sid, not from a tenant field of the DTO.
        this.tenantSid = dto.getSid();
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
    }

    public LocalDateTime getContractStart() {
        return contractStart;
    }

    public void setContractStart(LocalDateTime contractStart) {
        this.contractStart = contractStart;
    }

    public LocalDateTime getContractEnd() {
        return contractEnd;
    }

    public void setContractEnd(LocalDateTime contractEnd) {
        this.contractEnd = contractEnd;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public String getIsvRank() {
        return isvRank;
    }

    public void setIsvRank(String isvRank) {
        this.isvRank = isvRank;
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

    /**
     * The getter for the boolean isv uses the is prefix, so bean tools see the property as isv.
     */
    public boolean isIsv() {
        return isv;
    }

    public void setIsv(boolean isv) {
        this.isv = isv;
    }

    public Integer getIsvApplyStatus() {
        return isvApplyStatus;
    }

    /**
     * Accepts any Integer or null; setting it does not map or check the value against
     * ApplyStatusEnum codes.
     */
    public void setIsvApplyStatus(Integer isvApplyStatus) {
        this.isvApplyStatus = isvApplyStatus;
    }

    public String getAppSharePercentage() {
        return appSharePercentage;
    }

    public void setAppSharePercentage(String appSharePercentage) {
        this.appSharePercentage = appSharePercentage;
    }

    public String getServiceSharePercentage() {
        return serviceSharePercentage;
    }

    /**
     * Stored exactly as given, like appSharePercentage; no check ties the two shares to each other
     * or to a total.
     */
    public void setServiceSharePercentage(String serviceSharePercentage) {
        this.serviceSharePercentage = serviceSharePercentage;
    }
}
