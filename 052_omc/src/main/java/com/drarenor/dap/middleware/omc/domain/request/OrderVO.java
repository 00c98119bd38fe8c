package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.omc.domain.PackGoodsVO;
import com.drarenor.dap.middleware.omc.domain.bnpl.BnplOrderVO;
import com.drarenor.dap.middleware.omc.domain.remote.CloudDeviceInitVO;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.entity.Order;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * An order with its lines, payment, invoice, contract and related objects. It converts to and from
 * the Order entity through AbstractConverter.
 */
public class OrderVO extends AbstractConverter<Order> {

    private Long sid;
    private String createById;
    private LocalDateTime createDate;
    private String orderCode;
    /**
     * Integer and Long fields such as this one are wrappers, so compare them with equals. == only
     * holds reliably for cached values from -128 to 127, and unboxing a null one throws
     * NullPointerException.
     */
    private Integer orderStatus;
    private Integer orderType;
    /**
     * Boolean wrappers such as this one are null when not set. Test them with
     * Boolean.TRUE.equals(...) so that null counts as false instead of throwing on unboxing.
     */
    private Boolean valid;
    private String orderSource;
    private String area;
    /**
     * Money fields are BigDecimal, so compare them with compareTo. equals also checks scale, which
     * makes 2.0 and 2.00 unequal by equals.
     */
    private BigDecimal taxRate;
    private BigDecimal noTaxPrice;
    private BigDecimal taxPrice;
    private BigDecimal containTaxPrice;
    private BigDecimal totalPrice;
    private BigDecimal payPrice;
    private BigDecimal profitShare;
    private BigDecimal discountPrice;
    private Long tenantSid;
    private String tenantId;
    private String tenantName;
    private String customerId;
    private String userId;
    private String userName;
    private String email;
    private String telephone;
    private String departCode;
    private String businessCode;
    private Long paymentSid;
    private Long invoiceSid;
    private Long contractSid;
    private Integer userNumber;
    private Integer originUserNumber;
    private String tossStatus;
    private LocalDateTime tossDate;
    private String dgwFacOrderCode;
    private String dgwFacContractCode;
    private Integer enterprise;
    private Boolean checkBill;
    private String remark;
    private String categoryId;
    private String goodsCode;
    private Boolean authorization;
    private Integer initialize;
    private String comment;
    private String recommendedCode;
    private String recommendedItCode;
    private String recommendedItName;
    private String recommendedDepartCode;
    private Boolean testTenant;
    private LocalDateTime shipmentStartDate;
    private LocalDateTime shipmentEndDate;
    private LocalDateTime authorizationDate;
    private Integer payCount;
    private String cartCode;
    private Integer shopping;
    private Boolean school;
    private String packCode;
    private Long packSid;
    /**
     * Unlike the Boolean fields, this primitive boolean is false when not set and is never null.
     * Its getter is isAccountConfirm, which Jackson maps to the property accountConfirm. The same
     * holds for creditAutoRenew, accessoryFlag and packOrder.
     */
    private boolean accountConfirm;
    /**
     * Date only, unlike the LocalDateTime fields; no time of day is kept.
     */
    private LocalDate accountConfirmDate;
    private String periodNo;
    private String merchantOrderNo;
    private String useTenantId;
    private String useTenantName;
    private String batchCode;
    private String credentialFileId;
    /**
     * Shares the PaymentVO type with refund; only the field tells the two apart.
     */
    private PaymentVO payment;
    private Boolean useRecommendedCoupon;
    private BnplOrderVO bnpl;
    private Boolean servicer;
    private List<OrderCouponVO> orderCoupons;
    private OrderPromotionMixVO orderPromotionMixVO;
    private InvoiceVO invoice;
    private boolean creditAutoRenew;
    private String periodType;
    private Integer renewPeriods;
    private Boolean shareAchievement;
    private String priceCalculate;
    /**
     * getFirstOrderDetail reads only this list, never packOrderDetails.
     */
    private List<OrderDetailVO> orderDetails;
    private Boolean periodSubOrder;
    private String categoryName;
    private Boolean tenantDealer;
    private String tossFail;
    private String account;
    private boolean accessoryFlag;
    private boolean packOrder;
    private String accessoryOf;
    private Boolean shouldAuthUser;
    private LocalDateTime expireTime;
    private Goods goods;
    private String potentialCustomerId;
    private Boolean retryInit;
    private List<CloudDeviceInitVO> cloudDevices;
    private String teamName;
    /**
     * Kept separate from orderDetails; getFirstOrderDetail never looks here.
     */
    private List<OrderDetailVO> packOrderDetails;
    private Boolean needInit;
    private PaymentVO refund;
    private ContractVO contract;
    private PackGoodsVO pack;
    private Boolean ifCustomFormData;
    private LocalDateTime firstAuthDate;
    private BigDecimal periodAmount;
    private String teamId;
    private String code;

    /**
     * The order's first detail line, or null when it has none.
     */
    @JsonIgnore
    public OrderDetailVO getFirstOrderDetail() {
        // A null list and an empty list both count as no lines, so get(0) runs only when at least
        // one element exists. The result can still be null if the list holds a null element. The
        // @JsonIgnore above keeps Jackson from writing this getter out as a firstOrderDetail
        // property beside orderDetails.
        return orderDetails == null || orderDetails.isEmpty() ? null : orderDetails.get(0);
    }

    /**
     * Returns a new OrderVO filled from the entity by the inherited doBackward. Which fields are
     * copied is decided there, not in this class.
     */
    public static OrderVO orderToVO(Order order) {
        OrderVO orderVO = new OrderVO();
        orderVO.doBackward(order);
        return orderVO;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getCreateById() {
        return createById;
    }

    public void setCreateById(String createById) {
        this.createById = createById;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public BigDecimal getNoTaxPrice() {
        return noTaxPrice;
    }

    public void setNoTaxPrice(BigDecimal noTaxPrice) {
        this.noTaxPrice = noTaxPrice;
    }

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    public BigDecimal getContainTaxPrice() {
        return containTaxPrice;
    }

    public void setContainTaxPrice(BigDecimal containTaxPrice) {
        this.containTaxPrice = containTaxPrice;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public BigDecimal getProfitShare() {
        return profitShare;
    }

    public void setProfitShare(BigDecimal profitShare) {
        this.profitShare = profitShare;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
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

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDepartCode() {
        return departCode;
    }

    public void setDepartCode(String departCode) {
        this.departCode = departCode;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public Long getPaymentSid() {
        return paymentSid;
    }

    public void setPaymentSid(Long paymentSid) {
        this.paymentSid = paymentSid;
    }

    public Long getInvoiceSid() {
        return invoiceSid;
    }

    public void setInvoiceSid(Long invoiceSid) {
        this.invoiceSid = invoiceSid;
    }

    public Long getContractSid() {
        return contractSid;
    }

    public void setContractSid(Long contractSid) {
        this.contractSid = contractSid;
    }

    public Integer getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(Integer userNumber) {
        this.userNumber = userNumber;
    }

    public Integer getOriginUserNumber() {
        return originUserNumber;
    }

    public void setOriginUserNumber(Integer originUserNumber) {
        this.originUserNumber = originUserNumber;
    }

    public String getTossStatus() {
        return tossStatus;
    }

    public void setTossStatus(String tossStatus) {
        this.tossStatus = tossStatus;
    }

    public LocalDateTime getTossDate() {
        return tossDate;
    }

    public void setTossDate(LocalDateTime tossDate) {
        this.tossDate = tossDate;
    }

    public String getDgwFacOrderCode() {
        return dgwFacOrderCode;
    }

    public void setDgwFacOrderCode(String dgwFacOrderCode) {
        this.dgwFacOrderCode = dgwFacOrderCode;
    }

    public String getDgwFacContractCode() {
        return dgwFacContractCode;
    }

    public void setDgwFacContractCode(String dgwFacContractCode) {
        this.dgwFacContractCode = dgwFacContractCode;
    }

    public Integer getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(Integer enterprise) {
        this.enterprise = enterprise;
    }

    public Boolean getCheckBill() {
        return checkBill;
    }

    public void setCheckBill(Boolean checkBill) {
        this.checkBill = checkBill;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public Boolean getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Boolean authorization) {
        this.authorization = authorization;
    }

    public Integer getInitialize() {
        return initialize;
    }

    public void setInitialize(Integer initialize) {
        this.initialize = initialize;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRecommendedCode() {
        return recommendedCode;
    }

    public void setRecommendedCode(String recommendedCode) {
        this.recommendedCode = recommendedCode;
    }

    public String getRecommendedItCode() {
        return recommendedItCode;
    }

    public void setRecommendedItCode(String recommendedItCode) {
        this.recommendedItCode = recommendedItCode;
    }

    public String getRecommendedItName() {
        return recommendedItName;
    }

    public void setRecommendedItName(String recommendedItName) {
        this.recommendedItName = recommendedItName;
    }

    public String getRecommendedDepartCode() {
        return recommendedDepartCode;
    }

    public void setRecommendedDepartCode(String recommendedDepartCode) {
        this.recommendedDepartCode = recommendedDepartCode;
    }

    public Boolean getTestTenant() {
        return testTenant;
    }

    public void setTestTenant(Boolean testTenant) {
        this.testTenant = testTenant;
    }

    public LocalDateTime getShipmentStartDate() {
        return shipmentStartDate;
    }

    public void setShipmentStartDate(LocalDateTime shipmentStartDate) {
        this.shipmentStartDate = shipmentStartDate;
    }

    public LocalDateTime getShipmentEndDate() {
        return shipmentEndDate;
    }

    public void setShipmentEndDate(LocalDateTime shipmentEndDate) {
        this.shipmentEndDate = shipmentEndDate;
    }

    public LocalDateTime getAuthorizationDate() {
        return authorizationDate;
    }

    public void setAuthorizationDate(LocalDateTime authorizationDate) {
        this.authorizationDate = authorizationDate;
    }

    public Integer getPayCount() {
        return payCount;
    }

    public void setPayCount(Integer payCount) {
        this.payCount = payCount;
    }

    public String getCartCode() {
        return cartCode;
    }

    public void setCartCode(String cartCode) {
        this.cartCode = cartCode;
    }

    public Integer getShopping() {
        return shopping;
    }

    public void setShopping(Integer shopping) {
        this.shopping = shopping;
    }

    public Boolean getSchool() {
        return school;
    }

    public void setSchool(Boolean school) {
        this.school = school;
    }

    public String getPackCode() {
        return packCode;
    }

    public void setPackCode(String packCode) {
        this.packCode = packCode;
    }

    public Long getPackSid() {
        return packSid;
    }

    public void setPackSid(Long packSid) {
        this.packSid = packSid;
    }

    public boolean isAccountConfirm() {
        return accountConfirm;
    }

    public void setAccountConfirm(boolean accountConfirm) {
        this.accountConfirm = accountConfirm;
    }

    public LocalDate getAccountConfirmDate() {
        return accountConfirmDate;
    }

    public void setAccountConfirmDate(LocalDate accountConfirmDate) {
        this.accountConfirmDate = accountConfirmDate;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public void setPeriodNo(String periodNo) {
        this.periodNo = periodNo;
    }

    public String getMerchantOrderNo() {
        return merchantOrderNo;
    }

    public void setMerchantOrderNo(String merchantOrderNo) {
        this.merchantOrderNo = merchantOrderNo;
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

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getCredentialFileId() {
        return credentialFileId;
    }

    public void setCredentialFileId(String credentialFileId) {
        this.credentialFileId = credentialFileId;
    }

    public PaymentVO getPayment() {
        return payment;
    }

    public void setPayment(PaymentVO payment) {
        this.payment = payment;
    }

    public Boolean getUseRecommendedCoupon() {
        return useRecommendedCoupon;
    }

    public void setUseRecommendedCoupon(Boolean useRecommendedCoupon) {
        this.useRecommendedCoupon = useRecommendedCoupon;
    }

    public BnplOrderVO getBnpl() {
        return bnpl;
    }

    public void setBnpl(BnplOrderVO bnpl) {
        this.bnpl = bnpl;
    }

    public Boolean getServicer() {
        return servicer;
    }

    public void setServicer(Boolean servicer) {
        this.servicer = servicer;
    }

    public List<OrderCouponVO> getOrderCoupons() {
        return orderCoupons;
    }

    public void setOrderCoupons(List<OrderCouponVO> orderCoupons) {
        this.orderCoupons = orderCoupons;
    }

    public OrderPromotionMixVO getOrderPromotionMixVO() {
        return orderPromotionMixVO;
    }

    public void setOrderPromotionMixVO(OrderPromotionMixVO orderPromotionMixVO) {
        this.orderPromotionMixVO = orderPromotionMixVO;
    }

    public InvoiceVO getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceVO invoice) {
        this.invoice = invoice;
    }

    public boolean isCreditAutoRenew() {
        return creditAutoRenew;
    }

    public void setCreditAutoRenew(boolean creditAutoRenew) {
        this.creditAutoRenew = creditAutoRenew;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public Integer getRenewPeriods() {
        return renewPeriods;
    }

    public void setRenewPeriods(Integer renewPeriods) {
        this.renewPeriods = renewPeriods;
    }

    public Boolean getShareAchievement() {
        return shareAchievement;
    }

    public void setShareAchievement(Boolean shareAchievement) {
        this.shareAchievement = shareAchievement;
    }

    public String getPriceCalculate() {
        return priceCalculate;
    }

    public void setPriceCalculate(String priceCalculate) {
        this.priceCalculate = priceCalculate;
    }

    public List<OrderDetailVO> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderDetailVO> orderDetails) {
        // Stores the given list itself, so later changes to it show in getOrderDetails and
        // getFirstOrderDetail.
        this.orderDetails = orderDetails;
    }

    public Boolean getPeriodSubOrder() {
        return periodSubOrder;
    }

    public void setPeriodSubOrder(Boolean periodSubOrder) {
        this.periodSubOrder = periodSubOrder;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Boolean getTenantDealer() {
        return tenantDealer;
    }

    public void setTenantDealer(Boolean tenantDealer) {
        this.tenantDealer = tenantDealer;
    }

    public String getTossFail() {
        return tossFail;
    }

    public void setTossFail(String tossFail) {
        this.tossFail = tossFail;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isAccessoryFlag() {
        return accessoryFlag;
    }

    public void setAccessoryFlag(boolean accessoryFlag) {
        this.accessoryFlag = accessoryFlag;
    }

    public boolean isPackOrder() {
        return packOrder;
    }

    public void setPackOrder(boolean packOrder) {
        this.packOrder = packOrder;
    }

    public String getAccessoryOf() {
        return accessoryOf;
    }

    public void setAccessoryOf(String accessoryOf) {
        this.accessoryOf = accessoryOf;
    }

    public Boolean getShouldAuthUser() {
        return shouldAuthUser;
    }

    public void setShouldAuthUser(Boolean shouldAuthUser) {
        this.shouldAuthUser = shouldAuthUser;
    }

    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expireTime) {
        this.expireTime = expireTime;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public String getPotentialCustomerId() {
        return potentialCustomerId;
    }

    public void setPotentialCustomerId(String potentialCustomerId) {
        this.potentialCustomerId = potentialCustomerId;
    }

    public Boolean getRetryInit() {
        return retryInit;
    }

    public void setRetryInit(Boolean retryInit) {
        this.retryInit = retryInit;
    }

    public List<CloudDeviceInitVO> getCloudDevices() {
        return cloudDevices;
    }

    public void setCloudDevices(List<CloudDeviceInitVO> cloudDevices) {
        this.cloudDevices = cloudDevices;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public List<OrderDetailVO> getPackOrderDetails() {
        return packOrderDetails;
    }

    public void setPackOrderDetails(List<OrderDetailVO> packOrderDetails) {
        this.packOrderDetails = packOrderDetails;
    }

    public Boolean getNeedInit() {
        return needInit;
    }

    public void setNeedInit(Boolean needInit) {
        this.needInit = needInit;
    }

    public PaymentVO getRefund() {
        return refund;
    }

    public void setRefund(PaymentVO refund) {
        this.refund = refund;
    }

    public ContractVO getContract() {
        return contract;
    }

    public void setContract(ContractVO contract) {
        this.contract = contract;
    }

    public PackGoodsVO getPack() {
        return pack;
    }

    public void setPack(PackGoodsVO pack) {
        this.pack = pack;
    }

    public Boolean getIfCustomFormData() {
        return ifCustomFormData;
    }

    public void setIfCustomFormData(Boolean ifCustomFormData) {
        this.ifCustomFormData = ifCustomFormData;
    }

    public LocalDateTime getFirstAuthDate() {
        return firstAuthDate;
    }

    public void setFirstAuthDate(LocalDateTime firstAuthDate) {
        this.firstAuthDate = firstAuthDate;
    }

    public BigDecimal getPeriodAmount() {
        return periodAmount;
    }

    public void setPeriodAmount(BigDecimal periodAmount) {
        this.periodAmount = periodAmount;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
