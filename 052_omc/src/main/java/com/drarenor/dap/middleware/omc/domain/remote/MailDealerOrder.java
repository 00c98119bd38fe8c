package com.drarenor.dap.middleware.omc.domain.remote;

import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;

import java.util.List;

/**
 * Mutable holder with no defaults. Every field is null until set, and no setter checks or derives
 * anything.
 */
public class MailDealerOrder {

    private String authCode;
    /**
     * email and tenantEmail are separate fields. Setting one never fills the other.
     */
    private String email;
    /**
     * The setter keeps the caller's list without copying it, so outside changes to the list show
     * up here.
     */
    private List<OrderDetailVO> orderDetailVOList;
    private String errMsg;
    /**
     * beginDate and endDate are raw strings. Nothing here parses them, checks their format or
     * orders them.
     */
    private String beginDate;
    private String endDate;
    private String tenantEmail;
    private String telephone;
    private String tenantId;
    private String tenantName;
    private String userId;
    private String userName;
    private String code;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<OrderDetailVO> getOrderDetailVOList() {
        return orderDetailVOList;
    }

    public void setOrderDetailVOList(List<OrderDetailVO> orderDetailVOList) {
        this.orderDetailVOList = orderDetailVOList;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTenantEmail() {
        return tenantEmail;
    }

    public void setTenantEmail(String tenantEmail) {
        this.tenantEmail = tenantEmail;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
