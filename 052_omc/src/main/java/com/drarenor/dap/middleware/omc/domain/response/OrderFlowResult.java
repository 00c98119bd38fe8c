/*
 * Extends BaseResult with an authorization response, a payment form and two Boolean flags.
 */
package com.drarenor.dap.middleware.omc.domain.response;

import com.drarenor.dap.middleware.omc.domain.remote.PayQuery;

/**
 * 添加购物车,下单后返回结果.
 */
public class OrderFlowResult extends BaseResult {

    private ResponseResult authResponse; // 授权结果
    
    private PayQuery payQuery; // 支付表单
    
    private Boolean auth; // 用户是否已经授权
    
    private Boolean init; // 是否进入应用初始化

    /**
     * Starts both flags at false, so the getters return false rather than null until they are set.
     */
    public OrderFlowResult() {
        auth = false;
        init = false;
    }
    
    /**
     * Only passes code and data to BaseResult. auth and init are not set here and stay null,
     * unlike with the no-argument constructor.
     */
    public OrderFlowResult(String code, String data) {
        super(code, data);
    }

    public ResponseResult getAuthResponse() {
        return authResponse;
    }

    public void setAuthResponse(ResponseResult responseResult) {
        this.authResponse = responseResult;
    }

    public PayQuery getPayQuery() {
        return payQuery;
    }

    public void setPayQuery(PayQuery payQuery) {
        this.payQuery = payQuery;
    }

    public Boolean getAuth() {
        return auth;
    }

    public void setAuth(Boolean auth) {
        this.auth = auth;
    }

    public Boolean getInit() {
        return init;
    }

    public void setInit(Boolean init) {
        this.init = init;
    }

}
