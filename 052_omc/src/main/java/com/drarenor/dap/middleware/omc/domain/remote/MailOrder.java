package com.drarenor.dap.middleware.omc.domain.remote;

import com.drarenor.dap.middleware.omc.domain.request.OrderCouponVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderPromotionMixVO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Mutable holder with no defaults: every field is null until set. No field is derived from
 * another. unitPrice, discountPrice, payPrice and totalPrice are each set on their own, so nothing
 * here keeps them consistent.
 */
public class MailOrder {

    /**
     * cartCode, orderCode, code, itemCode and businessCode are separate strings. None is filled
     * from another.
     */
    private String cartCode;
    private String tenantName;
    private String tenantId;
    private String taxNo;
    private String companyEmail;
    private String orderCode;
    private String goodsName;
    private String strategyName;
    private Integer quantity;
    /**
     * Compare BigDecimal amounts with compareTo, because equals also compares scale: 5.0 and 5.00
     * differ under equals.
     */
    private BigDecimal unitPrice;
    private BigDecimal discountPrice;
    private BigDecimal payPrice;
    private String remark;
    private String code;
    private String itemCode;
    /**
     * A Boolean, so null is possible besides true and false. Unboxing a null throws
     * NullPointerException.
     */
    private Boolean bnpl;
    private String bnplCode;
    /**
     * billDate is text, while billDay is an Integer and createDate a LocalDateTime. Nothing here
     * ties the three together.
     */
    private String billDate;
    private Integer unpaidCount;
    private Integer billDay;
    /**
     * amount is text, unlike the BigDecimal price fields. Nothing here parses or checks it.
     */
    private String amount;
    /**
     * Stored as passed. If it is the list from GoodsToEnableMessageVO.generateList, add, remove
     * and set on it throw UnsupportedOperationException.
     */
    private List<MailGoodsDetail> goodsList;
    private String packGoodsName;
    private BigDecimal totalPrice;
    private String payRemark;
    private String businessCode;
    private String departCode;
    /**
     * Long ids may be null, which is distinct from 0.
     */
    private Long strategySid;
    /**
     * coupon and orderPromotionMixVO are held by reference. Changes the caller makes to them later
     * show up here.
     */
    private OrderCouponVO coupon;
    private OrderPromotionMixVO orderPromotionMixVO;
    private Long orderSid;
    /**
     * The period fields are set independently. Nothing here keeps periodAlreadyTimes within
     * periodTotalTimes, or makes periodOriginalOrder and periodSubOrder exclusive.
     */
    private Boolean periodOriginalOrder;
    private String periodBaseOrderCode;
    private Integer periodTotalTimes;
    private Integer periodAlreadyTimes;
    private String periodNo;
    private Boolean periodSubOrder;
    /**
     * No zone or offset is stored, so the reader must know which zone the value was written in.
     */
    private LocalDateTime createDate;
    private String userId;
    private String userName;
    private Long goodsSid;
    private String goodsCode;

    public String getCartCode() {
        return cartCode;
    }

    public void setCartCode(String cartCode) {
        this.cartCode = cartCode;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public Boolean getBnpl() {
        return bnpl;
    }

    public void setBnpl(Boolean bnpl) {
        this.bnpl = bnpl;
    }

    public String getBnplCode() {
        return bnplCode;
    }

    public void setBnplCode(String bnplCode) {
        this.bnplCode = bnplCode;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public Integer getUnpaidCount() {
        return unpaidCount;
    }

    public void setUnpaidCount(Integer unpaidCount) {
        this.unpaidCount = unpaidCount;
    }

    public Integer getBillDay() {
        return billDay;
    }

    public void setBillDay(Integer billDay) {
        this.billDay = billDay;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<MailGoodsDetail> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MailGoodsDetail> goodsList) {
        this.goodsList = goodsList;
    }

    public String getPackGoodsName() {
        return packGoodsName;
    }

    public void setPackGoodsName(String packGoodsName) {
        this.packGoodsName = packGoodsName;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPayRemark() {
        return payRemark;
    }

    public void setPayRemark(String payRemark) {
        this.payRemark = payRemark;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getDepartCode() {
        return departCode;
    }

    public void setDepartCode(String departCode) {
        this.departCode = departCode;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public OrderCouponVO getCoupon() {
        return coupon;
    }

    public void setCoupon(OrderCouponVO coupon) {
        this.coupon = coupon;
    }

    public OrderPromotionMixVO getOrderPromotionMixVO() {
        return orderPromotionMixVO;
    }

    public void setOrderPromotionMixVO(OrderPromotionMixVO orderPromotionMixVO) {
        this.orderPromotionMixVO = orderPromotionMixVO;
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Boolean getPeriodOriginalOrder() {
        return periodOriginalOrder;
    }

    public void setPeriodOriginalOrder(Boolean periodOriginalOrder) {
        this.periodOriginalOrder = periodOriginalOrder;
    }

    public String getPeriodBaseOrderCode() {
        return periodBaseOrderCode;
    }

    public void setPeriodBaseOrderCode(String periodBaseOrderCode) {
        this.periodBaseOrderCode = periodBaseOrderCode;
    }

    public Integer getPeriodTotalTimes() {
        return periodTotalTimes;
    }

    public void setPeriodTotalTimes(Integer periodTotalTimes) {
        this.periodTotalTimes = periodTotalTimes;
    }

    public Integer getPeriodAlreadyTimes() {
        return periodAlreadyTimes;
    }

    public void setPeriodAlreadyTimes(Integer periodAlreadyTimes) {
        this.periodAlreadyTimes = periodAlreadyTimes;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public void setPeriodNo(String periodNo) {
        this.periodNo = periodNo;
    }

    public Boolean getPeriodSubOrder() {
        return periodSubOrder;
    }

    public void setPeriodSubOrder(Boolean periodSubOrder) {
        this.periodSubOrder = periodSubOrder;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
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

    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }
}
