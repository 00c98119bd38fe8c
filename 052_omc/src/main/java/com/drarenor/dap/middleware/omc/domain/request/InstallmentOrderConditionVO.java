/*
 * Carries paging and filter criteria for installment-order queries, inherited from BasePage or
 * declared here. getSelf builds an instance from a JSON string, and the getters expose each
 * criterion unchanged. Unlike CloudDeviceConditionVO, no derived query fields are built after
 * parsing.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.domain.BasePage;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.List;

import org.springframework.util.StringUtils;

/**
 * Paging fields come from BasePage; the fields below are optional filters, and any of them may be
 * null.
 */
public class InstallmentOrderConditionVO extends BasePage {

    private String orderCode;
    private String periodStatus;
    private String tenantContent;
    /**
     * The Eq suffix separates this field from tenantContent; both are kept as given, with no
     * derivation between them.
     */
    private String tenantIdEq;
    private String userId;
    private String goodsName;
    private String beginTime;//起始时间
    private String endTime;//结束时间
    private Boolean testTenant;//是否测试租户
    /**
     * These two lists are independent, and the class does not check them for overlap or emptiness.
     */
    private List<String> idLike;
    private List<String> idNotLike;
    /**
     * Boxed Boolean, so null is a third state, distinct from true or false, when it is omitted
     * from the JSON.
     */
    private Boolean hasPeriodNo;
    private String periodNo;


    /**
     * Null, empty or whitespace-only content gives a default instance with all filters null. Any
     * exception from Jackson is rethrown as a BusinessException with a fixed message.
     */
    public static InstallmentOrderConditionVO getSelf(String content) {
        InstallmentOrderConditionVO installmentOrderConditionVO = new InstallmentOrderConditionVO();
        try {
            if (StringUtils.hasText(content)) {
                installmentOrderConditionVO = JsonUtils.createObjectMapper().readValue(content, InstallmentOrderConditionVO.class);
            }
            return installmentOrderConditionVO;
        } catch (Exception e) {
            throw new BusinessException("params解析异常");
        }
    }

    /**.
     * 订单号
     **/
    public String getOrderCode() {
        return orderCode;
    }
    /**.
     * 订单号
     **/
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
    /**.
     * 分期状态
     **/
    public String getPeriodStatus() {
        return periodStatus;
    }
    /**.
     * 分期状态
     **/
    public void setPeriodStatus(String periodStatus) {
        this.periodStatus = periodStatus;
    }
    /**.
     * 租户名称
     **/
    public String getTenantContent() {
        return tenantContent;
    }
    /**.
     * 租户名称
     **/
    public void setTenantContent(String tenantContent) {
        this.tenantContent = tenantContent;
    }

    /**.
     * 产品名称
     * */
    public String getGoodsName() {
        return goodsName;
    }

    /**.
     * 产品名称
     * */
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * beginTime and endTime stay strings; no parsing or range check is made, so endTime may
     * precede beginTime.
     */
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

    public Boolean getTestTenant() {
        return testTenant;
    }

    public void setTestTenant(Boolean testTenant) {
        this.testTenant = testTenant;
    }

    public Boolean getHasPeriodNo() {
        return hasPeriodNo;
    }

    public void setHasPeriodNo(Boolean hasPeriodNo) {
        this.hasPeriodNo = hasPeriodNo;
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

    public String getTenantIdEq() {
        return tenantIdEq;
    }

    public void setTenantIdEq(String tenantIdEq) {
        this.tenantIdEq = tenantIdEq;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public void setPeriodNo(String periodNo) {
        this.periodNo = periodNo;
    }
}
