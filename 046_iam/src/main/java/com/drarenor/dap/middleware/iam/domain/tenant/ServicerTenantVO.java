/*
 * Presents a developer-registered tenant together with its service-provider details: contact
 * channels, a team name, finance contacts and bank receiving data. It can be built empty or from a
 * Tenant entity through the parent constructor. setServicer then copies the service-provider
 * fields from a ServicerVO. The NotBlank rules apply only when bean validation runs, and
 * setServicer does not trigger it.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.domain.servicer.ServicerVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;

import javax.validation.constraints.NotBlank;

/**
 * Extends DevRegisterTenantVO directly rather than the registration DTO, so devTenantSid here uses
 * the parent's accessors, not a field of this class.
 */
public class ServicerTenantVO extends DevRegisterTenantVO {

    /**
     * Needed because declaring the Tenant constructor removes the implicit no-argument
     * constructor.
     */
    public ServicerTenantVO() {
    }

    /**
     * Only what the parent constructor sets comes from the entity; every field declared in this
     * class stays null until set.
     */
    public ServicerTenantVO(Tenant tenant) {
        super(tenant);
    }
    /**
     * teamName is required here, while servicePhone carries no constraint in this class.
     */
    @NotBlank(message = "客服电话不能为空")
    private String teamName;

    private String servicePhone;

    private String serviceMail;



    /**
     * @see 在线客服配置
     */
    private String serviceOnline;

    // ====== 财务信息信息 ======

    /**
     * 财务信息.联系人
     */
    @NotBlank(message = "财务联系人不能为空")
    private String financeContact;
    /**
     * 财务信息.联系人职位
     */
    private String financeTitle;
    /**
     * 财务信息.联系电话
     */
    @NotBlank(message = "财务电话不能为空")
    private String financePhone;
    /**
     * 财务信息.联系手机号码
     */
    @NotBlank(message = "财务手机不能为空")
    private String financeCellPhone;
    /**
     * 财务信息.联系邮箱
     */
    private String financeMail;
    // ====== 收款信息 ======
    /**
     * 收款信息.收款银行
     */
    @NotBlank(message = "收款银行不能为空")
    private String receivingBank;
    /**
     * 收款信息.银行账户
     */
    @NotBlank(message = "收款银行账号不能为空")
    private String receivingAccount;
    /**
     * 收款信息.开户许可证图片url
     */
    private String receivingBankImageUrl;


    /**
     * Copies eleven values from servicerVO, overwriting each target field even when the source
     * value is null. teamName and the inherited fields are left untouched. A null servicerVO
     * throws NullPointerException before any field changes.
     */
    public void setServicer(ServicerVO servicerVO){
        this.servicePhone = servicerVO.getServicePhone();
        this.serviceMail = servicerVO.getServiceMail();
        this.serviceOnline = servicerVO.getServiceOnline();
        this.financeContact = servicerVO.getFinanceContact();
        this.financeTitle = servicerVO.getFinanceTitle();
        this.financePhone = servicerVO.getFinancePhone();
        this.financeCellPhone = servicerVO.getFinanceCellPhone();
        this.financeMail = servicerVO.getFinanceMail();
        this.receivingBank = servicerVO.getReceivingBank();
        this.receivingAccount = servicerVO.getReceivingAccount();
        this.receivingBankImageUrl = servicerVO.getReceivingBankImageUrl();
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

    public void setReceivingBankImageUrl(String receivingBankImageUrl) {
        this.receivingBankImageUrl = receivingBankImageUrl;
    }

    /**
     * setServicer never fills teamName, so it must be set here separately.
     */
    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
