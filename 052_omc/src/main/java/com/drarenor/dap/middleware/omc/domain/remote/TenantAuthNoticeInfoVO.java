/*
 * Bundles the details of one tenant authorization notice: the order's sid, code and type, tenant
 * and customer identifiers, goods and strategy codes, old and new authorization times, usage
 * figures as strings, a source id, an initialize value and the enabled modules. Objects are built
 * either empty and filled through setters, or through the 19-argument constructor, which sets
 * every field except effectiveTime, initialize and enabledModules; those three stay null until
 * their setters are called. No method validates or derives anything, so each getter returns
 * exactly what was last stored.
 */
package com.drarenor.dap.middleware.omc.domain.remote;

import com.drarenor.dap.middleware.omc.domain.OrderInitUpdate;
import com.drarenor.dap.middleware.omc.domain.response.AuthorizationModuleVO;

import java.time.LocalDateTime;
import java.util.List;

public class TenantAuthNoticeInfoVO {

    /**
     * omc的数据库编号
     */
    private long sid;

    /**
     * 订单编号
     */
    private String orderCode;

    /**
     * 订单类型
     */
    private OrderInitUpdate.OrderType type;

    /**
     * 租户Id
     */
    private String tenantId;

    /**
     * 租户名称
     */
    private String tenantName;

    /**
     * 租户编号
     */
    private Long tenantSid;

    /**
     * 客户ID
     */
    private String customerId;

    /**
     * 潜客id
     */
    private String potentialCustomerId;

    /**
     * 产品代码
     */
    private String goodsCode;

    /**
     * 产品sid
     */
    private Long goodsSid;

    /**
     * 策略代码
     */
    private String strategyCode;

    /**
     * 原订单授权到期时间
     */
    private LocalDateTime oldExpiredTime;

    /**
     * 授权日期
     */
    private LocalDateTime authorDate;

    /**
     * 授权有效期
     */
    private LocalDateTime expiredTime;

    /**
     * 生效日期
     */
    private LocalDateTime effectiveTime;

    /**
     * 备注
     */
    private String remark;

    /**
     * 本次授权数量
     */
    private String totalCount;


    /**
     * 最大用量
     */
    private String totalUsage;

    /**
     * 剩余用量
     */
    private String remainingUsage;

    /**
     * sourceId
     */
    private String sourceId;

    /**
     * Left out of the parameterized constructor and wrapped as Integer, so it is null until
     * setInitialize is called; unboxing it into an int before then throws NullPointerException.
     */
    private Integer initialize;

    /**
     * 新增的模块功能信息
     */
    private List<AuthorizationModuleVO> enabledModules;


    /**
     * Declared explicitly because the other constructor would otherwise remove the implicit
     * no-argument one; it leaves sid at 0 and every other field null.
     */
    public TenantAuthNoticeInfoVO() {

    }

    /**
     * 含参数的构造方法
     *
     * @param sid
     * @param orderCode
     * @param type
     * @param tenantId
     * @param tenantName
     * @param tenantSid
     * @param customerId
     * @param potentialCustomerId
     * @param goodsCode
     * @param goodsSid
     * @param strategyCode
     * @param oldExpiredTime
     * @param authorDate
     * @param expiredTime
     * @param remark
     * @param totalCount
     * @param totalUsage
     * @param remainingUsage
     * @param sourceId
     */
    public TenantAuthNoticeInfoVO(long sid, String orderCode, OrderInitUpdate.OrderType type, String tenantId, String tenantName, Long tenantSid, String customerId, String potentialCustomerId, String goodsCode, Long goodsSid, String strategyCode, LocalDateTime oldExpiredTime, LocalDateTime authorDate, LocalDateTime expiredTime, String remark, String totalCount, String totalUsage, String remainingUsage, String sourceId) {
        // Arguments are stored by reference in parameter order with no checks. Several
        // neighbouring parameters share a type (tenantId and tenantName; customerId,
        // potentialCustomerId and goodsCode; oldExpiredTime, authorDate and expiredTime; remark
        // through sourceId), so swapping two of them still compiles and quietly puts values in the
        // wrong fields.
        this.sid = sid;
        this.orderCode = orderCode;
        this.type = type;
        this.tenantId = tenantId;
        this.tenantName = tenantName;
        this.tenantSid = tenantSid;
        this.customerId = customerId;
        this.potentialCustomerId = potentialCustomerId;
        this.goodsCode = goodsCode;
        this.goodsSid = goodsSid;
        this.strategyCode = strategyCode;
        this.oldExpiredTime = oldExpiredTime;
        this.authorDate = authorDate;
        this.expiredTime = expiredTime;
        // The parameter list jumps from expiredTime to remark: effectiveTime is not a parameter,
        // so a caller using this constructor has to call setEffectiveTime separately.
        this.remark = remark;
        this.totalCount = totalCount;
        this.totalUsage = totalUsage;
        this.remainingUsage = remainingUsage;
        this.sourceId = sourceId;
    }

    /**
     * sid is a primitive long, so an object never given one returns 0 here and cannot be told
     * apart from one whose sid really is 0.
     */
    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public OrderInitUpdate.OrderType getType() {
        return type;
    }

    public void setType(OrderInitUpdate.OrderType type) {
        this.type = type;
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

    /**
     * Unlike sid, tenantSid and goodsSid are Long wrappers and may be null, for example when the
     * constructor is passed null; assigning them to a long then throws NullPointerException.
     */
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

    public String getPotentialCustomerId() {
        return potentialCustomerId;
    }

    public void setPotentialCustomerId(String potentialCustomerId) {
        this.potentialCustomerId = potentialCustomerId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public LocalDateTime getOldExpiredTime() {
        return oldExpiredTime;
    }

    public void setOldExpiredTime(LocalDateTime oldExpiredTime) {
        this.oldExpiredTime = oldExpiredTime;
    }

    public LocalDateTime getAuthorDate() {
        return authorDate;
    }

    public void setAuthorDate(LocalDateTime authorDate) {
        this.authorDate = authorDate;
    }

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * totalCount, totalUsage and remainingUsage are stored as strings, so nothing here checks that
     * they are numbers or that remaining stays within total; a value such as "100" or "abc" is
     * kept exactly as given.
     */
    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(String totalUsage) {
        this.totalUsage = totalUsage;
    }

    public String getRemainingUsage() {
        return remainingUsage;
    }

    public void setRemainingUsage(String remainingUsage) {
        this.remainingUsage = remainingUsage;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getInitialize() {
        return initialize;
    }

    public void setInitialize(Integer initialize) {
        this.initialize = initialize;
    }

    /**
     * Returns the stored list itself, and setEnabledModules keeps the caller's list reference, so
     * adding to or clearing that list later changes what this object reports; it is null until
     * set.
     */
    public List<AuthorizationModuleVO> getEnabledModules() {
        return enabledModules;
    }

    public void setEnabledModules(List<AuthorizationModuleVO> enabledModules) {
        this.enabledModules = enabledModules;
    }

    public LocalDateTime getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(LocalDateTime effectiveTime) {
        this.effectiveTime = effectiveTime;
    }
}
