/*
 * Carries string query criteria for goods versions and turns them into a GoodsVersionCondition by
 * copying same-named bean properties.
 */
package com.drarenor.dap.middleware.gmc.domain.request;

import com.drarenor.dap.middleware.gmc.domain.goods.GoodsVersionCondition;

import org.springframework.beans.BeanUtils;

public class GoodsVersionQueryRequest {

    private String goodsCode;
    private String version;
    private String userContent;
    private String startTime;
    private String endTime;


    /**
     * Builds a new GoodsVersionCondition on each call with Spring BeanUtils.copyProperties. That
     * call copies each property readable here and writable there with an assignable type, nulls
     * included; target properties with no match keep their defaults.
     */
    public GoodsVersionCondition toGoodsJsonVersionCondition(){
        GoodsVersionCondition condition = new GoodsVersionCondition();
        BeanUtils.copyProperties(this, condition);
        return condition;
    }


    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
