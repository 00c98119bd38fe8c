/*
 * Associates a goods code and a tenant origin value with a website string; each is read and
 * written through plain accessors, carries no validation and is null until set.
 */
package com.drarenor.dap.middleware.gmc.domain.goods;

public class GoodsCloudWebsiteVO {

    private String goodsCode;

    private String tenantComeFrom;

    private String website;



    private Boolean test;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getTenantComeFrom() {
        return tenantComeFrom;
    }

    public void setTenantComeFrom(String tenantComeFrom) {
        this.tenantComeFrom = tenantComeFrom;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
