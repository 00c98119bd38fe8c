/*
 * Describes one application held by a tenant: the application and tenant identifiers, customer and
 * service contacts, how it was paid for, its usage and validity window, the goods strategy it came
 * from, its modules and the authorization data. It is a plain bean with no logic. Each value moves
 * only through its getter and setter, and none is derived from another inside the class.
 */
package com.drarenor.dap.middleware.iam.domain.tenant;

import com.drarenor.dap.middleware.iam.domain.auth.AuthDataDO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationModuleVO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class TenantApplicationVO {

    /**
     * 应用品类id
     */
    private String productSid;

    /**
     * 应用编码
     */
    private String id;

    /**
     * 应用名称
     */
    private String name;

    /**
     * 租户sid
     */
    private Long tenantSid;

    /**
     * 租户id
     */
    private String tenantId;

    /**
     * 租户名称
     */
    private String tenantName;

    /**
     * 客户编码
     */
    private String potentialCustomerId;

    /**
     * 客服经理编码
     */
    private String customerServiceCode;

    /**
     * 购买类型
     */
    private int paymentType;
    /**
     * 自定义单位
     */
    private String customUnit;

    /**
     * 购买类型名称
     */
    private String paymentTypeName;

    /**
     * 到期信息
     */
    private String totalUsage;

    /**
     * 到期时间
     */
    private LocalDateTime expiredTime;

    /**
     * 模块生效时间
     */
    private LocalDateTime effectiveTime;

    /**
     * 商品编号
     */
    private Long strategySid;

    /**
     * 商品品类id
     */
    private String strategyCode;

    /**
     * 商品商品名称
     */
    private String strategyName;

    /**
     * @see 产品组件
     */
    private List<AuthorizationModuleVO> modules = new ArrayList<>();

    /**
     * @see 老的权限
     */
    private AuthDataDO oldAuthInfo;

    /**
     * @see 产品授权类型
     */
    private Integer authorization;

    /**
     * @see 预订单号
     */
    private String preOrderCode;

    /**
     * @see app是否平台级别
     */
    private Boolean platform;

    /**
     * productSid is a string even though other sid fields here are Long, so it can't be compared
     * with tenantSid or strategySid as a number.
     */
    public String getProductSid() {
        return productSid;
    }

    public void setProductSid(String productSid) {
        this.productSid = productSid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * tenantSid (Long) and tenantId (String) are separate values; setting one does not update the
     * other, so callers fill both.
     */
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

    public String getPotentialCustomerId() {
        return potentialCustomerId;
    }

    public void setPotentialCustomerId(String potentialCustomerId) {
        this.potentialCustomerId = potentialCustomerId;
    }

    public String getCustomerServiceCode() {
        return customerServiceCode;
    }

    public void setCustomerServiceCode(String customerServiceCode) {
        this.customerServiceCode = customerServiceCode;
    }

    /**
     * paymentTypeName is not computed from paymentType. Both are set independently, so a change to
     * one needs the matching change to the other.
     */
    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }

    /**
     * totalUsage is free text, while expiredTime holds the expiry as a date-time.
     */
    public String getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(String totalUsage) {
        this.totalUsage = totalUsage;
    }

    /**
     * LocalDateTime has no zone or offset, so expiredTime and effectiveTime are only comparable
     * when both are filled in the same zone.
     */
    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public LocalDateTime getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(LocalDateTime effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    /**
     * paymentType is a primitive int, so an unset value reads as 0, which can't be told apart from
     * a real type 0.
     */
    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    /**
     * modules starts as an empty list, so this returns non-null unless setModules was given null.
     * The list itself is returned, so changes to it change this object.
     */
    public List<AuthorizationModuleVO> getModules() {
        return modules;
    }

    public void setModules(List<AuthorizationModuleVO> modules) {
        this.modules = modules;
    }

    public AuthDataDO getOldAuthInfo() {
        return oldAuthInfo;
    }

    public void setOldAuthInfo(AuthDataDO oldAuthInfo) {
        this.oldAuthInfo = oldAuthInfo;
    }

    /**
     * authorization is an Integer and may be null when not provided, unlike paymentType.
     */
    public Integer getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Integer authorization) {
        this.authorization = authorization;
    }

    public String getPreOrderCode() {
        return preOrderCode;
    }

    public void setPreOrderCode(String preOrderCode) {
        this.preOrderCode = preOrderCode;
    }

    /**
     * platform is a Boolean with three states: true, false and null. A caller that unboxes it into
     * a boolean gets a NullPointerException when it is null.
     */
    public Boolean getPlatform() {
        return platform;
    }

    public void setPlatform(Boolean platform) {
        this.platform = platform;
    }
}
