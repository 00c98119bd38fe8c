/*
 * Holds a member-site order registration request and turns it into two outbound objects.
 * generateGoods builds a Goods product record from the product, category, payment and unit fields.
 * generateOrderVO builds a PreOrderDTO with one PreOrderDetailDTO line for a given Goods. The
 * detail line reads the goods id, code, display name and default strategy, and generateGoods sets
 * only the code and display name of these. Fields marked @JsonProperty bind to capitalized JSON
 * keys such as "ProductId", and the rest bind under their Java property names.
 */
package com.drarenor.dap.middleware.omc.domain;

import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDTO;
import com.drarenor.dap.middleware.omc.domain.request.PreOrderDetailDTO;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员站点订单注册请求体VO
 */
public class PurchaseRegisterInfo {
    /**
     * generateOrderVO copies the tenant and customer fields unchanged into the PreOrderDTO header.
     */
    private Long tenantSid;
    private String tenantId;
    private String customerId;
    private String tenantName;

    /**
     * Passed to the pre-order as sourceBillCode, which links the created order back to this site
     * purchase.
     */
    private String purchaseId;
    //用户数量
    @JsonProperty("PurchaseUserCount")
    private Integer purchaseUserCount;
    //购物车详情
    @JsonProperty("PurchaseDetail")
    private List<CustomAttributeVO> purchaseDetail;
    //产品ID
    @JsonProperty("ProductId")
    private String productId;
    //产品名称
    private String productName;
    //结束日期
    @JsonProperty("ExpiredTime")
    private LocalDateTime expiredTime;
    /**
     * Declared as Object, so Jackson accepts any JSON shape here and binds a string, array or
     * object as a String, List or Map.
     */
    @JsonProperty("PurchaseModuleName")
    private Object purchaseModuleName;
    @JsonProperty("PlatformInfos")
    private List<String> platformInfos;
    // 支付类型
    private String paymentType;
    /**
     * customUnit, categoryId and cloud go straight onto the Goods, and categoryId is also stamped
     * on the order detail line.
     */
    private String customUnit;
    private String categoryId;
    private Boolean cloud;

    public Integer getPurchaseUserCount() {
        return purchaseUserCount;
    }

    public void setPurchaseUserCount(Integer purchaseUserCount) {
        this.purchaseUserCount = purchaseUserCount;
    }

    public List<CustomAttributeVO> getPurchaseDetail() {
        return purchaseDetail;
    }

    public void setPurchaseDetail(List<CustomAttributeVO> purchaseDetail) {
        this.purchaseDetail = purchaseDetail;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public Object getPurchaseModuleName() {
        return purchaseModuleName;
    }

    public void setPurchaseModuleName(Object purchaseModuleName) {
        this.purchaseModuleName = purchaseModuleName;
    }

    public List<String> getPlatformInfos() {
        return platformInfos;
    }

    public void setPlatformInfos(List<String> platformInfos) {
        this.platformInfos = platformInfos;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Boolean getCloud() {
        return cloud;
    }

    public void setCloud(Boolean cloud) {
        this.cloud = cloud;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public Goods generateGoods(){
        Goods goods = new Goods();
        goods.setCategoryId(this.categoryId);
        goods.setCatoryId(this.categoryId);

        goods.setCode(this.productId);
        goods.setDisplayName(this.productName);
        goods.setDescription(this.productName);

        // 非初始化模块
        goods.setIsInitialize(0);
        // 排序1
        goods.setSortNumber(1L);
        // 支付类型
        goods.setPaymentType(Integer.valueOf(this.paymentType));
        goods.setCustomUnit(this.customUnit);
        goods.setCloud(this.cloud);
        goods.setProductCode("all");
        // 是否月付款
        goods.setMonthlyPlan(false);
        // 是否在售
        goods.setOnSale(1);
        // 默认为在线绑定
        goods.setOpenMode(1);
        // 版本号
        goods.setVersion("1.0.0.0");
        return goods;
    }

    /**
     * Builds an offline pre-order for this request's tenant with exactly one main-strategy detail
     * line for the given goods. The line copies the goods' default strategy code, sid and name, so
     * these must be set before the call. Shipment scenario "1", expire notice "N", no extension
     * and no email are fixed values.
     */
    public PreOrderDTO generateOrderVO(Goods goods){
        PreOrderDTO preOrderDTO = new PreOrderDTO();
        preOrderDTO.setTenantId(this.tenantId);
        preOrderDTO.setTenantName(this.tenantName);
        preOrderDTO.setTenantSid(this.tenantSid);
        preOrderDTO.setCustomerId(this.customerId);
        // 线下订单
        preOrderDTO.setOrderType(0);
        // 站点订单id
        preOrderDTO.setSourceBillCode(this.purchaseId);
        // 出货情境
        preOrderDTO.setShipmentScenario("1");
        preOrderDTO.setExpireNotice("N");
        // 是否出货延展
        preOrderDTO.setExtensionFlag(false);
        // 不发邮件
        preOrderDTO.setSendEmail(false);
        preOrderDTO.setRemark("出货注册");

        PreOrderDetailDTO detailVO = new PreOrderDetailDTO();
        // goodsSid comes from the goods id through Long.valueOf, so the goods passed in needs its
        // id already set.
        detailVO.setGoodsSid(Long.valueOf(goods.getId()));
        detailVO.setGoodsCode(goods.getCode());
        detailVO.setGoodsName(goods.getDisplayName());
        detailVO.setMainStrategy(true);
        // 需要确保策略的代码和名字
        detailVO.setStrategyCode(goods.getDefaultStrategyCode());
        detailVO.setStrategySid(goods.getDefaultStrategySid());
        detailVO.setStrategyName(goods.getDefaultStrategyName());
        detailVO.setCategoryId(this.categoryId);
        // The purchased user count becomes the line's total usage bound.
        detailVO.setTotalUsageBound(this.getPurchaseUserCount());
        // The effective time is the moment of this call, so two calls on the same request give
        // different start times. Expiry comes from expiredTime as sent.
        detailVO.setEffectiveDateTime(LocalDateTime.now());

        detailVO.setExpiredDateTime(this.getExpiredTime());

        List<PreOrderDetailDTO> details = new ArrayList<>();
        details.add(detailVO);
        preOrderDTO.setDetails(details);

        return preOrderDTO;
    }

}
