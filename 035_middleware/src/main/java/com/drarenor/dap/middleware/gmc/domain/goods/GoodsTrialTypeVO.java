/*
 * Holds the same trial settings as GoodsTrialTypeDTO and can be filled either with setters or
 * through the nested Builder. Each Builder method writes one field straight into a single VO held
 * by the builder and returns the builder for chaining; build hands back that same VO.
 */
package com.drarenor.dap.middleware.gmc.domain.goods;

public class GoodsTrialTypeVO {

    private String code;

    private Integer trialType;

    private GoodsAttributes goodsAttributes;

    private String  mobileTrialUrl;

    private String mobileTrialButton;

    private String devTrialUrl;

    private String devTrialButton;

    private String trialCloudWebsite;

    /**
     * Returns a fresh Builder on each call, so every chain starts from a new VO whose fields are
     * all null.
     */
    public static Builder builder(){
        return new Builder();
    }

    public static class Builder{
        /**
         * Created once per Builder and never replaced, so every call on this builder edits the
         * same object.
         */
        private final GoodsTrialTypeVO vo = new GoodsTrialTypeVO();

        /**
         * Each of these methods writes at once rather than at build time; calling the same method
         * twice keeps the last value.
         */
        public Builder code(String code){
            vo.setCode(code);
            return this;
        }

        public Builder trialType(Integer trialType){
            vo.setTrialType(trialType);
            return this;
        }

        public Builder goodsAttributes(GoodsAttributes goodsAttributes){
            vo.setGoodsAttributes(goodsAttributes);
            return this;
        }

        public Builder mobileTrialUrl(String mobileTrialUrl){
            vo.setMobileTrialUrl(mobileTrialUrl);
            return this;
        }

        public Builder mobileTrialButton(String mobileTrialButton){
            vo.setMobileTrialButton(mobileTrialButton);
            return this;
        }

        public Builder devTrialUrl(String devTrialUrl){
            vo.setDevTrialUrl(devTrialUrl);
            return this;
        }

        public Builder devTrialButton(String devTrialButton){
            vo.setDevTrialButton(devTrialButton);
            return this;
        }

        public Builder trialCloudWebsite(String trialCloudWebsite){
            vo.setTrialCloudWebsite(trialCloudWebsite);
            return this;
        }

        /**
         * Returns the held VO without copying: calling build twice yields the same object, and any
         * builder call made after build still changes the VO already handed out. Fields never set
         * stay null, e.g. builder().code("A").build() has a null trialType.
         */
        public GoodsTrialTypeVO build(){
            return this.vo;
        }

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
