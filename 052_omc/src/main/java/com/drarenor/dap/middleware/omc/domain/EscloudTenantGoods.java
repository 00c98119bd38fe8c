/*
 * Holds one tenant-goods record as a mutable bean: module data, contract state and dates, sales,
 * service and consultant contacts, service flags, industry, access and a description. The
 * no-argument constructor seeds the flags and an empty businessCodes list. Because Jackson builds
 * instances through that constructor, these defaults survive JSON that omits the properties, while
 * an explicit JSON null replaces them. Every other field starts as null, and the accessors store
 * and return values unchanged.
 */
package com.drarenor.dap.middleware.omc.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class EscloudTenantGoods {
    private Long moduleId;
    private String moduleCode;
    private String moduleName;
    private String custLevel;
    private String contractState;
    private String contractStartDate;
    private String contractExpiryDate;
    private String salesItCode;
    private String salesCode;
    private String sales;
    private String salesContact;
    /**
     * Jackson derives the property name from the accessors, so this value travels in JSON as
     * stringserviceStaffCode.
     */
    private String StringserviceStaffCode;
    private String serviceStaff;
    private String serviceStaffContact;
    private String serviceStaffQQ;
    private String consultantCode;
    private String consultant;
    private String consultantContact;
    /**
     * Boolean wrappers, so null is possible after a setter call with null or a JSON null, even
     * though the constructor starts these flags as true or false.
     */
    private Boolean hasOwnerService;
    private Boolean hasTextService;
    private Boolean hasOwnerIssueService;
    private String industry;
    private String access;
    /**
     * Defaults to true: JSON {"moduleCode":"x"} leaves it true, while {"canContact":null} sets it
     * to null.
     */
    private Boolean canContact;
    private String description;
    /**
     * Ignoring the field hides the whole property, getter and setter included, so it is neither
     * written to nor read from JSON and is filled only from code.
     */
    @JsonIgnore
    private List<String> businessCodes;

    /**
     * Seeds values so that objects built here or by Jackson start with non-null flags and a list
     * callers can add to without a null check.
     */
    public EscloudTenantGoods() {
        this.canContact = true;
        this.hasOwnerIssueService = false;
        this.hasOwnerService = false;
        this.hasTextService = true;
        // A fresh list per instance, so adding to one object's codes does not affect another.
        this.businessCodes = new ArrayList<>();
    }

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getCustLevel() {
        return custLevel;
    }

    public void setCustLevel(String custLevel) {
        this.custLevel = custLevel;
    }

    public String getContractState() {
        return contractState;
    }

    public void setContractState(String contractState) {
        this.contractState = contractState;
    }

    public String getContractStartDate() {
        return contractStartDate;
    }

    public void setContractStartDate(String contractStartDate) {
        this.contractStartDate = contractStartDate;
    }

    public String getContractExpiryDate() {
        return contractExpiryDate;
    }

    public void setContractExpiryDate(String contractExpiryDate) {
        this.contractExpiryDate = contractExpiryDate;
    }

    public String getSalesItCode() {
        return salesItCode;
    }

    public void setSalesItCode(String salesItCode) {
        this.salesItCode = salesItCode;
    }

    public String getSalesCode() {
        return salesCode;
    }

    public void setSalesCode(String salesCode) {
        this.salesCode = salesCode;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getSalesContact() {
        return salesContact;
    }

    public void setSalesContact(String salesContact) {
        this.salesContact = salesContact;
    }

    public String getStringserviceStaffCode() {
        return StringserviceStaffCode;
    }

    /**
     * Assigns without a this prefix because the parameter name differs from the field only in
     * case.
     */
    public void setStringserviceStaffCode(String stringserviceStaffCode) {
        StringserviceStaffCode = stringserviceStaffCode;
    }

    public String getServiceStaff() {
        return serviceStaff;
    }

    public void setServiceStaff(String serviceStaff) {
        this.serviceStaff = serviceStaff;
    }

    public String getServiceStaffContact() {
        return serviceStaffContact;
    }

    public void setServiceStaffContact(String serviceStaffContact) {
        this.serviceStaffContact = serviceStaffContact;
    }

    public String getServiceStaffQQ() {
        return serviceStaffQQ;
    }

    public void setServiceStaffQQ(String serviceStaffQQ) {
        this.serviceStaffQQ = serviceStaffQQ;
    }

    public String getConsultantCode() {
        return consultantCode;
    }

    public void setConsultantCode(String consultantCode) {
        this.consultantCode = consultantCode;
    }

    public String getConsultant() {
        return consultant;
    }

    public void setConsultant(String consultant) {
        this.consultant = consultant;
    }

    public String getConsultantContact() {
        return consultantContact;
    }

    public void setConsultantContact(String consultantContact) {
        this.consultantContact = consultantContact;
    }

    public Boolean getHasOwnerService() {
        return hasOwnerService;
    }

    public void setHasOwnerService(Boolean hasOwnerService) {
        this.hasOwnerService = hasOwnerService;
    }

    public Boolean getHasTextService() {
        return hasTextService;
    }

    public void setHasTextService(Boolean hasTextService) {
        this.hasTextService = hasTextService;
    }

    public Boolean getHasOwnerIssueService() {
        return hasOwnerIssueService;
    }

    public void setHasOwnerIssueService(Boolean hasOwnerIssueService) {
        this.hasOwnerIssueService = hasOwnerIssueService;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public Boolean getCanContact() {
        return canContact;
    }

    public void setCanContact(Boolean canContact) {
        this.canContact = canContact;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the list itself, so callers can add codes in place; after setBusinessCodes(null)
     * this returns null.
     */
    public List<String> getBusinessCodes() {
        return businessCodes;
    }

    public void setBusinessCodes(List<String> businessCodes) {
        this.businessCodes = businessCodes;
    }
}
