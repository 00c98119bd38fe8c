/*
 * Carries a dealer order request: an authorization code and host account email, an order header,
 * its detail lines and authorization-code data. setAuthoredUser stamps the caller's tenant and
 * user identity onto the order header. It must therefore be called after any setOrder call, or the
 * stamped values are lost with the replaced object.
 */
package com.drarenor.dap.middleware.omc.domain;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.omc.domain.request.OrderDetailVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderVO;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import javax.validation.constraints.NotEmpty;

/**
 * 集团代理商订单对象.
 */
public class DealerOrderVO {

    /**
     * Validation rejects a null or empty authCode.
     */
    @NotEmpty
    private String authCode;

    //主机账号
    private String authEmail;
    //订单
    private OrderVO order = new OrderVO();
    //订单明细对象
    private List<OrderDetailVO> orderDetails;
    //授权码对象
    private AuthDataVO authData;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public OrderVO getOrder() {
        return order;
    }

    public void setOrder(OrderVO order) {
        this.order = order;
    }

    public List<OrderDetailVO> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderDetailVO> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public AuthDataVO getAuthData() {
        return authData;
    }

    public void setAuthData(AuthDataVO authData) {
        this.authData = authData;
    }

    public String getAuthEmail() {
        return authEmail;
    }

    public void setAuthEmail(String authEmail) {
        this.authEmail = authEmail;
    }

    @JsonIgnore
    public void setAuthoredUser(AuthoredUser authoredUser) {

        order.setTenantSid(authoredUser.getTenantSid());
        order.setTenantId(authoredUser.getTenantId());
        order.setTenantName(authoredUser.getTenantName());
        order.setUserId(authoredUser.getUserId());
        order.setUserName(authoredUser.getUserName());
    }
}
