/*
 * Receives trial settings for a goods item with the same eight fields as GoodsTrialTypeDTO and
 * turns them into that DTO through toDTO. No field is validated or defaulted, so whatever the
 * caller set, including null, reaches the DTO.
 */
package com.drarenor.dap.middleware.gmc.domain.goods;

public class GoodsTrialTypeRequest {

    private String code;

    private Integer trialType;

    private String  trialCloudWebsite;

    private String devTrialUrl;

    private String devTrialButton;

    private GoodsAttributes goodsAttributes;

    private String  mobileTrialUrl;

    private String mobileTrialButton;

    /**
     * Creates a new DTO and copies each of the eight fields across by its setter; for example a
     * request with code set and trialType left null gives a DTO with the same code and a null
     * trialType. The request itself is left unchanged.
     */
    public GoodsTrialTypeDTO toDTO(){
        GoodsTrialTypeDTO dto = new GoodsTrialTypeDTO();
        dto.setCode(this.code);
        dto.setTrialType(this.trialType);
        dto.setTrialCloudWebsite(this.trialCloudWebsite);
        dto.setDevTrialUrl(this.devTrialUrl);
        dto.setDevTrialButton(this.devTrialButton);
        // Copies the reference, so the DTO and the request share one GoodsAttributes and its trial
        // list; a change through either one is visible in the other.
        dto.setGoodsAttributes(this.goodsAttributes);
        dto.setMobileTrialUrl(this.mobileTrialUrl);
        dto.setMobileTrialButton(this.mobileTrialButton);
        return dto;
    }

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
