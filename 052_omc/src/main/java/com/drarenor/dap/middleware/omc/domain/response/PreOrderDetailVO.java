/*
 * Holds one pre-order detail line: goods and selling-strategy identity, usage and capacity bounds,
 * validity dates, payment and tenant data, source references, and module and custom-attribute data
 * that arrive as JSON strings. It extends AbstractConverter typed on the PreOrderDetail entity.
 * The parsed lists are filled only on demand. changeModules turns modulesStr and oldModuleStr into
 * lists and fills missing module dates from this detail's own dates. convertCustomattributesStr
 * does the same for custom attributes. Callers must therefore set the strings and the detail dates
 * before calling either method, and a parse failure is thrown as BusinessException tagged with the
 * strategy code.
 */
package com.drarenor.dap.middleware.omc.domain.response;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.domain.AbstractConverter;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.omc.domain.CustomAttributeVO;
import com.drarenor.dap.middleware.omc.entity.PreOrderDetail;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 预购单模块信息实体
 */
public class PreOrderDetailVO extends AbstractConverter<PreOrderDetail> {

    /** 模块SID **/
    private Long sid;
    
    /** 订单SID **/
    private Long orderSid;
    
    /** 所属商品SID **/
    private Long goodsSid;
    
    /** 所属商品Code **/
    private String goodsCode;
    
    /** 所属商品Name **/
    private String goodsName;
    
    /** 商品所属分类 **/
    private String categoryId;

    /** 物料ID **/
    private String itemId;
    
    /** 所属销售策略SID **/
    private Long strategySid;
    
    /** 所属销售策略Code **/
    private String strategyCode;
    
    /** 所属销售策略Name **/
    private String strategyName;
    
    /** 是否主功能 **/
    private Boolean mainStrategy;
    
    /** 建置容量上限值(授权用户连接的来源主机数) **/
    private Integer totalCountBound;
    
    /** 每主机使用人数上限值 **/
    private Integer userCountBound;
    
    /** 总使用量上限值 **/
    private Integer totalUsageBound;
    
    /** 剩余使用量上限值 **/
    private Integer remainUsageBound;
    
    /** 生效日期 **/
    private LocalDateTime effectiveDateTime;
    
    /** 失效日期 **/
    private LocalDateTime expiredDateTime;
    
    /** 模块组信息(JSON字串) **/
    private String modulesStr;
    
    /** 模块组信息 **/
    private List<AuthorizationModuleVO> modules;
    
    /** 是否已建立User-Cloudberry间的联结与检查 **/
    private Integer authorization;
    
    /** 是否已进入应用端初始化 **/
    private Integer initialize;
    
    /** 备注 **/
    private String remark;
    
    private String packCode;
    private String packName;
    
    private String createById;
    private LocalDateTime createDate;
    
    private String modifyById;
    private LocalDateTime modifyDate;
    private String preOrderCode;
    /**
     * 支付类型 Mobile支付,ServerSide支付 0,1
     */
    private Integer paymentType;
    /**
     * 支付类型名称
     */
    private String paymentTypeName;
    /**
     * The secret key is masked in toString output, so logging this object does not write it out.
     */
    private String secretKey;
    private String customUnit;

    /**
     * Boxed and left null until set, unlike platform below, which starts at false.
     */
    private Boolean canObsolete;
    /**
     * 是否为平台对平台 true 是 false 否
     */
    private Boolean platform = false;

    private String tenantId;
    private String tenantName;

    /**
     * 销售号码
     */
    private String potentialCustomerId;

    /**
     * 续约目标公司ID
     */
    private String companyId;

    /**
     * 续约目标公司名称
     */
    private String companyName;

    /**
     * goodsProductCode and version are the last fields written by toString. All fields declared
     * after version, and also potentialCustomerId, companyId and companyName, are left out of that
     * output.
     */
    private String goodsProductCode;

    /**
     * 版本号
     */
    private String version;

    /**
     * 变更前每月使用量
     */
    private Integer oldTotalUsageBound;

    /**
     * 变更前生效日期
     */
    private LocalDateTime oldEffectiveDateTime;

    /**
     * 变更前失效日期
     */
    private LocalDateTime oldExpiredDateTime;

    /**
     * 变更前模块组信息
     */
    private List<AuthorizationModuleVO> oldModules;

    /**
     * 变更前模块组信息STR
     */
    private String oldModuleStr;

    /**
     * 来源
     */
    private String sourceId;
    /**
     * 来源编码-cas订单
     */
    private String sourceCode;
    /**
     * 来源编码-单据编码
     */
    private String sourceBillCode;

    /**
     * 来源系统
     */
    private String orderSource;

    /**
     * Neither parse method writes errorMsg; their failures are thrown as BusinessException
     * instead.
     */
    private String errorMsg;
    /**
     * 自定义属性
     */
    private String customattributesStr;
    /**
     * 自定义属性
     */
    private List<CustomAttributeVO> customattributes;

    /**
     * 产品包编码
     */
    private String bundleCode;
    /**
     * 产品包名称
     */
    private String bundleName;
    /**
     * 月用量
     */
    private Integer monthlyUsage;

    /**
     * 资源类别
     */
    private String resourceCategory;

    /**
     * 累计使用量
     */
    private Integer allUsageBound;


    public String getCustomattributesStr() {
        return customattributesStr;
    }

    /**
     * As with modulesStr, setting the string does not refresh customattributes; only
     * convertCustomattributesStr does that.
     */
    public void setCustomattributesStr(String customattributesStr) {
        this.customattributesStr = customattributesStr;
    }

    public List<CustomAttributeVO> getCustomattributes() {
        return customattributes;
    }

    /**
     * Replaces the list directly; customattributesStr is not rewritten to match, so the two can
     * disagree.
     */
    public void setCustomattributes(List<CustomAttributeVO> customattributes) {
        this.customattributes = customattributes;
    }

    /**
     * Parses customattributesStr into the customattributes list. When StrUtils reports the string
     * empty, the method returns without touching the list, so a list set earlier through
     * setCustomattributes stays in place.
     */
    public void convertCustomattributesStr() {
        if (StrUtils.isEmpty(customattributesStr)) {
            return;
        }
        try {
            // The anonymous TypeReference keeps the element type, so Jackson builds
            // CustomAttributeVO objects rather than generic maps. The parsed list replaces any
            // earlier one.
            setCustomattributes(JsonUtils.createObjectMapper().readValue(getCustomattributesStr(),
                    new TypeReference<List<CustomAttributeVO>>() {
                    }));

        } catch (IOException e) {
            // An IOException from the JSON read is rethrown unchecked with the strategy code
            // prepended to the message. With a null strategyCode the prefix reads as null, since
            // string concatenation prints null.
            throw new BusinessException(getStrategyCode() + "自定义属性解析异常", e);
        }
    }


    /**
     * Parses modulesStr into modules, then oldModuleStr into oldModules, inside one try block.
     * Because of that order, a failure in the first parse leaves oldModules unparsed, while a
     * failure in the second comes after modules has already been replaced. An empty string skips
     * its step and leaves the matching list as it was.
     */
    public void changeModules() {
        try {
            if (StrUtils.isNotEmpty(getModulesStr())) {
                setModules(JsonUtils.createObjectMapper().readValue(getModulesStr(),
                        new TypeReference<List<AuthorizationModuleVO>>() {
                        }));
                // Defaults are filled per module, and only where the JSON gave no time. For
                // example, a module with its own expiredTime but no effectiveTime keeps that
                // expiredTime and takes this detail's effectiveDateTime. The detail's dates are
                // read at this moment, so set them before calling; if they are null, the module
                // times stay null.
                getModules().forEach(m -> {
                    if (m.getEffectiveTime() == null) {
                        m.setEffectiveTime(getEffectiveDateTime());
                    }

                    if (m.getExpiredTime() == null) {
                        m.setExpiredTime(getExpiredDateTime());
                    }
                });
            }

            // Old modules are parsed as given, with no date defaults filled in.
            if (StrUtils.isNotEmpty(getOldModuleStr())) {
                setOldModules(JsonUtils.createObjectMapper().readValue(getOldModuleStr(),
                        new TypeReference<List<AuthorizationModuleVO>>() {
                        }));
            }

        } catch (IOException e) {
            // A failure in either parse is wrapped with the strategy code in the message, the same
            // way as for custom attributes.
            throw new BusinessException(getStrategyCode() + "销售方案模组信息解析异常", e);
        }
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Long getGoodsSid() {
        return goodsSid;
    }

    public void setGoodsSid(Long goodsSid) {
        this.goodsSid = goodsSid;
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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    /**
     * Also used as the prefix of every parse error message thrown by this class.
     */
    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public Boolean getMainStrategy() {
        return mainStrategy;
    }

    public void setMainStrategy(Boolean mainStrategy) {
        this.mainStrategy = mainStrategy;
    }

    /**
     * The Integer bounds are boxed and null until set; no method in this class checks or derives
     * them.
     */
    public Integer getTotalCountBound() {
        return totalCountBound;
    }

    public void setTotalCountBound(Integer totalCountBound) {
        this.totalCountBound = totalCountBound;
    }

    public Integer getUserCountBound() {
        return userCountBound;
    }

    public void setUserCountBound(Integer userCountBound) {
        this.userCountBound = userCountBound;
    }

    public Integer getTotalUsageBound() {
        return totalUsageBound;
    }

    public void setTotalUsageBound(Integer totalUsageBound) {
        this.totalUsageBound = totalUsageBound;
    }

    public Integer getRemainUsageBound() {
        return remainUsageBound;
    }

    public void setRemainUsageBound(Integer remainUsageBound) {
        this.remainUsageBound = remainUsageBound;
    }

    public LocalDateTime getEffectiveDateTime() {
        return effectiveDateTime;
    }

    /**
     * changeModules copies this value into modules that lack an effective time only when it runs,
     * so changing it later leaves those modules unchanged.
     */
    public void setEffectiveDateTime(LocalDateTime effectiveDateTime) {
        this.effectiveDateTime = effectiveDateTime;
    }

    public LocalDateTime getExpiredDateTime() {
        return expiredDateTime;
    }

    /**
     * Same as the effective date: modules that already took a default expiry from changeModules
     * keep the old value.
     */
    public void setExpiredDateTime(LocalDateTime expiredDateTime) {
        this.expiredDateTime = expiredDateTime;
    }

    /**
     * Stays null until changeModules parses a non-empty modulesStr or a caller sets it.
     */
    public List<AuthorizationModuleVO> getModules() {
        return modules;
    }

    /**
     * Replaces the list directly without rewriting modulesStr, so the two can disagree until one
     * of them is reset.
     */
    public void setModules(List<AuthorizationModuleVO> modules) {
        this.modules = modules;
    }

    public String getModulesStr() {
        return modulesStr;
    }

    /**
     * Setting the string does not reparse; call changeModules afterwards to refresh modules.
     */
    public void setModulesStr(String modulesStr) {
        this.modulesStr = modulesStr;
    }

    /**
     * authorization and initialize are stored as Integer codes, and no method in this class
     * interprets them.
     */
    public Integer getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Integer authorization) {
        this.authorization = authorization;
    }

    public Integer getInitialize() {
        return initialize;
    }

    public void setInitialize(Integer initialize) {
        this.initialize = initialize;
    }


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPackCode() {
        return packCode;
    }

    public void setPackCode(String packCode) {
        this.packCode = packCode;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getCreateById() {
        return createById;
    }

    public void setCreateById(String createById) {
        this.createById = createById;
    }

    public LocalDateTime getCreateDate() {
        return createDate;
    }

    public void setCreateDate(LocalDateTime createDate) {
        this.createDate = createDate;
    }

    public String getModifyById() {
        return modifyById;
    }

    public void setModifyById(String modifyById) {
        this.modifyById = modifyById;
    }

    public LocalDateTime getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(LocalDateTime modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getPreOrderCode() {
        return preOrderCode;
    }

    public void setPreOrderCode(String preOrderCode) {
        this.preOrderCode = preOrderCode;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentTypeName() {
        return paymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        this.paymentTypeName = paymentTypeName;
    }

    /**
     * Returns the unmasked value; only toString hides it.
     */
    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    public Boolean getCanObsolete() {
        return canObsolete;
    }

    public void setCanObsolete(Boolean canObsolete) {
        this.canObsolete = canObsolete;
    }

    /**
     * Defaults to false, but the setter accepts null, so callers may still read null.
     */
    public Boolean getPlatform() {
        return platform;
    }

    public void setPlatform(Boolean platform) {
        this.platform = platform;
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

    public String getGoodsProductCode() {
        return goodsProductCode;
    }

    public void setGoodsProductCode(String goodsProductCode) {
        this.goodsProductCode = goodsProductCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * The old usage bound and old dates are plain values; changeModules does not use them as
     * defaults for oldModules.
     */
    public Integer getOldTotalUsageBound() {
        return oldTotalUsageBound;
    }

    public void setOldTotalUsageBound(Integer oldTotalUsageBound) {
        this.oldTotalUsageBound = oldTotalUsageBound;
    }

    public LocalDateTime getOldEffectiveDateTime() {
        return oldEffectiveDateTime;
    }

    public void setOldEffectiveDateTime(LocalDateTime oldEffectiveDateTime) {
        this.oldEffectiveDateTime = oldEffectiveDateTime;
    }

    public LocalDateTime getOldExpiredDateTime() {
        return oldExpiredDateTime;
    }

    public void setOldExpiredDateTime(LocalDateTime oldExpiredDateTime) {
        this.oldExpiredDateTime = oldExpiredDateTime;
    }

    /**
     * Stays null until changeModules parses a non-empty oldModuleStr or a caller sets it.
     */
    public List<AuthorizationModuleVO> getOldModules() {
        return oldModules;
    }

    public void setOldModules(List<AuthorizationModuleVO> oldModules) {
        this.oldModules = oldModules;
    }

    public String getOldModuleStr() {
        return oldModuleStr;
    }

    /**
     * Setting this does not reparse; changeModules must run again to refresh oldModules.
     */
    public void setOldModuleStr(String oldModuleStr) {
        this.oldModuleStr = oldModuleStr;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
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

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSourceBillCode() {
        return sourceBillCode;
    }

    public void setSourceBillCode(String sourceBillCode) {
        this.sourceBillCode = sourceBillCode;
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

    public Integer getMonthlyUsage() {
        return monthlyUsage;
    }

    public void setMonthlyUsage(Integer monthlyUsage) {
        this.monthlyUsage = monthlyUsage;
    }

    public String getResourceCategory() {
        return resourceCategory;
    }

    public void setResourceCategory(String resourceCategory) {
        this.resourceCategory = resourceCategory;
    }

    public Integer getAllUsageBound() {
        return allUsageBound;
    }

    public void setAllUsageBound(Integer allUsageBound) {
        this.allUsageBound = allUsageBound;
    }

    /**
     * Builds a one-line summary. modules is printed through the list's own toString, which prints
     * each element, while customattributes and oldModules are not printed at all.
     */
    @Override
    public String toString() {
        // Strings are wrapped in single quotes, while numbers, booleans, dates and the module list
        // are printed bare. The secret key is replaced by a fixed mask whatever its value, even
        // when it is null.
        return "PreOrderDetailVO{" + "sid=" + sid + ", orderSid=" + orderSid + ", goodsSid=" + goodsSid
                + ", goodsCode='" + goodsCode + '\'' + ", goodsName='" + goodsName + '\'' + ", categoryId='"
                + categoryId + '\'' + ", itemId='" + itemId + '\'' + ", strategySid=" + strategySid + ", strategyCode='"
                + strategyCode + '\'' + ", strategyName='" + strategyName + '\'' + ", mainStrategy=" + mainStrategy
                + ", totalCountBound=" + totalCountBound + ", userCountBound=" + userCountBound + ", totalUsageBound="
                + totalUsageBound + ", remainUsageBound=" + remainUsageBound + ", effectiveDateTime="
                + effectiveDateTime + ", expiredDateTime=" + expiredDateTime + ", modulesStr='" + modulesStr + '\''
                + ", modules=" + modules + ", authorization=" + authorization + ", initialize=" + initialize
                + ", remark='" + remark + '\'' + ", packCode='" + packCode + '\'' + ", packName='" + packName + '\''
                + ", createById='" + createById + '\'' + ", createDate=" + createDate + ", modifyById='" + modifyById
                + '\'' + ", modifyDate=" + modifyDate + ", preOrderCode='" + preOrderCode + '\'' + ", paymentType="
                + paymentType + ", paymentTypeName='" + paymentTypeName + '\'' + ", secretKey='******'"
                + ", customUnit='" + customUnit + '\'' + ", canObsolete=" + canObsolete + ", platform=" + platform
                + ", tenantId='" + tenantId + '\'' + ", tenantName='" + tenantName + '\''
                + ", goodsProductCode='" + goodsProductCode + '\''
                + ", version='" + version + '\''
                + '}';
    }
}
