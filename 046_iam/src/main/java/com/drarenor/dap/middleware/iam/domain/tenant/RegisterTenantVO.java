/*
 * Gathers what registering a tenant needs: the tenant itself, its certifications, metadata,
 * invoice details, owner user and mail type. Three constructors fill it from different sources.
 * One is empty, one pairs a TenantVO with the certifications taken from an AuthenticationInfoVO,
 * and one builds both the TenantVO and the InvoiceInfoVO from a customer record plus a tax code
 * and country. Fields a constructor does not set keep their defaults: owner is false and the other
 * references are null, except metadatas.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.domain.authentication.AuthenticationInfoVO;
import com.drarenor.dap.middleware.iam.domain.authentication.TenantCertificationVO;
import com.drarenor.dap.middleware.iam.domain.authentication.UserCertificationVO;
import com.drarenor.dap.middleware.iam.domain.invoiceinfo.InvoiceInfoVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.MailTypeEnum;
import com.drarenor.dap.middleware.iam.support.remote.domain.misws.TenantCustomerDetailVO;
import com.drarenor.dap.middleware.iam.util.CellPhoneUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class RegisterTenantVO {

    /**
     * JSON reads and writes this flag under the key isOwner instead of the name owner that Jackson
     * would infer from the isOwner() getter.
     */
    @JsonProperty("isOwner")
    private boolean owner;
    private TenantVO tenant;
    private TenantCertificationVO tenantCertification;
    private UserCertificationVO agentCertification;
    /**
     * Starts as an empty list, so getMetadatas returns non-null unless setMetadatas is given null.
     */
    private List<TenantMetadataVO> metadatas = new ArrayList<>();
    private InvoiceInfoVO invoice;

    private String ownerUserId;

    private DevTenantCertificationVO certification;

    private MailTypeEnum isvMailType;

    /**
     * Declaring other constructors removes Java's implicit no-argument one, so this explicit empty
     * constructor keeps new RegisterTenantVO() and no-argument deserialization working.
     */
    public RegisterTenantVO(){

    }

    /**
     * The tenant reference is stored, not copied. authenticationInfoVO must be non-null, or the
     * first getter call throws NullPointerException.
     */
    public RegisterTenantVO(TenantVO tenant, AuthenticationInfoVO authenticationInfoVO) {
        this.tenant = tenant;
        this.tenantCertification = authenticationInfoVO.getTenantCertification();
        this.agentCertification = authenticationInfoVO.getUserCertification();
    }

    public RegisterTenantVO(TenantCustomerDetailVO tenantCustomerDetailVO,String taxCode,String country){
        TenantVO tenantVO = new TenantVO();
        this.tenant=tenantVO;
        // The customer id fills both id and customerId, so the new tenant's id equals its customer
        // id.
        tenantVO.setId(tenantCustomerDetailVO.getCustomerId());
        tenantVO.setName(tenantCustomerDetailVO.getTenantName());
        tenantVO.setCustomerId(tenantCustomerDetailVO.getCustomerId());
        tenantVO.setAddress(tenantCustomerDetailVO.getAddress());
        tenantVO.setOpen(true);
        // The phone prefix is derived from the country together with the raw phone, while the raw
        // phone itself goes into telephone unchanged.
        tenantVO.setCellphonePrefix(CellPhoneUtil.getCellPhoneDefault(country, tenantCustomerDetailVO.getPhone()));
        tenantVO.setTelephone(tenantCustomerDetailVO.getPhone());
        tenantVO.setEmail(tenantCustomerDetailVO.getEmail());
        tenantVO.setContacts(tenantCustomerDetailVO.getContact());
        tenantVO.setPotentialCustomerId(tenantCustomerDetailVO.getPotentialCustomerId());
        InvoiceInfoVO invoiceInfoVO = new InvoiceInfoVO();
        this.invoice = invoiceInfoVO;
        // The invoice title reuses the tenant name, and only the title and tax code are set on the
        // new invoice.
        invoiceInfoVO.setInvoiceTitle(tenantCustomerDetailVO.getTenantName());
        invoiceInfoVO.setTaxCode(taxCode);
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public TenantVO getTenant() {
        return tenant;
    }

    public void setTenant(TenantVO tenant) {
        this.tenant = tenant;
    }

    public TenantCertificationVO getTenantCertification() {
        return tenantCertification;
    }

    public void setTenantCertification(TenantCertificationVO tenantCertification) {
        this.tenantCertification = tenantCertification;
    }

    public UserCertificationVO getAgentCertification() {
        return agentCertification;
    }

    public void setAgentCertification(UserCertificationVO agentCertification) {
        this.agentCertification = agentCertification;
    }

    public List<TenantMetadataVO> getMetadatas() {
        return metadatas;
    }

    public void setMetadatas(List<TenantMetadataVO> metadatas) {
        this.metadatas = metadatas;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public InvoiceInfoVO getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceInfoVO invoice) {
        this.invoice = invoice;
    }

    public MailTypeEnum getIsvMailType() {
        return isvMailType;
    }

    public void setIsvMailType(MailTypeEnum isvMailType) {
        this.isvMailType = isvMailType;
    }

    public DevTenantCertificationVO getCertification() {
        return certification;
    }

    public void setCertification(DevTenantCertificationVO certification) {
        this.certification = certification;
    }

}
