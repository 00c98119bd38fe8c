/*
 * Holds the trial settings of one goods item: a code, a numeric trial type, a trial website,
 * developer and mobile trial URL and button text, and a GoodsAttributes holding trial buttons.
 * GoodsTrialTypeRequest.toDTO fills it field by field, so a field added here is only copied once a
 * matching line is added there.
 */
package com.drarenor.dap.middleware.gmc.domain.goods;

public class GoodsTrialTypeDTO {

    private String code;

    /**
     * Integer wrapper, so an unset trial type reads as null, not 0.
     */
    private Integer trialType;

    /**
     * When filled by toDTO this is the same GoodsAttributes instance the request holds, not a
     * copy.
     */
    private GoodsAttributes goodsAttributes;

    private String  mobileTrialUrl;

    private String mobileTrialButton;

    private String devTrialUrl;

    private String devTrialButton;

    private String trialCloudWebsite;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getTrialType() {
        return trialType;
    }

    public void setTrialType(Integer trialType) {
        this.trialType = trialType;
    }

    public String getTrialCloudWebsite() {
        return trialCloudWebsite;
    }

    public void setTrialCloudWebsite(String trialCloudWebsite) {
        this.trialCloudWebsite = trialCloudWebsite;
    }

    public String getDevTrialUrl() {
        return devTrialUrl;
    }

    public void setDevTrialUrl(String devTrialUrl) {
        this.devTrialUrl = devTrialUrl;
    }

    public String getDevTrialButton() {
        return devTrialButton;
    }

    public void setDevTrialButton(String devTrialButton) {
        this.devTrialButton = devTrialButton;
    }

    public GoodsAttributes getGoodsAttributes() {
        return goodsAttributes;
    }

    public void setGoodsAttributes(GoodsAttributes goodsAttributes) {
        this.goodsAttributes = goodsAttributes;
    }

    public String getMobileTrialUrl() {
        return mobileTrialUrl;
    }

    public void setMobileTrialUrl(String mobileTrialUrl) {
        this.mobileTrialUrl = mobileTrialUrl;
    }

    public String getMobileTrialButton() {
        return mobileTrialButton;
    }

    public void setMobileTrialButton(String mobileTrialButton) {
        this.mobileTrialButton = mobileTrialButton;
    }

}
