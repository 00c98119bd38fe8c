/*
 * Carries filter and paging criteria, filled either by setters or by getSelf from a JSON string.
 * getSelf deserializes the JSON with Jackson and then calls boxConditions, which turns the raw
 * area and kind values into the match patterns areaQueryStr and kindQueryStr. Those two derived
 * fields are only current if boxConditions runs after area and kind are set. Paging fields are
 * inherited from Page. The @NotNull and @NotBlank marks take effect only where a Bean Validation
 * validator is applied; getSelf does not apply one.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.io.IOException;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Objects built with setters skip boxConditions, so a caller that sets area or kind directly must
 * call boxConditions itself to get the query strings.
 */
public class CloudDeviceConditionVO extends Page {

    private String tenantContent;
    private String goodsContent;
    private String tenantId;
    private Integer state;
    /**
     * Required when validated, together with expireDate and startDate; the other filters may be
     * left null.
     */
    @NotNull
    private Long sid;
    private String code;
    private String goodsCode;
    private String goodsName;
    private String tenantName;
    @NotBlank
    private String expireDate;
    private String cloud;
    @NotBlank
    private String startDate;
    private String area;
    /**
     * Derived from area by boxConditions; a value sent in JSON is overwritten only when area is
     * non-empty, otherwise it stays as sent.
     */
    private String areaQueryStr;
    private String kind;
    /**
     * Derived from kind in the same way that areaQueryStr is derived from area.
     */
    private String kindQueryStr;
    private String tag;
    private String applicantDate;
    private String applicantStartDate;
    private String applicantEndDate;
    private String description;
    private Long orderSid;
    private List<Long> orderSids;
    private List<Long> deviceSids;
    private List<String> expireDeviceGoodsCode;
    private Boolean disabled;
    private List<Integer> states;
    private String strategyId;
    private String orderCode;
    private String kindEq;
    private Integer resAcquireMode;
    private String dbUrl;

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public String getTenantContent() {
        return tenantContent;
    }

    public void setTenantContent(String tenantContent) {
        this.tenantContent = tenantContent;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getSid() {
        return sid;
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

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getAreaQueryStr() {
        return areaQueryStr;
    }

    public void setAreaQueryStr(String areaQueryStr) {
        this.areaQueryStr = areaQueryStr;
    }

    public String getKindQueryStr() {
        return kindQueryStr;
    }

    public void setKindQueryStr(String kindQueryStr) {
        this.kindQueryStr = kindQueryStr;
    }

    public String getCloud() {
        return cloud;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * An empty params string gives a fresh instance with all fields null and no boxConditions
     * call. Any IOException from Jackson, including malformed JSON, becomes a BusinessException
     * with a fixed message. Unknown-property handling depends on the mapper that
     * JsonUtils.createObjectMapper builds.
     */
    public static CloudDeviceConditionVO getSelf(String params) {
        try {
            if(StrUtils.isEmpty(params)){
                return new CloudDeviceConditionVO();
            }
            CloudDeviceConditionVO deviceConditionVO = JsonUtils.createObjectMapper().readValue(params, CloudDeviceConditionVO.class);
            deviceConditionVO.boxConditions();
            return deviceConditionVO;
        } catch (IOException e) {
           throw new BusinessException("params解析异常");
        }
    }

    /**
     * Wraps each non-empty value in a pattern with % at both ends. For example, area "east" gives
     * the areaQueryStr %,"moduleId":"","value":"east"}%. The value is inserted exactly as given.
     * Running this again gives the same result because it reads only area and kind.
     */
    public void boxConditions(){
        if(StrUtils.isNotEmpty(this.getArea())){
            this.setAreaQueryStr("%,\"moduleId\":\"\",\"value\":\""+area+"\"}%");
        }
        if(StrUtils.isNotEmpty(this.getKind())){
            this.setKindQueryStr("%,\"moduleId\":\"\",\"value\":\""+kind+"\"}%");
        }
    }

    public String getApplicantDate() {
        return applicantDate;
    }

    public void setApplicantDate(String applicantDate) {
        this.applicantDate = applicantDate;
    }

    public String getApplicantStartDate() {
        return applicantStartDate;
    }

    public void setApplicantStartDate(String applicantStartDate) {
        this.applicantStartDate = applicantStartDate;
    }

    public String getApplicantEndDate() {
        return applicantEndDate;
    }

    public void setApplicantEndDate(String applicantEndDate) {
        this.applicantEndDate = applicantEndDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are seen by this object.
     * The same holds for deviceSids, expireDeviceGoodsCode and states.
     */
    public List<Long> getOrderSids() {
        return orderSids;
    }

    public void setOrderSids(List<Long> orderSids) {
        this.orderSids = orderSids;
    }

    public List<Long> getDeviceSids() {
        return deviceSids;
    }

    public void setDeviceSids(List<Long> deviceSids) {
        this.deviceSids = deviceSids;
    }

    public List<String> getExpireDeviceGoodsCode() {
        return expireDeviceGoodsCode;
    }

    public void setExpireDeviceGoodsCode(List<String> expireDeviceGoodsCode) {
        this.expireDeviceGoodsCode = expireDeviceGoodsCode;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * This is a separate list from the single state value; nothing here keeps the two in step.
     */
    public List<Integer> getStates() {
        return states;
    }

    public void setStates(List<Integer> states) {
        this.states = states;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * boxConditions reads only kind, so setting kindEq never changes kindQueryStr.
     */
    public String getKindEq() {
        return kindEq;
    }

    public void setKindEq(String kindEq) {
        this.kindEq = kindEq;
    }

    public Integer getResAcquireMode() {
        return resAcquireMode;
    }

    public void setResAcquireMode(Integer resAcquireMode) {
        this.resAcquireMode = resAcquireMode;
    }

    /**
     * No method in this class reads or derives dbUrl.
     */
    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }
}
