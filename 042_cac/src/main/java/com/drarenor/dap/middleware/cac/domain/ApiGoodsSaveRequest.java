/*
 * Request body pairing a main goods code with a list of ApiGoodsVO details; the list reference is
 * stored and returned as given, so later changes by the caller stay visible.
 */
package com.drarenor.dap.middleware.cac.domain;

import java.util.List;

/**
 * (ApiGoodsSaveRequest)实体类
 */
public class ApiGoodsSaveRequest {
    private String mainGoodsCode;
    private List<ApiGoodsVO> details;

    public String getMainGoodsCode() {
        return mainGoodsCode;
    }

    public void setMainGoodsCode(String mainGoodsCode) {
        this.mainGoodsCode = mainGoodsCode;
    }

    public List<ApiGoodsVO> getDetails() {
        return details;
    }

    public void setDetails(List<ApiGoodsVO> details) {
        this.details = details;
    }
}
