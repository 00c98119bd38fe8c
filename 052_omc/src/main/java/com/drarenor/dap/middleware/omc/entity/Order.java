/*
 * Maps one row of the backtick-quoted `order` table through JPA and Hibernate, and otherwise
 * carries only accessor pairs, a pay-code builder and a copy method. Because of @DynamicInsert and
 * @DynamicUpdate, Hibernate leaves null properties out of the INSERT, so the database column
 * defaults fill them, and lists only changed columns in each UPDATE. Primitive boolean fields are
 * never null, so they are always written. generatePayCode reads payCount, shopping, cartCode and
 * orderCode together, so those fields must be set before it is called. clone returns a
 * field-by-field copy of the entity.
 */
package com.drarenor.dap.middleware.omc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * <p>
 * 订单表
 * </p>
 *
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "`order`", uniqueConstraints = {
        @UniqueConstraint(name = "uk_order_ordercode", columnNames = "ordercode")})
public class Order extends BaseEntity implements Cloneable {

    // Order code, enforced unique by uk_order_ordercode; when shopping is 0, generatePayCode uses
    // it as the base of the pay code.
    @Column(name = "ordercode", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '订单编号'")
    private String orderCode;

    // Status per the column comment: 0 awaiting payment, 1 paid, 2 refunded. If it is left null on
    // insert, the column is omitted and the database default 0 applies.
    @Column(name = "order_status", columnDefinition = "INT(1) NOT NULL DEFAULT 0 COMMENT '订单状态（0.待付款 1.已付款 2.已退款）'")
    private Integer orderStatus;

    // Order type per the column comment: 1 new purchase, 2 renewal, 3 added users. If it is null
    // on insert, the default 1 applies.
    @Column(name = "order_type", columnDefinition = "INT(1) NOT NULL DEFAULT 1 COMMENT '订单类型（1.新购 2.续购 3.加购人数）'")
    private Integer orderType;

    // Primitive, so a new Order holds false and always writes it. The column default of 1
    // therefore never takes effect for rows inserted through this entity unless setValid(true) is
    // called.
    @Column(name = "valid", columnDefinition = "BIT(1) NOT NULL DEFAULT 1 COMMENT '是否有效'")
    private boolean valid;

    @Column(name = "ordersource", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '订单来源'")
    private String orderSource;

    @Column(name = "area", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '区域'")
    private String area;

    // Tax rate as a percentage. This column and the three price columns below keep four fractional
    // digits, while totalPrice, payPrice and profitShare keep two.
    @Column(name = "taxrate", columnDefinition = "DECIMAL(14,4) NULL DEFAULT '0.0000' COMMENT '税率百分比'")
    private BigDecimal taxRate;

    // Amount payable before tax, per the column comment.
    @Column(name = "notaxprice", columnDefinition = "DECIMAL(14,4) NULL DEFAULT '0.0000' COMMENT '应付未税金额'")
    private BigDecimal noTaxPrice;

    @Column(name = "taxprice", columnDefinition = "DECIMAL(14,4) NULL DEFAULT '0.0000' COMMENT '应付税额'")
    private BigDecimal taxPrice;

    // Amount payable including tax.
    @Column(name = "containtaxprice", columnDefinition = "DECIMAL(14,4) NULL DEFAULT '0.0000' COMMENT '应付含税金额'")
    private BigDecimal containTaxPrice;

    // Two-decimal columns, so a value such as 10.125 cannot be stored with its third digit.
    @Column(name = "totalprice", columnDefinition = "DECIMAL(12,2) NULL DEFAULT '0.00' COMMENT '订单总价'")
    private BigDecimal totalPrice;

    @Column(name = "payprice", columnDefinition = "DECIMAL(12,2) NULL DEFAULT '0.00' COMMENT '订单实际支付总价'")
    private BigDecimal payPrice;

    @Column(name = "profit_share", columnDefinition = "DECIMAL(12,2) NULL DEFAULT '0.00' COMMENT '分润'")
    private BigDecimal profitShare;

    @Column(name = "discount_price", columnDefinition = "DECIMAL(14,4) NULL DEFAULT '0.0000' COMMENT '优惠总价'")
    private BigDecimal discountPrice;

    // Numeric tenant key, separate from the string tenantId and the name below; each column is set
    // on its own.
    @Column(name = "tenant_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '租户sid'")
    private Long tenantSid;

    @Column(name = "tenantid", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '租户id'")
    private String tenantId;

    @Column(name = "tenantname", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '租户名称'")
    private String tenantName;

    @Column(name = "customer_id", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '客服代号'")
    private String customerId;

    @Column(name = "userid", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '用户id'")
    private String userId;

    @Column(name = "username", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '用户名称'")
    private String userName;

    @Column(name = "email", columnDefinition = "VARCHAR(40) NULL DEFAULT NULL COMMENT '用户邮箱'")
    private String email;

    @Column(name = "telephone", columnDefinition = "VARCHAR(20) NULL DEFAULT NULL COMMENT '用户电话'")
    private String telephone;

    @Column(name = "depart_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '部门代号'")
    private String departCode;

    // Salesperson code, per the column comment.
    @Column(name = "business_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '业务员itcode'")
    private String businessCode;

    // Keys of the related payment, invoice and contract rows, stored as plain numbers rather than
    // mapped relations, so nothing here loads or checks those rows.
    @Column(name = "payment_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '支付sid'")
    private Long paymentSid;

    @Column(name = "invoice_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '发票sid'")
    private Long invoiceSid;

    @Column(name = "contract_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '合同sid'")
    private Long contractSid;

    // Users on this order; originUserNumber holds the count before the order, as for order type 3
    // (added users).
    @Column(name = "usernumber", columnDefinition = "INT(11) NULL DEFAULT '0' COMMENT '订单用户数'")
    private Integer userNumber;

    @Column(name = "origin_user_number", columnDefinition = "INT(11) NULL DEFAULT '0' COMMENT '原有用户数量'")
    private Integer originUserNumber;

    // Initialised to "N" in Java, so the value is sent on insert even though it matches the column
    // default. The column is NOT NULL, so the field must stay non-null when it is updated.
    @Column(name = "tossstatus", columnDefinition = "VARCHAR(1) NOT NULL DEFAULT 'N' COMMENT '订单抛转'")
    private String tossStatus = "N";

    // Time of the toss recorded by tossStatus; null until set.
    @Column(name = "toss_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '抛转时间'")
    private LocalDateTime tossDate;

    @Column(name = "dgwfacordercode", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT 'TT订单号'")
    private String dgwFacOrderCode;

    @Column(name = "dgwfaccontractcode", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '合同号'")
    private String dgwFacContractCode;

    // Tenant kind per the column comment: 0 personal tenant, 1 enterprise tenant, 2 personal
    // developer, 3 enterprise developer. The column is NOT NULL, so a null value relies on dynamic
    // insert to fall back to the default 0.
    @Column(name = "enterprise", columnDefinition = "TINYINT NOT NULL DEFAULT 0 COMMENT '企业类型，0-个人租户，1-企业租户，2-个人开发商，3-企业开发商'")
    private Integer enterprise;

    // Whether the order has been reconciled. It is a primitive boolean, so false is always written
    // on insert.
    @Column(name = "checkbill", columnDefinition = "BIT(1) NOT NULL DEFAULT 0 COMMENT '是否对账'")
    private boolean checkBill;

    @Column(name = "remark", columnDefinition = "VARCHAR(255) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;

    @Column(name = "categoryid", columnDefinition = "VARCHAR(10) NULL DEFAULT NULL COMMENT '商品分类'")
    private String categoryId;

    @Column(name = "goodscode", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品编号'")
    private String goodsCode;

    // Whether the order has been authorized; authorizationDate below holds the expected opening
    // date.
    @Column(name = "authorization", columnDefinition = "BIT(1) NOT NULL DEFAULT 0 COMMENT '是否授权'")
    private boolean authorization;

    // Initialisation state per the column comment: 0 not initialised, 1 succeeded, 2 failed.
    @Column(name = "initialize", columnDefinition = "TINYINT NULL DEFAULT 0 COMMENT '0.未初始化，1.初始化成功，2.初始化失败'")
    private Integer initialize;

    @Column(name = "comment", columnDefinition = "VARCHAR(400) NULL DEFAULT NULL COMMENT '订单说明备注'")
    private String comment;

    @Column(name = "recommended_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '推荐码'")
    private String recommendedCode;

    @Column(name = "recommended_it_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '推荐人工号'")
    private String recommendedItCode;

    @Column(name = "recommended_it_name", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '推荐人姓名'")
    private String recommendedItName;

    @Column(name = "recommended_depart_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '推荐人部门'")
    private String recommendedDepartCode;

    // Marks orders of test tenants. The column has no NOT NULL, but as a primitive the field
    // always writes true or false.
    @Column(name = "test_tenant", columnDefinition = "bit(1) DEFAULT 0 COMMENT '是否测试租户'" )
    private boolean testTenant;
    // Shipment window start; shipmentEndDate is its end. Both are nullable, and nothing in this
    // class checks their order.
    @Column(name = "shipment_start_date",columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '出货起始日'")
    private LocalDateTime shipmentStartDate;
    @Column(name = "shipment_end_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '出货结束日'")
    private LocalDateTime shipmentEndDate;
    @Column(name = "authorization_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '预计开通日'")
    private LocalDateTime authorizationDate;

    // Number of payment attempts. generatePayCode unboxes it, so it must be non-null there. A new
    // object holds null until it is set or loaded, even though the column defaults to 0.
    @Column(name = "pay_count", columnDefinition = "INT(11) NULL DEFAULT '0' COMMENT '支付次数'")
    private Integer payCount;

    // Shopping-list number; generatePayCode uses it instead of orderCode whenever shopping is
    // non-zero.
    @Column(name = "cart_code", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '购物单号'")
    private String cartCode;

    // Order kind per the column comment: 0 ordinary, 1 shopping order, 2 combined order.
    // generatePayCode only tests for zero against non-zero, so kinds 1 and 2 build the same pay
    // code.
    @Column(name = "shopping", columnDefinition = "INT(11) NULL DEFAULT '0' COMMENT '0.一般订单，1.购物订单，2.组合订单'")
    private Integer shopping;

    @Column(name = "school", columnDefinition = "BIT(1) NOT NULL DEFAULT 0 COMMENT '是否院校客户'")
    private boolean school;

    // Combined-order number. packSid next to it is NOT NULL with default 0, so a null packSid only
    // works on insert, where it is omitted.
    @Column(name = "pack_code", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '组合订单号'")
    private String packCode;

    @Column(name = "pack_sid", columnDefinition = "BIGINT(20) NOT NULL DEFAULT '0' COMMENT '组合商品sid'")
    private Long packSid;

    @Column(name = "account_confirm", columnDefinition = "BIT(1) NOT NULL DEFAULT 0 COMMENT '帐务确认'")
    private boolean accountConfirm;

    // Held as a LocalDate in a DATETIME column, so only the day is carried on the Java side.
    @Column(name = "account_confirm_date", columnDefinition = "DATETIME NULL DEFAULT NULL COMMENT '帐务确认日期'")
    private LocalDate accountConfirmDate;

    // Entrustment number, per the column comment.
    @Column(name = "period_no", columnDefinition = "VARCHAR(32) NULL DEFAULT NULL COMMENT '委托单号'")
    private String periodNo;

    @Column(name = "merchant_order_no", columnDefinition = "VARCHAR(64) NULL DEFAULT NULL COMMENT '商店订单编号'")
    private String merchantOrderNo;

    // No columnDefinition is given here, so the column type comes from Hibernate's default mapping
    // for String.
    @Column(name = "use_tenant_id")
    private String useTenantId;

    @Column(name = "use_tenant_name")
    private String useTenantName;

    // Authorization batch number, which the column comment says is used when authorization cannot
    // be done at once.
    @Column(name = "batch_code",columnDefinition = "varchar(40) DEFAULT NULL COMMENT '授权批次号,不能及时授权的场景使用'")
    private String batchCode;

    // File id of the credential, mapped with Hibernate's default String column type.
    @Column(name = "credential_file_id")
    private String credentialFileId;


    public Integer getPayCount() {
        return payCount;
    }

    // Changing this changes the suffix that generatePayCode appends.
    public void setPayCount(Integer payCount) {
        this.payCount = payCount;
    }

    public String getOrderCode() {
        return orderCode;
    }

    // Must be set for orders with shopping equal to 0, or generatePayCode returns null or a string
    // starting with "null".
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

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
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

    // Passing null breaks the NOT NULL rule of the tossstatus column on the next update, because
    // @DynamicUpdate includes every changed column.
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

    public boolean isCheckBill() {
        return checkBill;
    }

    public void setCheckBill(boolean checkBill) {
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

    public boolean isAuthorization() {
        return authorization;
    }

    public void setAuthorization(boolean authorization) {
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

    public String getRecommendedItName() {
        return recommendedItName;
    }

    public void setRecommendedItName(String recommendedItName) {
        this.recommendedItName = recommendedItName;
    }

    public String getRecommendedItCode() {
        return recommendedItCode;
    }

    public void setRecommendedItCode(String recommendedItCode) {
        this.recommendedItCode = recommendedItCode;
    }

    public String getRecommendedDepartCode() {
        return recommendedDepartCode;
    }

    public void setRecommendedDepartCode(String recommendedDepartCode) {
        this.recommendedDepartCode = recommendedDepartCode;
    }

    public boolean isTestTenant() {
        return testTenant;
    }

    public void setTestTenant(boolean testTenant) {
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

    public String getCartCode() {
        return cartCode;
    }

    // For orders with non-zero shopping, generatePayCode uses this value as its base.
    public void setCartCode(String cartCode) {
        this.cartCode = cartCode;
    }

    public Integer getShopping() {
        return shopping;
    }

    // Must be non-null before generatePayCode runs, because that method unboxes it.
    public void setShopping(Integer shopping) {
        this.shopping = shopping;
    }

    public boolean isSchool() {
        return school;
    }

    public void setSchool(boolean school) {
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

    // Because the column is NOT NULL, setting null on a persisted order makes the next update
    // write null into it.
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

    // Builds the code sent for a payment: the first payment uses the bare base code, and later
    // ones append "_" and the count. Both payCount and shopping are unboxed, so either being null
    // throws NullPointerException.
    public String generatePayCode() {
        // With payCount 0 there is no suffix. For example, orderCode "A1" with shopping 0 gives
        // "A1".
        if (payCount == 0) {
            // A non-zero shopping selects cartCode. A null base is returned as null here, unlike
            // the branch below.
            return shopping != 0 ? cartCode : orderCode;
        } else {
            // With payCount 2 and shopping 1, cartCode "C9" gives "C9_2". With shopping 0,
            // orderCode "A1" gives "A1_2". String concatenation turns a null base into "null_2".
            return shopping != 0 ? cartCode + "_" + payCount : orderCode + "_" + payCount;
        }
    }

    // Returns a copy typed as Order, so callers need no cast.
    @Override
    public Order clone() {
        try {
            // Object.clone copies every field, inherited ones included, by reference. The fields
            // declared here are String, BigDecimal, boxed numbers and java.time values, none of
            // which can be changed in place, so the copy and the original stay independent through
            // them.
            return (Order) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this exception cannot occur. Wrapping it in an
            // unchecked error keeps clone free of a throws clause.
            throw new InternalError(e);
        }
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    // The credential file id; like useTenantId, its column uses the default mapping.
    public String getCredentialFileId() {
        return credentialFileId;
    }

    public void setCredentialFileId(String credentialFileId) {
        this.credentialFileId = credentialFileId;
    }
}
