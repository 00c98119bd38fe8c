/*
 * Holds one order as a mutable bean: order and contract codes, price amounts, invoice and contact
 * data, an optional customer object, a list of detail lines, company and bank data, and tenant
 * fields. Setters store whatever they get. The String getters from getOrderId through
 * getShipmentEndDate turn a null field into "". cartCode, payCode, the company, bank and tenant
 * fields, and the object and list references come back exactly as stored. Amounts are primitive
 * doubles, so an unset amount reads as 0.0.
 */
package com.drarenor.dap.middleware.omc.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * The annotation's default inclusion is ALWAYS, so Jackson writes every property. The mapped
 * getters appear as "" in the output, and the unmapped ones, such as cartCode or companyName,
 * appear as null.
 */
@JsonInclude
public class EscloudOrder {
    /**
     * Read back through getOrderId, which yields "" rather than null. Code that tests for a
     * missing id must check isEmpty(), since a null check on the getter never fires.
     */
    private String orderId;
    private String orderCode;
    private String goodsCatory;
    private String createTime;
    private String serviceCode;
    private String ae003;
    private String customerName;
    private String uniformNumbers;
    private String taxCatory;
    private String payType;
    /**
     * Unlike payType, this field's getter does no null-to-empty mapping, so getPayCode can return
     * null while getPayType cannot.
     */
    private String payCode;
    private String departCode;
    private String businessCode;
    /**
     * Primitive, like the other amounts, so a JSON body that omits it leaves 0.0, and a missing
     * price cannot be told from a real zero.
     */
    private double noTaxPrice;
    private double payPrice;
    private double discountPrice;
    private double containTaxPrice;
    private double nonTaxAmountTotle;
    private double standardAmountTotle;
    private String priceType;
    private String contractType;
    private String productCode;
    private String invoiceCode;
    /**
     * Also a primitive double defaulting to 0.0. Nothing in this class combines it with the price
     * fields; it is only set and read on its own.
     */
    private double free;
    private String invoiceType;
    private String contractUser;
    private String email;
    private String phone;
    private String zipCode;
    private String address;
    private String dgwFacOrderCode;
    private String dgwFacContractCode;
    private String contractSid;
    private String shipmentStartDate;
    private String shipmentEndDate;
    /**
     * First String field whose getter returns the value as stored; it and every String field
     * declared after it skip the "" substitution, so their getters can return null.
     */
    private String cartCode;
    /**
     * Primitive boolean read through isSchool, so Jackson names the property school, and an absent
     * value reads as false.
     */
    private boolean school;
    //Customer reference
    private EsCustomer customer;
    /**
     * Null until set, with no empty-list default, so callers iterating getSalesOrderDetailList
     * must handle null.
     */
    private List<EscloudOrderDetail> salesOrderDetailList;
    //Additional fields
    private String companyName;
    private String companyAddress;
    private String companyTelephone;
    private String userName;
    private String registerAddress;
    private String bankName;
    private String bankAccount;
    /**
     * Wrapper Long, so unlike the primitive amounts an unset tenantSid stays null, and unboxing it
     * without a check throws NullPointerException.
     */
    private Long tenantSid;
    //企业标识
    private Integer enterprise;
    //分期付款期数
    private Integer periods;
    //代理下单要使用租户的ID
    private String useTenantId;
    //代理下单要使用租户的名称
    private String useTenantName;
    //代理下单要使用租户的落地云
    private String useTenantServiceCode;

    /**
     * A fresh order gives "" here and in the JSON output, not null, yet the setter still accepts
     * and stores null. The other header getters use the same mapping.
     */
    public String getOrderId() {
        return orderId ==null?"":orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode ==null?"":orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getGoodsCatory() {
        return goodsCatory ==null?"":goodsCatory;
    }

    public void setGoodsCatory(String goodsCatory) {
        this.goodsCatory = goodsCatory;
    }

    public String getCreateTime() {
        return createTime ==null?"":createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getServiceCode() {
        return serviceCode ==null?"":serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getAe003() {
        return ae003 ==null?"":ae003;
    }

    public void setAe003(String ae003) {
        this.ae003 = ae003;
    }

    public String getCustomerName() {
        return customerName ==null?"":customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getUniformNumbers() {
        return uniformNumbers ==null?"":uniformNumbers;
    }

    public void setUniformNumbers(String uniformNumbers) {
        this.uniformNumbers = uniformNumbers;
    }

    public String getTaxCatory() {
        return taxCatory ==null?"":taxCatory;
    }

    public void setTaxCatory(String taxCatory) {
        this.taxCatory = taxCatory;
    }

    public String getPayType() {
        return payType ==null?"":payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getDepartCode() {
        return departCode ==null?"":departCode;
    }

    public void setDepartCode(String departCode) {
        this.departCode = departCode;
    }

    public String getBusinessCode() {
        return businessCode ==null?"":businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    /**
     * Returns the primitive as stored, so a fresh order gives 0.0.
     */
    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getNoTaxPrice() {
        return noTaxPrice;
    }

    public void setNoTaxPrice(double noTaxPrice) {
        this.noTaxPrice = noTaxPrice;
    }

    public double getContainTaxPrice() {
        return containTaxPrice;
    }

    public void setContainTaxPrice(double containTaxPrice) {
        this.containTaxPrice = containTaxPrice;
    }

    public double getNonTaxAmountTotle() {
        return nonTaxAmountTotle;
    }

    public void setNonTaxAmountTotle(double nonTaxAmountTotle) {
        this.nonTaxAmountTotle = nonTaxAmountTotle;
    }

    public double getStandardAmountTotle() {
        return standardAmountTotle;
    }

    public void setStandardAmountTotle(double standardAmountTotle) {
        this.standardAmountTotle = standardAmountTotle;
    }

    public String getPriceType() {
        return priceType ==null?"":priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getContractType() {
        return contractType==null?"":contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public String getProductCode() {
        return productCode==null?"":productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getInvoiceCode() {
        return invoiceCode==null?"":invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public double getFree() {
        return free;
    }

    public void setFree(double free) {
        this.free = free;
    }

    public String getInvoiceType() {
        return invoiceType==null?"":invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getContractUser() {
        return contractUser==null?"":contractUser;
    }

    public void setContractUser(String contractUser) {
        this.contractUser = contractUser;
    }

    public String getEmail() {
        return email==null?"":email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone==null?"":phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference change this
     * order's details.
     */
    public List<EscloudOrderDetail> getSalesOrderDetailList() {
        return salesOrderDetailList;
    }

    public void setSalesOrderDetailList(List<EscloudOrderDetail> salesOrderDetailList) {
        this.salesOrderDetailList = salesOrderDetailList;
    }

    public String getZipCode() {
        return zipCode==null?"":zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getAddress() {
        return address==null?"":address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDgwFacOrderCode() {
        return dgwFacOrderCode==null?"":dgwFacOrderCode;
    }

    public void setDgwFacOrderCode(String dgwFacOrderCode) {
        this.dgwFacOrderCode = dgwFacOrderCode;
    }

    public String getDgwFacContractCode() {
        return dgwFacContractCode==null?"":dgwFacContractCode;
    }

    public void setDgwFacContractCode(String dgwFacContractCode) {
        this.dgwFacContractCode = dgwFacContractCode;
    }

    public String getContractSid() {
        return contractSid==null?"":contractSid;
    }

    public void setContractSid(String contractSid) {
        this.contractSid = contractSid;
    }

    public String getShipmentStartDate() {
        return shipmentStartDate==null?"":shipmentStartDate;
    }

    public void setShipmentStartDate(String shipmentStartDate) {
        this.shipmentStartDate = shipmentStartDate;
    }

    public String getShipmentEndDate() {
        return shipmentEndDate==null?"":shipmentEndDate;
    }

    public void setShipmentEndDate(String shipmentEndDate) {
        this.shipmentEndDate = shipmentEndDate;
    }

    public String getCartCode() {
        return cartCode;
    }

    public void setCartCode(String cartCode) {
        this.cartCode = cartCode;
    }

    public boolean isSchool() {
        return school;
    }

    public void setSchool(boolean school) {
        this.school = school;
    }

    /**
     * May be null; no default customer object is created.
     */
    public EsCustomer getCustomer() {
        return customer;
    }

    public void setCustomer(EsCustomer customer) {
        this.customer = customer;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public Integer getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(Integer enterprise) {
        this.enterprise = enterprise;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    /**
     * Wrapper Integer, null when unset, so it must be checked before unboxing for arithmetic.
     */
    public Integer getPeriods() {
        return periods;
    }

    public void setPeriods(Integer periods) {
        this.periods = periods;
    }
    public String getUseTenantId() {
        return useTenantId;
    }

    public void setUseTenantId(String useTenantId) {
        this.useTenantId = useTenantId;
    }

    public String getUseTenantName() {
        return useTenantName;
    }

    public void setUseTenantName(String useTenantName) {
        this.useTenantName = useTenantName;
    }

    public String getUseTenantServiceCode() {
        return useTenantServiceCode;
    }

    public void setUseTenantServiceCode(String useTenantServiceCode) {
        this.useTenantServiceCode = useTenantServiceCode;
    }
}
