/*
 * Bundles one goods item's business scope, name, code and contact person with the list of its
 * overdue consultations, using plain getters and setters that hold no logic.
 */
package com.drarenor.dap.middleware.gmc.domain.remote;

import java.util.List;

public class GoodsCounselEmailVO {

    /** 业务范围*/
    private String businessTypeName;
    /** 业务范围 id*/
    private Integer businessType;

    /** 商品名*/
    private String goodsName;
    /** 商品编号*/
    private String goodsCode;
    /** 业务人员*/
    private String contacts;

    /**
     * Returns the stored list itself rather than a copy, so changes the caller makes show up in
     * this object; the list is null until it is set.
     */
    public List<GoodsCounselOverdueVO> getGoodsCounselOverdueVOS() {
        return goodsCounselOverdueVOS;
    }

    /**
     * Keeps the given reference as it is, and accepts null.
     */
    public void setGoodsCounselOverdueVOS(List<GoodsCounselOverdueVO> goodsCounselOverdueVOS) {
        this.goodsCounselOverdueVOS = goodsCounselOverdueVOS;
    }

    /** 咨询逾期*/
    private List<GoodsCounselOverdueVO> goodsCounselOverdueVOS;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getBusinessTypeName() {
        return businessTypeName;
    }

    public void setBusinessTypeName(String businessTypeName) {
        this.businessTypeName = businessTypeName;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    /**
     * businessType is an Integer that stays null until set, and nothing here keeps it consistent
     * with businessTypeName.
     */
    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }
}
