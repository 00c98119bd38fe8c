/*
 * Collects the filter values for an order query, together with the paging and ordering settings it
 * inherits from BasePage. An instance is built either through its setters or by getSelf, which
 * maps a JSON string onto a new object; removePage then clears the paging values in place, and
 * setAccountFields overwrites four fields with a fixed preset. Nearly every field is a wrapper
 * type or a list, so a filter that was never supplied reads as null; the exception is
 * accountSearch, a primitive boolean that starts as false. No method checks ranges, date formats
 * or how related fields relate to each other.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.domain.BasePage;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.List;

import org.springframework.util.StringUtils;

/**
 * 订单查询条件
 *
 */
public class OrderConditionVO extends BasePage {
    /**
     * 订单编号
     */
    private String orderCode;


    /**
     * 订单来源
     */
    private String orderSource;


    /**
     * Kept apart from the single orderSource above; no code here copies one into the other, so a
     * caller may set either, both or neither.
     */
    private List<String> orderSources;
    /**
     * 订单状态
     */
    private Integer orderStatus;

    /**
     * Set independently of orderStatus; nothing here merges the single value into this list.
     */
    private List<Integer> multiStates;
    /**
     * 租户id
     *
     */
    private String tenantId;
    /**
     * 租户内容
     */
    private String tenantContent;
    /**
     * 租户名称
     */
    private String tenantName;
    /**
     * 申请人id
     */
    private String userId;
    /**
     * 分类id
     */
    private String categoryId;

    /**
     * 商品名称
     */
    private String goodsName;

    /**
     * 策略名称
     */
    private String strategyName;

    /**
     * 模块名称
     */
    private String moduleName;
    /**
     * 购买开始时间
     */
    private String beginTime;
    /**
     * 购买结束时间
     */
    private String endTime;

    /**
     * 是否有账单
     */
    private Boolean checkBill;

    /**
     * 关键词
     */
    private String keyword;

    /**
     * 支付方式
     */
    private String payType;

    /**
     * 发货开始时间
     */
    private String shipmentStartDate;

    /**
     * 发货结束时间
     */
    private String shipmentEndDate;


    /**
     * 授权日期
     */
    private String authorizationDate;

    /**
     * Like the other date bounds in this class, held as text rather than a date type, so whatever
     * string the caller or the JSON gives is kept unparsed and unchecked.
     */
    private String authBeginDate;

    private String authEndDate;

    /**
     * Not tied to cartCodeEq further down; the two are separate fields with separate accessors,
     * and both can hold values at once.
     */
    private String cartCode;

    private String packCode;

    /**
     * A Boolean wrapper, so it has three states: null when not supplied, true or false.
     */
    private Boolean testTenant;

    /**
     * 支付成功开始时间
     */
    private String payBeginDate;

    /**
     * 支付成功结束时间
     */
    private String payEndDate;

    /**
     * This and the next Integer field are nullable and accept any int value; no range is enforced
     * here.
     */
    private Integer shopping;

    private Integer include;
    /**
     * 租户id
     */
    private String tenantIdEq;

    /**
     * 托管开始时间
     */
    private String tossStartDate;
    /**
     * 托管结束时间
     */
    private String tossEndDate;

    private Boolean servicer;

    /**
     * List alongside the single serviceStatus below; as with the other single and list pairs here,
     * neither is derived from the other.
     */
    private List<Integer> serviceStatusArr;
    /**
     * 服务商服务状态
     */
    private Integer serviceStatus;

    private String servicerContent;

    /**
     * Overwritten by setAccountFields with the tenant id that UserUtils reports for the current
     * context.
     */
    private String servicerIdEq;

    /**
     * Forced to true by setAccountFields, which replaces any value parsed or set earlier.
     */
    private Boolean payStatus;

    /**
     * paySuccessStartDate and paySuccessEndDate are separate from payBeginDate and payEndDate
     * above; this class keeps both pairs and does not relate them.
     */
    private String paySuccessStartDate;

    private String paySuccessEndDate;

    private Boolean openStatus;

    private Boolean authorization;

    private Integer initialize;

    private Boolean accountConfirm;

    /**
     * Another pair of range bounds kept as strings, with no check that the begin value comes
     * before the end value.
     */
    private String accountConfirmBeginDate;

    private String accountConfirmEndDate;

    private String servicerId;

    private String servicerName;

    /**
     * Not the same as tenantContent, servicerContent or useTenantContent; each is its own field,
     * and the content argument of getSelf is parsed, not stored here.
     */
    private String content;

    /**
     * A primitive boolean unlike the other flags, so it can never be null: it is false on a new or
     * parsed object unless the JSON sets it, and setAccountFields turns it on.
     */
    private boolean accountSearch;

    private String periodNo;

    private String merchantOrderNo;

    /**
     * Lists of strings stored as given, with no check for duplicates or empty entries; idNotLike
     * below works the same way.
     */
    private List<String> idLike;

    private List<String> idNotLike;

    private String dgwFacOrderCode;

    private List<String> goodsCodeIn;

    private List<String> orderCodeIn;

    private Integer orderType;

    private Boolean valid;

    /**
     * Stored next to the single orderType above; both can be set at once, and this class does not
     * check that they agree.
     */
    private List<Integer> orderTypeExclude;

    /**
     * The three contain flags here are independent nullable Booleans; setting one does not touch
     * the others.
     */
    private Boolean containBnpl;

    private Boolean containBill;

    private Boolean containBillDetails;

    private Integer payRemainingDays;

    private Integer singleShopping;

    private String cartCodeEq;
    private Boolean dealer;

    private String useTenantContent;


    /**
     * Builds a condition from JSON text. When content is null, empty or only whitespace,
     * StringUtils.hasText fails and the blank instance made first is returned, with every field
     * declared here null and accountSearch false. Otherwise a fresh mapper from JsonUtils reads
     * the text into a new OrderConditionVO and the blank one is dropped. Any exception from
     * parsing is replaced by a BusinessException carrying only the fixed message, so the original
     * cause does not travel with it.
     */
    public static OrderConditionVO getSelf(String content) {
        OrderConditionVO orderCondition = new OrderConditionVO();
        try {
            if (StringUtils.hasText(content)) {
                orderCondition = JsonUtils.createObjectMapper().readValue(content, OrderConditionVO.class);
            }
            return orderCondition;
        } catch (Exception e) {
            throw new BusinessException("params解析异常");
        }
    }

    /**
     * Clears the inherited page size and page number on this same object, not a copy, and returns
     * it so the call can be chained, as in getSelf(json).removePage(). Anyone else holding the
     * reference sees the paging gone too.
     */
    public OrderConditionVO removePage() {
        setPageSize(null);
        setPageNum(null);
        return this;
    }

    /**
     * Applies a fixed preset: ordering by "create_date desc", the servicer id filter set to the
     * current tenant id from UserUtils, and both accountSearch and payStatus set to true. Each
     * value replaces whatever was there, so call it after getSelf or other setters when the preset
     * must win; setters called afterwards override it.
     */
    public void setAccountFields() {
        this.setOrderBy("create_date desc");
        this.setServicerIdEq(UserUtils.getTenantId());
        this.setAccountSearch(true);
        this.setPayStatus(true);
    }

    /**
     * Named with is rather than get because the field is a primitive boolean; JavaBeans-based
     * tools such as Jackson still read it as the property accountSearch.
     */
    public boolean isAccountSearch() {
        return accountSearch;
    }

    public void setAccountSearch(boolean accountSearch) {
        this.accountSearch = accountSearch;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getServicerName() {
        return servicerName;
    }

    public void setServicerName(String servicerName) {
        this.servicerName = servicerName;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference show up in
     * this condition; the same holds for every list getter in this class.
     */
    public List<String> getOrderSources() {
        return orderSources;
    }

    /**
     * Keeps the caller's list rather than copying it, as do the other list setters here.
     */
    public void setOrderSources(List<String> orderSources) {
        this.orderSources = orderSources;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<Integer> getMultiStates() {
        return multiStates;
    }

    public void setMultiStates(List<Integer> multiStates) {
        this.multiStates = multiStates;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Boolean getCheckBill() {
        return checkBill;
    }

    public void setCheckBill(Boolean checkBill) {
        this.checkBill = checkBill;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getShipmentStartDate() {
        return shipmentStartDate;
    }

    public void setShipmentStartDate(String shipmentStartDate) {
        this.shipmentStartDate = shipmentStartDate;
    }

    public String getShipmentEndDate() {
        return shipmentEndDate;
    }

    public void setShipmentEndDate(String shipmentEndDate) {
        this.shipmentEndDate = shipmentEndDate;
    }

    public String getAuthorizationDate() {
        return authorizationDate;
    }

    public void setAuthorizationDate(String authorizationDate) {
        this.authorizationDate = authorizationDate;
    }

    public String getAuthBeginDate() {
        return authBeginDate;
    }

    public void setAuthBeginDate(String authBeginDate) {
        this.authBeginDate = authBeginDate;
    }

    public String getAuthEndDate() {
        return authEndDate;
    }

    public void setAuthEndDate(String authEndDate) {
        this.authEndDate = authEndDate;
    }

    public String getCartCode() {
        return cartCode;
    }

    public void setCartCode(String cartCode) {
        this.cartCode = cartCode;
    }

    public String getPackCode() {
        return packCode;
    }

    public void setPackCode(String packCode) {
        this.packCode = packCode;
    }

    public Boolean getTestTenant() {
        return testTenant;
    }

    public void setTestTenant(Boolean testTenant) {
        this.testTenant = testTenant;
    }

    public String getPayBeginDate() {
        return payBeginDate;
    }

    public void setPayBeginDate(String payBeginDate) {
        this.payBeginDate = payBeginDate;
    }

    public String getPayEndDate() {
        return payEndDate;
    }

    public void setPayEndDate(String payEndDate) {
        this.payEndDate = payEndDate;
    }

    public String getTenantIdEq() {
        return tenantIdEq;
    }

    public void setTenantIdEq(String tenantIdEq) {
        this.tenantIdEq = tenantIdEq;
    }

    public Integer getShopping() {
        return shopping;
    }

    public void setShopping(Integer shopping) {
        this.shopping = shopping;
    }

    public Integer getInclude() {
        return include;
    }

    public void setInclude(Integer include) {
        this.include = include;
    }

    public String getTossStartDate() {
        return tossStartDate;
    }

    public void setTossStartDate(String tossStartDate) {
        this.tossStartDate = tossStartDate;
    }

    public String getTossEndDate() {
        return tossEndDate;
    }

    public void setTossEndDate(String tossEndDate) {
        this.tossEndDate = tossEndDate;
    }

    public String getTenantContent() {
        return tenantContent;
    }

    public void setTenantContent(String tenantContent) {
        this.tenantContent = tenantContent;
    }

    public Boolean getServicer() {
        return servicer;
    }

    public void setServicer(Boolean servicer) {
        this.servicer = servicer;
    }

    public List<Integer> getServiceStatusArr() {
        return serviceStatusArr;
    }

    public void setServiceStatusArr(List<Integer> serviceStatusArr) {
        this.serviceStatusArr = serviceStatusArr;
    }

    public Integer getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(Integer serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getServicerContent() {
        return servicerContent;
    }

    public void setServicerContent(String servicerContent) {
        this.servicerContent = servicerContent;
    }

    public String getServicerIdEq() {
        return servicerIdEq;
    }

    public void setServicerIdEq(String servicerIdEq) {
        this.servicerIdEq = servicerIdEq;
    }

    public Boolean getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Boolean payStatus) {
        this.payStatus = payStatus;
    }

    public Boolean getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(Boolean openStatus) {
        this.openStatus = openStatus;
    }

    public Boolean getAccountConfirm() {
        return accountConfirm;
    }

    public void setAccountConfirm(Boolean accountConfirm) {
        this.accountConfirm = accountConfirm;
    }

    public String getAccountConfirmBeginDate() {
        return accountConfirmBeginDate;
    }

    public void setAccountConfirmBeginDate(String accountConfirmBeginDate) {
        this.accountConfirmBeginDate = accountConfirmBeginDate;
    }

    public String getAccountConfirmEndDate() {
        return accountConfirmEndDate;
    }

    public void setAccountConfirmEndDate(String accountConfirmEndDate) {
        this.accountConfirmEndDate = accountConfirmEndDate;
    }

    public String getPaySuccessStartDate() {
        return paySuccessStartDate;
    }

    public void setPaySuccessStartDate(String paySuccessStartDate) {
        this.paySuccessStartDate = paySuccessStartDate;
    }

    public String getPaySuccessEndDate() {
        return paySuccessEndDate;
    }

    public void setPaySuccessEndDate(String paySuccessEndDate) {
        this.paySuccessEndDate = paySuccessEndDate;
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

    public List<String> getIdLike() {
        return idLike;
    }

    public void setIdLike(List<String> idLike) {
        this.idLike = idLike;
    }

    public List<String> getIdNotLike() {
        return idNotLike;
    }

    public void setIdNotLike(List<String> idNotLike) {
        this.idNotLike = idNotLike;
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

    public String getDgwFacOrderCode() {
        return dgwFacOrderCode;
    }

    public void setDgwFacOrderCode(String dgwFacOrderCode) {
        this.dgwFacOrderCode = dgwFacOrderCode;
    }

    public List<String> getGoodsCodeIn() {
        return goodsCodeIn;
    }

    public void setGoodsCodeIn(List<String> goodsCodeIn) {
        this.goodsCodeIn = goodsCodeIn;
    }

    public List<String> getOrderCodeIn() {
        return orderCodeIn;
    }

    public void setOrderCodeIn(List<String> orderCodeIn) {
        this.orderCodeIn = orderCodeIn;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public List<Integer> getOrderTypeExclude() {
        return orderTypeExclude;
    }

    public void setOrderTypeExclude(List<Integer> orderTypeExclude) {
        this.orderTypeExclude = orderTypeExclude;
    }

    public Boolean getContainBnpl() {
        return containBnpl;
    }

    public void setContainBnpl(Boolean containBnpl) {
        this.containBnpl = containBnpl;
    }

    public Boolean getContainBill() {
        return containBill;
    }

    public void setContainBill(Boolean containBill) {
        this.containBill = containBill;
    }

    public Boolean getContainBillDetails() {
        return containBillDetails;
    }

    public void setContainBillDetails(Boolean containBillDetails) {
        this.containBillDetails = containBillDetails;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public Integer getPayRemainingDays() {
        return payRemainingDays;
    }

    public void setPayRemainingDays(Integer payRemainingDays) {
        this.payRemainingDays = payRemainingDays;
    }

    public Integer getSingleShopping() {
        return singleShopping;
    }

    public void setSingleShopping(Integer singleShopping) {
        this.singleShopping = singleShopping;
    }

    public String getCartCodeEq() {
        return cartCodeEq;
    }

    public void setCartCodeEq(String cartCodeEq) {
        this.cartCodeEq = cartCodeEq;
    }

    public Boolean getDealer() {
        return dealer;
    }

    public void setDealer(Boolean dealer) {
        this.dealer = dealer;
    }

    public String getUseTenantContent() {
        return useTenantContent;
    }

    public void setUseTenantContent(String useTenantContent) {
        this.useTenantContent = useTenantContent;
    }
}
