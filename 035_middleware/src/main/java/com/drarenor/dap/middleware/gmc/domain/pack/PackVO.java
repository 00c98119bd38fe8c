/*
 * Carries a pack, which generatePack stores as a Goods whose category id is "pack", together with
 * its detail lines and values kept in a GoodsExtra. getSelf builds one from a JSON string,
 * generatePack and toPack convert to and from Goods, toExtra writes the code and goodsPurpose into
 * a GoodsExtra, and fromExtra copies one back with a given sid. The conversions rely on Spring
 * BeanUtils copying properties by matching name and type, then set explicitly the values whose
 * names differ (name versus displayName, status versus onSale) or that are fixed.
 */
package com.drarenor.dap.middleware.gmc.domain.pack;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.GoodsExtra;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;

public class PackVO {
    private Long sid;
    private String code;
    private String name;
    /**
     * Defaults to 0, so a PackVO from the constructor, from getSelf on blank input or from JSON
     * without a status field has status 0; an explicit JSON null still replaces it with null.
     */
    private Integer status = 0;
    private Long sortNumber;
    private String customUnit;
    private String logoImage;
    private String tags;
    private Boolean market;
    private Boolean advisory;
    private Boolean beta;
    private String departCode;
    private String businessCode;
    private String pmEmails;
    private String description;
    private String remark;

    private String detailDescription;
    private String createUser;
    private String editUser;
    private String categoryName;
    private List<PackGoodsVO> details;

    private String userContent;
    private String goodsContent;
    private String strategyContent;
    private String packContent;
    private String paymentTypeName;
    private Boolean applyForTrial;
    private String trialCloudWebsite;
    private Boolean displayIntelly;
    private Long maxQuantity;
    private List<String> goodsCodesIn;
    private Integer payType;
    private String intellyFormGroupId;
    private String intellyFormId;
    private String credentialDescription;

    //目的
    private String goodsPurpose;
    /**
     * 可选的订购周期
     */
    private String optionalOrderPeriod;


    /**
     * Parses the JSON string with a mapper from JsonUtils. Null, empty or whitespace-only content
     * skips parsing and yields a new default PackVO; any exception thrown while parsing becomes a
     * BusinessException with ERROR_GENERAL, and the original exception is not passed on to it.
     */
    public static PackVO getSelf(String content){
        PackVO packVOCondition = new PackVO();
        try {
            if(StringUtils.hasText(content)){
                ObjectMapper ob = JsonUtils.createObjectMapper();
                packVOCondition =  ob.readValue(content, PackVO.class);
            }
            return packVOCondition;
        } catch (Exception e) {
            throw new BusinessException(I18nError.ERROR_GENERAL, "params解析异常");
        }
    }

    /**
     * Builds a new Goods for the pack: bean properties are first copied from this instance, and
     * the fixed pack values are set after, so they win over any same-named property the copy
     * brought across. Display name and on-sale state are read from the packVO argument, not from
     * this instance.
     */
    public Goods generatePack(PackVO packVO){
        Goods goods = new Goods();
        BeanUtils.copyProperties(this, goods);
        goods.setDisplayName(packVO.name);
        goods.setCategoryId("pack");
        goods.setInitialize(false);
        goods.setProductCode("");
        goods.setOnSale(packVO.getStatus());
        goods.setVersion("1.0.0.0");
        goods.setModules("{}");
        goods.setPaymentType(0);
        goods.setOverlayTenancyPeriod(false);
        goods.setPlatform(false);
        return goods;
    }

    /**
     * Reverse of generatePack: copies matching Goods properties into a new PackVO, then maps
     * displayName to name and onSale to status, reading no state of this instance; a null onSale
     * leaves status null instead of the default 0.
     */
    public PackVO toPack(Goods goods){
        PackVO packVO = new PackVO();
        BeanUtils.copyProperties(goods, packVO);
        packVO.setName(goods.getDisplayName());
        packVO.setStatus(goods.getOnSale());
        return packVO;
    }

    /**
     * Writes this pack's code and goodsPurpose into the given GoodsExtra and returns that same
     * object, so an existing GoodsExtra is updated in place with its other fields unchanged; a
     * null extra throws NullPointerException.
     */
    public GoodsExtra toExtra(GoodsExtra extra){
        extra.setGoodsCode(this.code);
        extra.setGoodsPurpose(this.goodsPurpose);
        return extra;
    }

    /**
     * Same as toExtra(GoodsExtra), but on a new GoodsExtra, so the result carries this pack's code
     * and goodsPurpose and GoodsExtra's own defaults otherwise.
     */
    public GoodsExtra toExtra(){
        GoodsExtra extra = new GoodsExtra();
        return toExtra(extra);
    }

    /**
     * Copies the matching properties of the GoodsExtra into a new PackVO, then sets sid last so
     * the argument wins over any sid the copy brought across.
     */
    public static PackVO fromExtra(Long sid, GoodsExtra extra){
        PackVO packVO = new PackVO();
        BeanUtils.copyProperties(extra, packVO);
        packVO.setSid(sid);
        return packVO;
    }




    /**
     * Returns 0L instead of null and stores it on first read; BeanUtils copies and Jackson
     * serialization read through this getter, so they also see 0 for an unset sid.
     */
    public Long getSid() {
        if (sid == null){
            sid = 0L;
        }
        return sid;
    }

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(Long sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    public Boolean getMarket() {
        return market;
    }

    public void setMarket(Boolean market) {
        this.market = market;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Boolean getAdvisory() {
        return advisory;
    }

    public void setAdvisory(Boolean advisory) {
        this.advisory = advisory;
    }

    public Boolean getBeta() {
        return beta;
    }

    public void setBeta(Boolean beta) {
        this.beta = beta;
    }

    public String getDepartCode() {
        return departCode;
    }

    public void setDepartCode(String departCode) {
        this.departCode = departCode;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getPmEmails() {
        return pmEmails;
    }

    public void setPmEmails(String pmEmails) {
        this.pmEmails = pmEmails;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<PackGoodsVO> getDetails() {
        return details;
    }

    public void setDetails(List<PackGoodsVO> details) {
        this.details = details;
    }

    public String getDetailDescription() {
        return detailDescription;
    }

    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getEditUser() {
        return editUser;
    }

    public void setEditUser(String editUser) {
        this.editUser = editUser;
    }

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public String getStrategyContent() {
        return strategyContent;
    }

    public void setStrategyContent(String strategyContent) {
        this.strategyContent = strategyContent;
    }

    public String getPackContent() {
        return packContent;
    }

    public void setPackContent(String packContent) {
        this.packContent = packContent;
    }

    public Boolean getApplyForTrial() {
        return applyForTrial;
    }

    public void setApplyForTrial(Boolean applyForTrial) {
        this.applyForTrial = applyForTrial;
    }

    public String getTrialCloudWebsite() {
        return trialCloudWebsite;
    }

    public void setTrialCloudWebsite(String trialCloudWebsite) {
        this.trialCloudWebsite = trialCloudWebsite;
    }

    public Boolean getDisplayIntelly() {
        return displayIntelly;
    }

    public void setDisplayIntelly(Boolean displayIntelly) {
        this.displayIntelly = displayIntelly;
    }

    public List<String> getGoodsCodesIn() {
        return goodsCodesIn;
    }

    public void setGoodsCodesIn(List<String> goodsCodesIn) {
        this.goodsCodesIn = goodsCodesIn;
    }

    public Long getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Long maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public String getIntellyFormGroupId() {
        return intellyFormGroupId;
    }

    public void setIntellyFormGroupId(String intellyFormGroupId) {
        this.intellyFormGroupId = intellyFormGroupId;
    }

    public String getIntellyFormId() {
        return intellyFormId;
    }

    public void setIntellyFormId(String intellyFormId) {
        this.intellyFormId = intellyFormId;
    }

    public String getCredentialDescription() {
        return credentialDescription;
    }

    public void setCredentialDescription(String credentialDescription) {
        this.credentialDescription = credentialDescription;
    }

    /**
     * goodsPurpose is, with code, one of the two values toExtra writes into a GoodsExtra.
     */
    public String getGoodsPurpose() {
        return goodsPurpose;
    }

    public void setGoodsPurpose(String goodsPurpose) {
        this.goodsPurpose = goodsPurpose;
    }

    /**
     * The optional order period is kept as a plain string; no method here parses or checks its
     * content.
     */
    public String getOptionalOrderPeriod() {
        return optionalOrderPeriod;
    }

    public void setOptionalOrderPeriod(String optionalOrderPeriod) {
        this.optionalOrderPeriod = optionalOrderPeriod;
    }
}
