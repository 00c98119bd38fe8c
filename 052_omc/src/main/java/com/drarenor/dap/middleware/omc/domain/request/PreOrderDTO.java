/*
 * Holds a pre-order as a flat bean: order and tenant fields, filter fields such as date bounds and
 * code lists, flags, and a list of detail lines. Instances come from a JSON string through
 * getSelf, from Jackson binding, or from the setters. setDetailInfo builds the single detail line
 * from a goods record and its strategy. Four fields carry javax validation constraints, which take
 * effect only when a validator runs on the object. Getters hand back the stored references, so a
 * caller that edits a returned list edits this DTO.
 */
package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.domain.remote.Goods;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;
import com.drarenor.dap.middleware.omc.entity.PreOrder;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.annotation.JsonAlias;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.util.StringUtils;

/**
 * pre order dto
 */
public class PreOrderDTO extends AbstractConverter<PreOrder> {
    /**
     * Every field starts null except obsolete. Date-like fields, such as the effective and expired
     * bounds, are plain strings that this class never parses.
     */
    private Long sid;
    private String orderCode;
    private String sourceBillCode;
    private String businessCode;
    private String shippingPersonnelCode;//业务人员code
    private String shippingPersonnelName;//业务人员姓名
    private String departCode;//部门code
    /**
     * tenantSid is required: a validator run on this bean rejects null, though setters and JSON
     * binding accept null without complaint.
     */
    @NotNull
    private Long tenantSid;
    /**
     * tenantId must hold at least one non-whitespace character under validation, so "" and "   "
     * both fail while "t1" passes.
     */
    @NotBlank
    private String tenantId;
    private String tenantName;
    private String potentialCustomerId;
    private String customerId;
    private String remark;
    private String comment;
    private String memo;
    private String sourceBillFile;
    private Boolean sendEmail;
    private Boolean noticeTenant;
    private String emails;
    /**
     * orderType is the third required field. It is an Integer, so an absent JSON key leaves it
     * null until validation catches it.
     */
    @NotNull
    private Integer orderType;
    /**
     * setDetailInfo rebuilds details into a one-element list, while setDetails stores any list it
     * is given, null or empty included.
     */
    private List<PreOrderDetailDTO> details;
    private String createById;
    private String tenantContent;
    private String goodsContent;
    private String packContent;
    private Integer authorization;
    private Integer initialize;
    /**
     * The four effective and expired strings pair up as start and end bounds. Nothing here checks
     * their format or that a start precedes its end.
     */
    private String effectiveDateTimeStartDate;
    private String effectiveDateTimeEndDate;
    private String expiredDateTimeStartDate;
    private String expiredDateTimeEndDate;
    //对应tb4StoreGoods SID
    private Long goodsSid;
    //租户创建日期
    private String createDateStart;
    private String createDateEnd;
    /**
     * goodsCode is the fourth required field and reports the message shown on failure. The
     * JsonAlias lets JSON input name it either goodsCode or appId.
     */
    @NotBlank(message = "商品id不能为空")
    // IAM sends a test tenant's pre-order with the app id
    @JsonAlias("appId")
    private String goodsCode;
    private String sourceBillCodeEq;
    private String orderSource;
    /**
     * orderSources, authorizations, shipmentScenarios and sourceBillCodes sit beside singular
     * fields of similar name. This class keeps no link between a list and its single value.
     */
    private List<String> orderSources;
    //租户国际化创建订单需要按创建租户时的公司查询生成对应授权码
    private String companyId;
    private Integer shippingType;
    private List<Integer> authorizations;
    //销售人员arc授权码
    private Boolean saaSShipmentAuthorization;
    //是否是导入按钮
    private Boolean showAuthCode;

    /**
     * obsolete starts as false, so a DTO made with new, or read from JSON without this key, reads
     * false. An explicit JSON null or setObsolete(null) makes it null.
     */
    private Boolean obsolete = false;

    /**
     * setDetailInfo never reads this field: the three-argument form takes its own flag argument,
     * and the two-argument form passes null.
     */
    private Boolean daplcdp;
    private String errorMsg;

    private String companyName;
    private String shipmentScenario;

    private List<String> shipmentScenarios;
    private String expireNotice;
    //增值商品订购前置校验区别是哪个系统
    private Boolean backend;
    //是否测试部租户
    private Boolean testTenant;
    private List<String> testTenantIds;
    private  String operatorMail;

    //店铺拷贝订单条件
    private String relateOrderCode;

    //是否延长附加商品标识
    private Boolean  extensionFlag;

    private String bundleCode;
    private String bundleName;
    private String bundleContent;
    private List<String> sourceBillCodes;

    private String userId;

    private String batchCode;

    //采购预约sid
    private Long purchaseCountSid;

    /**
     * Returns an empty DTO for null, empty or whitespace-only params, since StringUtils.hasText
     * needs at least one non-whitespace character. Otherwise it reads the text as JSON with the
     * mapper from JsonUtils. Any exception from parsing, for example malformed input such as
     * "{tenantId:", becomes a BusinessException with a fixed message, so callers see one error
     * type.
     */
    public static PreOrderDTO getSelf(String params) {
        PreOrderDTO dto = new PreOrderDTO();
        try {
            if (StringUtils.hasText(params)) {
                // readValue builds a new instance that replaces the empty one made above, so
                // nothing set on that default carries over.
                dto = JsonUtils.createObjectMapper().readValue(params, PreOrderDTO.class);
            }
        } catch (Exception e) {
            throw new BusinessException("params解析异常");
        }
        return dto;
    }

    /**
     * Like the other Boolean flags, this is null when unset, so a caller that unboxes it in a
     * condition must handle null first.
     */
    public Boolean getBackend() {
        return backend;
    }

    public void setBackend(Boolean backend) {
        this.backend = backend;
    }

    /**
     * Shortcut that delegates with a null daplcdp argument, so the detail line is built the way
     * the three-argument form builds it for null.
     */
    public void setDetailInfo(Goods goods, GoodsStrategy goodsStrategy){
        setDetailInfo(goods,goodsStrategy,null);
    }

    /**
     * Discards any existing details and builds a new list holding one PreOrderDetailDTO made from
     * goods, goodsStrategy and daplcdp. Calling it twice still leaves one line, from the last
     * call.
     */
    public void setDetailInfo(Goods goods, GoodsStrategy goodsStrategy,Boolean daplcdp){
        // A new list is created rather than the old one being cleared, so a list obtained earlier
        // from getDetails keeps its old contents.
        this.details = new ArrayList<>();
        PreOrderDetailDTO preOrderDetailDTO = new PreOrderDetailDTO(goods, goodsStrategy,daplcdp);
        details.add(preOrderDetailDTO);
    }

    public String getShipmentScenario() {
        return shipmentScenario;
    }

    public void setShipmentScenario(String shipmentScenario) {
        this.shipmentScenario = shipmentScenario;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getSourceBillCode() {
        return sourceBillCode;
    }

    public void setSourceBillCode(String sourceBillCode) {
        this.sourceBillCode = sourceBillCode;
    }

    public String getCreateById() {
        return createById;
    }

    public void setCreateById(String createById) {
        this.createById = createById;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getDepartCode() {
        return departCode;
    }

    public void setDepartCode(String departCode) {
        this.departCode = departCode;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSourceBillFile() {
        return sourceBillFile;
    }

    public void setSourceBillFile(String sourceBillFile) {
        this.sourceBillFile = sourceBillFile;
    }

    public String getPackContent() {
        return packContent;
    }

    public void setPackContent(String packContent) {
        this.packContent = packContent;
    }

    public Boolean getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(Boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public Boolean getNoticeTenant() {
        return noticeTenant;
    }

    public void setNoticeTenant(Boolean noticeTenant) {
        this.noticeTenant = noticeTenant;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    /**
     * Returns the stored list itself, null until set; adding to it adds a detail line to this DTO.
     */
    public List<PreOrderDetailDTO> getDetails() {
        return details;
    }

    /**
     * Keeps the caller's reference, so later edits to that list show here. A later setDetailInfo
     * call replaces it.
     */
    public void setDetails(List<PreOrderDetailDTO> details) {
        this.details = details;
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

    /**
     * authorization is an Integer stored as given, null included; no range is enforced here.
     */
    public Integer getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Integer authorization) {
        this.authorization = authorization;
    }

    public String getEffectiveDateTimeStartDate() {
        return effectiveDateTimeStartDate;
    }

    public void setEffectiveDateTimeStartDate(String effectiveDateTimeStartDate) {
        this.effectiveDateTimeStartDate = effectiveDateTimeStartDate;
    }

    public String getEffectiveDateTimeEndDate() {
        return effectiveDateTimeEndDate;
    }

    public void setEffectiveDateTimeEndDate(String effectiveDateTimeEndDate) {
        this.effectiveDateTimeEndDate = effectiveDateTimeEndDate;
    }

    public String getExpiredDateTimeStartDate() {
        return expiredDateTimeStartDate;
    }

    public void setExpiredDateTimeStartDate(String expiredDateTimeStartDate) {
        this.expiredDateTimeStartDate = expiredDateTimeStartDate;
    }

    public String getExpiredDateTimeEndDate() {
        return expiredDateTimeEndDate;
    }

    public void setExpiredDateTimeEndDate(String expiredDateTimeEndDate) {
        this.expiredDateTimeEndDate = expiredDateTimeEndDate;
    }

    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getCreateDateStart() {
        return createDateStart;
    }

    public void setCreateDateStart(String createDateStart) {
        this.createDateStart = createDateStart;
    }

    public String getCreateDateEnd() {
        return createDateEnd;
    }

    public void setCreateDateEnd(String createDateEnd) {
        this.createDateEnd = createDateEnd;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getSourceBillCodeEq() {
        return sourceBillCodeEq;
    }

    public void setSourceBillCodeEq(String sourceBillCodeEq) {
        this.sourceBillCodeEq = sourceBillCodeEq;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public Integer getInitialize() {
        return initialize;
    }

    public void setInitialize(Integer initialize) {
        this.initialize = initialize;
    }

    public String getPotentialCustomerId() {
        return potentialCustomerId;
    }

    public void setPotentialCustomerId(String potentialCustomerId) {
        this.potentialCustomerId = potentialCustomerId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public Integer getShippingType() {
        return shippingType;
    }

    public void setShippingType(Integer shippingType) {
        this.shippingType = shippingType;
    }

    public Boolean getSaaSShipmentAuthorization() {
        return saaSShipmentAuthorization;
    }

    public void setSaaSShipmentAuthorization(Boolean saaSShipmentAuthorization) {
        this.saaSShipmentAuthorization = saaSShipmentAuthorization;
    }

    public String getShippingPersonnelCode() {
        return shippingPersonnelCode;
    }

    public void setShippingPersonnelCode(String shippingPersonnelCode) {
        this.shippingPersonnelCode = shippingPersonnelCode;
    }

    public Boolean getShowAuthCode() {
        return showAuthCode;
    }

    public void setShowAuthCode(Boolean showAuthCode) {
        this.showAuthCode = showAuthCode;
    }


    /**
     * Returns false by default. It returns null only after setObsolete(null) or an explicit JSON
     * null; otherwise it returns the last value set.
     */
    public Boolean getObsolete() {
        return obsolete;
    }

    public void setObsolete(Boolean obsolete) {
        this.obsolete = obsolete;
    }

    /**
     * Returned as stored, so callers must handle null as well as an empty list, which this class
     * treats as different values.
     */
    public List<Integer> getAuthorizations() {
        return authorizations;
    }

    public void setAuthorizations(List<Integer> authorizations) {
        this.authorizations = authorizations;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Boolean getDaplcdp() {
        return daplcdp;
    }

    public void setDaplcdp(Boolean daplcdp) {
        this.daplcdp = daplcdp;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<String> getOrderSources() {
        return orderSources;
    }

    public void setOrderSources(List<String> orderSources) {
        this.orderSources = orderSources;
    }

    public String getShippingPersonnelName() {
        return shippingPersonnelName;
    }

    public void setShippingPersonnelName(String shippingPersonnelName) {
        this.shippingPersonnelName = shippingPersonnelName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getExpireNotice() {
        return expireNotice;
    }

    public void setExpireNotice(String expireNotice) {
        this.expireNotice = expireNotice;
    }


    public List<String> getShipmentScenarios() {
        return shipmentScenarios;
    }

    public void setShipmentScenarios(List<String> shipmentScenarios) {
        this.shipmentScenarios = shipmentScenarios;
    }

    public Boolean getTestTenant() {
        return testTenant;
    }

    public void setTestTenant(Boolean testTenant) {
        this.testTenant = testTenant;
    }

    /**
     * testTenantIds is independent of the testTenant flag; setting one does not change the other.
     */
    public List<String> getTestTenantIds() {
        return testTenantIds;
    }

    public void setTestTenantIds(List<String> testTenantIds) {
        this.testTenantIds = testTenantIds;
    }

    public String getOperatorMail() {
        return operatorMail;
    }

    public void setOperatorMail(String operatorMail) {
        this.operatorMail = operatorMail;
    }

    public String getRelateOrderCode() {
        return relateOrderCode;
    }

    public void setRelateOrderCode(String relateOrderCode) {
        this.relateOrderCode = relateOrderCode;
    }

    /**
     * extensionFlag is null when unset, so unboxing it directly would throw NullPointerException.
     */
    public Boolean getExtensionFlag() {
        return extensionFlag;
    }

    public void setExtensionFlag(Boolean extensionFlag) {
        this.extensionFlag = extensionFlag;
    }

    public String getBundleCode() {
        return bundleCode;
    }

    public void setBundleCode(String bundleCode) {
        this.bundleCode = bundleCode;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleContent() {
        return bundleContent;
    }

    public void setBundleContent(String bundleContent) {
        this.bundleContent = bundleContent;
    }

    public List<String> getSourceBillCodes() {
        return sourceBillCodes;
    }

    /**
     * Stores the given list reference without copying, so a caller that reuses that list
     * afterwards also changes this DTO.
     */
    public void setSourceBillCodes(List<String> sourceBillCodes) {
        this.sourceBillCodes = sourceBillCodes;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    /**
     * purchaseCountSid is a Long wrapper, null unless set by JSON or this setter.
     */
    public Long getPurchaseCountSid() {
        return purchaseCountSid;
    }

    public void setPurchaseCountSid(Long purchaseCountSid) {
        this.purchaseCountSid = purchaseCountSid;
    }
}
