/*
 * Holds one goods record as a mutable bean with validation rules, and converts it to and from the
 * Goods entity and the GoodsExtra extension entity. The JSON-backed data (modules, custom
 * attributes, goods attributes) is kept twice: as raw text in the *Str fields and as parsed
 * objects. changeModulesAndCustomAttributeType parses the text into the objects, and generateGoods
 * writes the objects back to the entity as JSON text. initDefaultValue fills category-specific
 * defaults and must run before generateGoods, so that the modules map it builds for resource goods
 * is serialized. toExtra and fromExtra move the extension fields (audience, purpose, tags, custom
 * button and URL, flags) between this bean and GoodsExtra.
 */
package com.drarenor.dap.middleware.gmc.domain.goods;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.enums.GoodsCategoryEnum;
import com.drarenor.dap.middleware.gmc.domain.coupon.GoodsCanUseCouponVO;
import com.drarenor.dap.middleware.gmc.domain.goods.landing.GoodsLandingInfoVO;
import com.drarenor.dap.middleware.gmc.domain.pack.PackGoodsVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.ApportionType;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.CustomAttributeVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.MultipleItemVO;
import com.drarenor.dap.middleware.gmc.domain.sellingstrategy.SellingStrategyVO;
import com.drarenor.dap.middleware.gmc.entity.Goods;
import com.drarenor.dap.middleware.gmc.entity.GoodsExtra;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ObjectUtils;

/**
 * 商品信息
 */
public class GoodsVO {

    /**
     * 主键
     */
    private Long id;
    /**
     * 商品编码
     */
    @NotBlank(message = "商品code不允许为空")
    private String code;
    /**
     * 租户商品id
     */
    private String itemId;
    /**
     * 用户编号
     */
    private String userNumberCode;
    /**
     * 商品名称
     */
    @NotBlank(message = "商品名称不允许为空")
    private String displayName;
    /**
     * 商品logo
     */
    private String logoImage;
    /**
     * 商品分类id
     */
    @NotBlank(message = "商品分类id不允许为空")
    @JsonProperty(value = "catoryId")
    private String categoryId;
    /**
     * 进货价格
     */
    private BigDecimal purchasePrice;
    /**
     * 进货是否含税
     */
    private Boolean whetherTax;
    /**
     * 产品编码
     */
    @NotBlank(message = "产品编码不允许为空")
    private String productCode;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 商品分类名称
     */
    @JsonProperty(value = "catoryName")
    private String categoryName;
    /**
     * 商品描述
     */
    @NotBlank(message = "商品描述不允许为空")
    private String description;
    /**
     * 详细描述
     */
    private String detailDescription;
    /**
     * 商品移动端详细描述
     */
    private String mobileDetailDescription;
    /**
     * 案例介绍
     */
    private String caseIntroduction;
    /**
     * 应用体验账号URL
     */
    private String appTrialUrl;
    /**
     * 开发体验账号URL
     */
    private String devTrialUrl;
    /**
     * 应用体验按钮名
     */
    private String appTrialButton;
    /**
     * 开发体验按钮名
     */
    private String devTrialButton;
    /**
     * 移动应用体验账号URL
     */
    private String mobileTrialUrl;
    /**
     * 移动应用体验按钮名
     */
    private String mobileTrialButton;
    /**
     * 行为入口uri过滤
     */
    private String actionFilterUrl;
    /**
     * 是否启用功能管控
     */
    private Boolean enableFunctionControl;
    /**
     * 上架状态
     */
    @NotNull(message = "商品上架状态不允许为空")
    private Integer onSale;
    /**
     * 上架日期
     */
    private LocalDateTime listingDate;
    /**
     * 商品是否初始化
     */
    @NotNull(message = "商品是否初始化不允许为空")
    @JsonProperty(value = "isInitialize")
    private Boolean initialize;
    /**
     * 商品是否允许多点登录
     */
    private Boolean multiLogin;
    /**
     * 云网商品使用云网段
     */
    private String cloudWebsite;
    /**
     * 进入后台链接
     */
    private String backUri;
    /**
     * 商品购买类型
     */
    @NotNull(message = "商品购买类型不允许为空")
    private Integer paymentType;
    /**
     * 商品购买名称
     */
    private String paymentTypeName;
    /**
     * 商品自定义单位
     */
    private String customUnit;
    /**
     * 方案时间超过覆盖租期时间
     */
    private Boolean overlayTenancyPeriod;
    /**
     * 商品销售区域
     */
    private Integer salesArea;
    /**
     * 版本号
     */
    @NotBlank(message = "商品版本号不允许为空")
    private String version;
    /**
     * 模组信息，json格式
     */
    private Object modules;
    /**
     * 自定义属性
     */
    private List<CustomAttributeVO> customAttributes;

    /**
     * Raw modules JSON text, hidden from JSON input and output. It is read only by
     * changeModulesAndCustomAttributeType, through a private getter, so it is not a public
     * readable bean property. Fill it with the public setter before that parse runs.
     */
    @JsonIgnore
    private String modulesStr;
    /**
     * Raw custom attribute JSON text, hidden from JSON like modulesStr.
     * changeModulesAndCustomAttributeType parses it into a CustomAttributeVO list, and an empty or
     * missing value becomes an empty list.
     */
    @JsonIgnore
    private String customAttributesStr;
    /**
     * 负责人邮箱
     */
    private String pmEmails;
    /**
     * 备注
     */
    private String remark;
    /**
     * 商品订购备注
     */
    private String orderRemark;
    /**
     * 商品付款备注
     */
    private String payRemark;
    /**
     * 创建时间
     */
    private LocalDateTime createTime;
    /**
     * 创建人
     */
    private String createUser;
    /**
     * 编辑时间
     */
    private LocalDateTime editTime;
    /**
     * 编辑人
     */
    private String editUser;
    /**
     * 排序值
     */
    @NotNull(message = "商品排序值不允许为空")
    private Long sortNumber;
    /**
     * 部门编码
     */
    private String departCode;
    /**
     * 业务编码
     */
    private String businessCode;
    /**
     * 云网商品试用套餐提醒周期
     */
    private Integer notificationCycle;
    /**
     * 商品的标签
     */
    private String tags;
    /**
     * 是否上架到云超市
     */
    private Boolean market;
    /**
     * 是否允许体验
     */
    private Boolean experience;
    /**
     * 是否允许更新身份信息
     */
    private Boolean equip;
    /**
     * 售价策略
     */
    private List<SellingStrategyVO> sellingStrategys;
    /**
     * 优惠券信息
     */
    private List<GoodsCanUseCouponVO> goodsCanUseCoupons;

    /**
     * 商品打包信息
     */
    private List<PackGoodsVO> packDetails;
    /**
     * 自定义按钮
     */
    private String customButton;
    /**
     * 自定义跳转URL
     */
    private String customUrl;
    /**
     * 商品管理员id
     */
    private String adminId;
    /**
     * 商品管理员邮箱
     */
    private String adminEmails;
    /**
     * 是否云上
     */
    private Boolean cloud;
    /**
     * 后台打开方式
     */
    private Integer openMode;
    /**
     * 服务商id
     */
    private String servicerId;
    /**
     * 服务商名称
     */
    private String servicerName;
    /**
     * 开发商id
     */
    private String devId;
    /**
     * 开发商名称
     */
    private String devName;
    /**
     * 平台商品标示
     */
    private Boolean platform;
    /**
     * 维护服务状态（true：正常；false：暂停维护）
     */
    private Boolean maintainServiceStatus;
    /**
     * 是否申请试用（true：是，false：否）
     */
    private Boolean applyForTrial;
    /**
     * 商品申请试用云网站点
     */
    private String trialCloudWebsite;
    /**
     * 默认购买售价策略
     */
    private Long defaultStrategySid;
    /**
     * 商品是否显示授权码（true：是，false：否）
     */
    private Boolean showAuthCode;
    /**
     * 是否发送关联商品请求（true：是，false：否）
     */
    private Boolean linked;
    /**
     * 是否允许启用、暂停操作（true：是，false：否）
     */
    private Boolean disabled;
    /**
     * 前台入口是否显示（true：是，false：否）
     */
    private Boolean showEntry;
    /**
     * 控制台是否显示（true：是，false：否）
     */
    private Boolean showConsole;
    /**
     *  是否允许购买（true：是，false：否）
     */
    private Boolean purchaseSalesOpen;
    /**
     * 购买类型
     */
    private Integer purchaseSalesType;
    /**
     * 购买售价策略
     */
    private Long purchaseStrategySid;
    /**
     * 是否允许多行购买
     */
    private Boolean enableMultiRow;
    /**
     * 安全测试报告文件id
     */
    private String securityTestingFile;
    /**
     * 安全测试报告文件名称
     */
    private String securityTestingFileName;
    /**
     * 知识产权证文件id
     */
    private String intellectualPropertyFile;
    /**
     * 知识产权证文件名称
     */
    private String intellectualPropertyFileName;
    /**
     * 售后服务信息文件ID
     */
    private String serviceSupportFile;
    /**
     * 售后服务信息文件名称
     */
    private String serviceSupportFileName;
    /**
     * 测试环境来源公有云
     */
    private String sourceCloud;
    /**
     * 测试环境来源区域
     */
    private String sourceArea;
    /**
     * 驳回原因
     */
    private String reason;
    /**
     * 商品代码跟云映射
     */
    private List<Goods2CloudMapping> mappings;
    /**
     * 是否支持月套餐
     */
    private Boolean monthlyPlan;
    /**
     * 是否支持查看管控台
     */
    private Boolean showConsoleManagement;

    /**
     * 课程概述
     */
    private String objectives;

    /**
     * 课时数量
     */
    private Integer classHour;

    /**
     * 商品属性信息
     */
    private String goodsAttributesStr;

    /**
     * 商品属性对象
     */
    private GoodsAttributes goodsAttributes;

    /**
     * 支付类型
     */
    private Integer payType;


    /**
     * 课程类型
     */
    private Integer courseType;

    /**
     * 是否展示Intelly门户入口
     */
    private Boolean displayIntelly;

    /**
     * 是否认证测试
     */
    private Boolean certifyTest;

    /**
     * 可否被购买
     */
    private Boolean purchaseAvailable;

    /**
     * 可购买总数量
     */
    private Long maxQuantity;

    /**
     * 是否自动跳转
     */
    private Boolean redirectAcademy;

    /**
     * 是否展示平台入口
     */
    private Boolean displayPlatform;

    /**
     * 是否在云控制台展示策略信息
     */
    private Boolean showConsolePolicy;

    /**
     * 是否展示AI功能入口
     */
    private Boolean displayAi;

    /**
     * 接口开放文档
     */
    private String apiDoc;

    /**
     * 样例描述code
     */
    private String exampleCode;

    /**
     * 开放文档类型
     */
    private Integer docType;

    /**
     * 开放文档名称
     */
    private String docName;

    /**
     * 接口文档是否刷新ERP授权模组
     */
    private Boolean updateErp;
    /**
     * 接口信息分类
     */
    private String apiCategory;
    /**
     * 资源类型分类
     */
    private String resourceCategory;
    /**
     * 课程id
     */
    private String courseId;
    /**
     * 用户说明书
     */
    private String userManual;

    /**
     * 是否为子商品展示应用授权码
     */
    private Boolean bundleChildApp;

    /**
     * 适用对象
     */
    private String targetAudience;
    /**
     * 适用行业
     */
    private String industryCategory;
    /**
     * 使用系统
     */
    private String supportSystem;

    /**
     * 运行模式
     */
    private String runMode;

    /**
     * 是否显示体验中心
     */
    private Boolean showExperienceCenter;

    /**
     * 可选订购周期
     */
    private String optionalOrderPeriod;

    /**
     * 试用操作类型
     */
    private Integer trialType;

    /**
     * EOC平台入口地址
     */
    private String eocEntrance;

    /**
     * 云网站点VOS
     */
    private List<GoodsCloudWebsiteVO> cloudWebsiteVOS;


    /**
     * 商品用途
     */
    private String goodsPurpose;
    /**
     * 行为关联节点
     */
    private String triggerNode;
    /**
     * 行为动作
     */
    private String action;
    /**
     * 行业标签
     */
    private String industryTag;
    /**
     * 功能标签
     */
    private String functionTag;

    /**
     * 是否已收藏
     */
    private Boolean favorited;

    /**
     * 落地页配置信息
     */
    private GoodsLandingInfoVO landingInfo;

    /**
     * 是否按条件授权
     */
    private Boolean authToCondition;

    /**
     * 是否启用json版本
     */
    private Boolean enableJsonVersion;

    /**
     * 版本列表
     */
    private List<String> versionList;

    /**
     * Sets the defaults that apply when this constructor is used, for example by a deserializer:
     * any field the input does not supply keeps the value given here. Fields not listed, such as
     * openMode, maintainServiceStatus, goodsPurpose and versionList, start as null, and
     * generateGoods fills some of them later. cloudWebsiteVOS starts as an empty mutable list, so
     * callers can add to it without a null check.
     */
    public GoodsVO() {
        overlayTenancyPeriod = true;
        equip = false;
        this.platform = false;
        this.showAuthCode = false;
        this.linked = true;
        this.disabled = true;
        this.showEntry = false;
        this.showConsole = true;
        this.purchaseSalesOpen = false;
        this.showConsoleManagement = true;
        this.displayPlatform = false;
        this.displayIntelly = false;
        this.certifyTest = false;
        this.maxQuantity = 0L;
        this.showConsolePolicy = true;
        this.displayAi = false;
        this.updateErp = false;
        this.experience = false;
        this.enableFunctionControl = false;
        this.cloudWebsiteVOS = new ArrayList<>();
        this.authToCondition = false;
        this.enableJsonVersion = false;
    }

    /**
     * Copies only code, platform and backUri from the entity. It does not chain to the no-argument
     * constructor, so every default set there stays null here, including cloudWebsiteVOS and the
     * display flags. The goods argument must be non-null.
     */
    public GoodsVO(Goods goods) {
        this.code = goods.getCode();
        this.platform = goods.getPlatform();
        this.backUri = goods.getBackUri();
    }

    /**
     * Copies identity, back URI and display flags from the entity, and product code and name from
     * the deploy info. Both arguments are dereferenced, so neither may be null. Like the other
     * entity constructor, it skips the no-argument defaults, so fields not copied here stay null,
     * and any flag the entity holds as null stays null.
     */
    public GoodsVO(Goods goods, DeployGoodsInfo goodsInfo) {
        this.code = goods.getCode();
        this.platform = goods.getPlatform();
        this.backUri = goods.getBackUri();
        this.productCode = goodsInfo.getProductCode();
        this.productName = goodsInfo.getProductName();
        this.showEntry = goods.getShowEntry();
        this.showConsolePolicy = goods.getShowConsolePolicy();
        this.linked = goods.getLinked();
        this.actionFilterUrl = goods.getActionFilterUrl();
    }

    /**
     * Convenience overload: it fills a new GoodsExtra through toExtra(GoodsExtra) and returns it.
     */
    public GoodsExtra toExtra() {
        GoodsExtra extra = new GoodsExtra();
        return toExtra(extra);
    }

    /**
     * Overwrites the given extension entity's fields with this bean's values, null values
     * included, and returns the same instance. The only substitution is for goodsPurpose. Callers
     * can pass a loaded entity to update it in place, or use the no-argument overload to get a
     * fresh one.
     */
    public GoodsExtra toExtra(GoodsExtra extra) {
        extra.setGoodsCode(this.code);
        extra.setTargetAudience(this.targetAudience);
        extra.setIndustryCategory(this.industryCategory);
        extra.setSupportSystem(this.supportSystem);
        extra.setRunMode(this.runMode);
        // ObjectUtils.isEmpty treats both null and "" as empty, so either becomes "test". A value
        // of " " (one space) is not empty and is stored unchanged.
        extra.setGoodsPurpose(ObjectUtils.isEmpty(this.goodsPurpose) ? "test" : this.goodsPurpose);
        extra.setTriggerNode(this.triggerNode);
        extra.setAction(this.action);
        extra.setFunctionTag(this.functionTag);
        extra.setIndustryTag(this.industryTag);
        extra.setCustomButton(this.customButton);
        extra.setCustomUrl(this.customUrl);
        extra.setAuthToCondition(this.authToCondition);
        extra.setEnableJsonVersion(this.enableJsonVersion);
        return extra;
    }

    public void fromExtra(GoodsExtra extra) {
        // A null extension entity only derives goodsPurpose and leaves every other extension field
        // as it was. nullSafeEquals boxes the literal true and compares it by equals, so market ==
        // Boolean.TRUE gives "official", while false or null gives "dev". With a non-null extra,
        // goodsPurpose is copied as is, even if null, which is unlike toExtra's "test"
        // substitution.
        if(extra==null){
            this.goodsPurpose= ObjectUtils.nullSafeEquals(true,this.market) ? "official":"dev";
            return;
        }
        this.targetAudience = extra.getTargetAudience();
        this.industryCategory = extra.getIndustryCategory();
        this.supportSystem = extra.getSupportSystem();
        this.runMode = extra.getRunMode();
        this.goodsPurpose = extra.getGoodsPurpose();
        this.triggerNode = extra.getTriggerNode();
        this.action = extra.getAction();
        this.functionTag = extra.getFunctionTag();
        this.industryTag = extra.getIndustryTag();
        this.customButton = extra.getCustomButton();
        this.customUrl = extra.getCustomUrl();
        this.authToCondition = extra.getAuthToCondition();
        this.enableJsonVersion = extra.getEnableJsonVersion();
    }

    public String getAppTrialButton() {
        return appTrialButton;
    }

    public void setAppTrialButton(String appTrialButton) {
        this.appTrialButton = appTrialButton;
    }

    public String getDevTrialButton() {
        return devTrialButton;
    }

    public void setDevTrialButton(String devTrialButton) {
        this.devTrialButton = devTrialButton;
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

    public String getActionFilterUrl() {
        return actionFilterUrl;
    }

    public void setActionFilterUrl(String actionFilterUrl) {
        this.actionFilterUrl = actionFilterUrl;
    }

    public String getCaseIntroduction() {
        return caseIntroduction;
    }

    public void setCaseIntroduction(String caseIntroduction) {
        this.caseIntroduction = caseIntroduction;
    }

    public String getMobileDetailDescription() {
        return mobileDetailDescription;
    }

    public void setMobileDetailDescription(String mobileDetailDescription) {
        this.mobileDetailDescription = mobileDetailDescription;
    }

    public String getAppTrialUrl() {
        return appTrialUrl;
    }

    public void setAppTrialUrl(String appTrialUrl) {
        this.appTrialUrl = appTrialUrl;
    }

    public String getDevTrialUrl() {
        return devTrialUrl;
    }

    public void setDevTrialUrl(String devTrialUrl) {
        this.devTrialUrl = devTrialUrl;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Boolean getEnableMultiRow() {
        return enableMultiRow;
    }

    public void setEnableMultiRow(Boolean enableMultiRow) {
        this.enableMultiRow = enableMultiRow;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getAdminEmails() {
        return adminEmails;
    }

    public void setAdminEmails(String adminEmails) {
        this.adminEmails = adminEmails;
    }

    /**
     * Read by fromExtra when no extension entity exists: only true yields the "official" purpose.
     * It is forced to true by initDefaultValue for API goods.
     */
    public Boolean getMarket() {
        return market;
    }

    public void setMarket(Boolean market) {
        this.market = market;
    }

    public Boolean getExperience() {
        return experience;
    }

    public void setExperience(Boolean experience) {
        this.experience = experience;
    }

    /**
     * Convenience overload: it builds a new Goods entity and fills it through generateGoods(Goods,
     * boolean).
     */
    public Goods generateGoods(boolean updateCustomAttributes) {
        Goods goods = new Goods();
        return generateGoods(goods, updateCustomAttributes);
    }

    /**
     * BeanUtils.copyProperties first copies every same-named property that is readable here and
     * writable on the entity, null values included. With updateCustomAttributes false, a null here
     * can therefore overwrite a stored value on a passed-in entity. The three JSON-backed fields
     * are then set explicitly below as JSON text, each built with a fresh ObjectMapper from
     * JsonUtils. The same entity instance is returned.
     */
    public Goods generateGoods(Goods goods, boolean updateCustomAttributes) {
        BeanUtils.copyProperties(this, goods);
        // This bean's id corresponds to the entity's sid. When id is null, sid keeps whatever the
        // passed entity already had, so an existing entity keeps its key and a new one gets none.
        if (Objects.nonNull(this.id)) {
            goods.setSid(this.id);
        }
        // Applies only when updateCustomAttributes is true. Nulls in this bean then become
        // defaults on the entity: openMode 1 and maintainServiceStatus TRUE. The checks read this
        // bean's fields, because copyProperties has already written the nulls to the entity.
        if (updateCustomAttributes) {
            if (Objects.isNull(this.openMode)) {
                goods.setOpenMode(1);
            }
            if (Objects.isNull(maintainServiceStatus)) {
                goods.setMaintainServiceStatus(Boolean.TRUE);
            }
        }
        try {
            // Whatever object modules holds (a map, list or parsed tree) is written out as JSON
            // text. A null modules always becomes "{}", whatever the flag, so the entity never
            // gets null module text from this method.
            if (Objects.nonNull(this.modules)) {
                goods.setModules(JsonUtils.createObjectMapper().writeValueAsString(this.modules));
            } else {
                goods.setModules("{}");
            }
            // A non-null list becomes a JSON array. A null list becomes "[]" only when
            // updateCustomAttributes is true. Otherwise it is not set here and the entity's custom
            // attributes are left as they are after the copy.
            if (Objects.nonNull(this.customAttributes)) {
                goods.setCustomAttributes(JsonUtils.createObjectMapper().writeValueAsString(this.customAttributes));
            } else if (updateCustomAttributes) {
                goods.setCustomAttributes("[]");
            }
            // Unlike custom attributes, this fallback looks at the entity: a null goodsAttributes
            // writes "{}" only when the entity holds no value yet, so stored attributes survive an
            // update that omits them.
            if (Objects.nonNull(this.goodsAttributes)) {
                goods.setGoodsAttributes(JsonUtils.createObjectMapper().writeValueAsString(this.goodsAttributes));
            } else if (Objects.isNull(goods.getGoodsAttributes())) {
                goods.setGoodsAttributes("{}");
            }
        } catch (JsonProcessingException e) {
            // Any serialization failure among the three fields aborts the whole conversion. The
            // message covers both modules and custom attributes, and the cause is kept.
            throw new BusinessException("商品模组信息或自定义属性解析异常", e);
        }
        return goods;
    }

    /**
     * 修改商品模组信息、自定义属性数据类型
     */
    public void changeModulesAndCustomAttributeType() {
        // Rebuilds the three object fields from their text twins, always overwriting the current
        // objects. Set the *Str fields before calling it, and make object edits after it. Empty
        // text is judged by StrUtils.isNotEmpty. Missing modules text is parsed from "{}", so
        // modules becomes an empty JSON object (a map) and never null. Missing custom attributes
        // give an empty list, and missing goods attributes give a new GoodsAttributes.
        try {
            if (StrUtils.isNotEmpty(this.getModulesStr())) {
                this.setModules(JsonUtils.createObjectMapper().readValue(this.getModulesStr(), Object.class));
            } else {
                this.setModules(JsonUtils.createObjectMapper().readValue("{}", Object.class));
            }
            if (StrUtils.isNotEmpty(this.getCustomAttributesStr())) {
                // The TypeReference carries the generic element type past erasure, so the elements
                // come out as CustomAttributeVO instances and not as plain maps.
                this.setCustomAttributes(JsonUtils.createObjectMapper().readValue(this.getCustomAttributesStr(), new TypeReference<List<CustomAttributeVO>>() {
                }));
            } else {
                this.setCustomAttributes(new ArrayList<>());
            }
            if (StrUtils.isNotEmpty(this.getGoodsAttributesStr())) {
                // Parses into a GoodsAttributes instance. When the text is empty, a new instance
                // is used instead, so getGoodsAttributes is non-null after this method.
                this.setGoodsAttributes(JsonUtils.createObjectMapper().readValue(this.getGoodsAttributesStr(), new TypeReference<GoodsAttributes>() {
                }));
            } else {
                this.setGoodsAttributes(new GoodsAttributes());
            }
        } catch (IOException e) {
            // JsonProcessingException is a subclass of IOException, so malformed JSON in any of
            // the three texts lands here. The goods code is prefixed to the message, and a null
            // code shows as "null".
            throw new BusinessException(this.getCode() + "商品模组信息或自定义属性解析异常", e);
        }
    }

    /**
     * 初始化默认数据
     * NOTE containUnmodified | 是否保留未修改字段（为true时API商品不设置默认值）
     */
    public void initDefaultValue(boolean containUnmodified) {
        // The category is matched case-insensitively against the enum constant names, so "api" and
        // "API" both take this branch. A null categoryId matches neither branch, and the method
        // then changes nothing. Categories other than API and RESOURCE are also left untouched.
        if (GoodsCategoryEnum.API.name().equalsIgnoreCase(categoryId)) {

            // With containUnmodified true, API goods keep every field as sent, including their
            // selling strategies. The RESOURCE branch does not look at this flag.
            if (containUnmodified) {
                return;
            }

            // These assignments overwrite whatever the input held, so an API goods item always
            // ends up with onSale 2, openMode 1, sortNumber 999, market, purchase and AI flags
            // true, and initialize false.
            this.onSale = 2;
            this.openMode = 1;
            this.sortNumber = 999L;
            this.initialize = false;
            this.market = true;
            this.purchaseAvailable = true;
            this.displayAi = true;
            // Only docType honours an input value: a null becomes 0, and for example 3 stays 3.
            this.docType = this.docType == null ? 0 : this.docType;
            this.whetherTax = true;
            this.multiLogin = true;
            // itemId mirrors the goods code. A null code makes itemId null.
            this.itemId = this.code;

            // A null strategy list ends the method after the goods-level defaults. An empty list
            // simply makes the loop below do nothing.
            if (sellingStrategys == null) {
                return;
            }
            // Each strategy object is mutated in place, so changes are visible to anyone holding
            // the same list. Prices are derived from the strategy's price: with price 100,
            // originalPrice and promotionPrice both become 100. trialDays becomes 0, usersNumber
            // -1, sortNumber 999, the strategy is enabled, and the beta, experience, user-limit
            // and main-push flags are cleared.
            for (SellingStrategyVO sellingStrategy : sellingStrategys) {
                sellingStrategy.setGoodsCode(this.code);
                sellingStrategy.setBeta(false);
                sellingStrategy.setEnable(true);
                sellingStrategy.setExperienceScheme(false);
                sellingStrategy.setLimitUsersNumber(false);
                sellingStrategy.setMainPush(false);
                sellingStrategy.setOriginalPrice(sellingStrategy.getPrice());
                sellingStrategy.setPromotionPrice(sellingStrategy.getPrice());
                sellingStrategy.setSortNumber(999L);
                sellingStrategy.setTrialDays(0L);
                sellingStrategy.setUsersNumber(-1L);
                // A strategy without multiple items is skipped with continue, so later strategies
                // still get their item defaults.
                if (sellingStrategy.getMultipleItems() == null) {
                    continue;
                }
                // Each item is reset to one variable-cost unit priced from its strategy. For a
                // strategy price of 50, contract, unit, original and standard price all become 50
                // with quantity 1, and the item is marked preset.
                for (MultipleItemVO multipleItem : sellingStrategy.getMultipleItems()) {
                    multipleItem.setApportionType(ApportionType.VARIABLECOST);
                    multipleItem.setQuantity(1);
                    multipleItem.setContractPrice(sellingStrategy.getPrice());
                    multipleItem.setUnitPrice(sellingStrategy.getPrice());
                    multipleItem.setOriginalPrice(sellingStrategy.getPrice());
                    multipleItem.setStandardPrice(sellingStrategy.getPrice());
                    multipleItem.setPreset(true);
                }
            }
        } else if (GoodsCategoryEnum.RESOURCE.name().equalsIgnoreCase(categoryId)) {
            // Resource goods always get a freshly built modules structure that replaces any
            // existing modules value. The app entry holds the goods code, its display name and the
            // lowercase category name, "resource".
            Map<String, Object> app = new HashMap<>();
            app.put("id", this.code);
            app.put("name", this.displayName);
            app.put("categoryId", GoodsCategoryEnum.RESOURCE.name().toLowerCase());

            Map<String, Object> json = new HashMap<>();
            // The appToken is computed by DigestUtils from the goods code together with the
            // KeyConstant.OTHER constant, so changing the code changes the token.
            json.put("appToken", DigestUtils.getAppToken(this.code, KeyConstant.OTHER));
            json.put("app", app);
            // The module and action lists start empty. They are mutable ArrayLists, so later code
            // can append entries.
            json.put("modules", new ArrayList<>());
            json.put("actions", new ArrayList<>());

            // modules now holds a HashMap, which generateGoods serializes to JSON text. The key
            // order in that text is not fixed.
            this.modules = json;
        }
    }


    /**
     * The value returned here is the entity sid, which generateGoods copies across when it is
     * non-null.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Forced equal to code by initDefaultValue for API goods, unless containUnmodified is true.
     */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getUserNumberCode() {
        return userNumberCode;
    }

    public void setUserNumberCode(String userNumberCode) {
        this.userNumberCode = userNumberCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    /**
     * The JSON name is "catoryId", taken from the field annotation, which Jackson also applies to
     * this getter and setter. The value selects the initDefaultValue branch.
     */
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public BigDecimal getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(BigDecimal purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public Boolean getWhetherTax() {
        return whetherTax;
    }

    public void setWhetherTax(Boolean whetherTax) {
        this.whetherTax = whetherTax;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Exposed in JSON as "catoryName" through the field annotation.
     */
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetailDescription() {
        return detailDescription;
    }

    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }

    public Integer getOnSale() {
        return onSale;
    }

    public void setOnSale(Integer onSale) {
        this.onSale = onSale;
    }

    public LocalDateTime getListingDate() {
        return listingDate;
    }

    public void setListingDate(LocalDateTime listingDate) {
        this.listingDate = listingDate;
    }

    /**
     * Exposed in JSON as "isInitialize" through the field annotation, and validated as non-null.
     */
    public Boolean getInitialize() {
        return initialize;
    }

    public void setInitialize(Boolean initialize) {
        this.initialize = initialize;
    }

    public Boolean getMultiLogin() {
        return multiLogin;
    }

    public void setMultiLogin(Boolean multiLogin) {
        this.multiLogin = multiLogin;
    }

    public String getCloudWebsite() {
        return cloudWebsite;
    }

    public void setCloudWebsite(String cloudWebsite) {
        this.cloudWebsite = cloudWebsite;
    }

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(String backUri) {
        this.backUri = backUri;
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

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    public Boolean getOverlayTenancyPeriod() {
        return overlayTenancyPeriod;
    }

    public void setOverlayTenancyPeriod(Boolean overlayTenancyPeriod) {
        this.overlayTenancyPeriod = overlayTenancyPeriod;
    }

    public Integer getSalesArea() {
        return salesArea;
    }

    public void setSalesArea(Integer salesArea) {
        this.salesArea = salesArea;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Holds whatever object was set or parsed: a map after changeModulesAndCustomAttributeType, or
     * the resource map built by initDefaultValue. generateGoods turns it into JSON text.
     */
    public Object getModules() {
        return modules;
    }

    /**
     * Any Jackson-serializable object is accepted here. A value that cannot be serialized makes
     * generateGoods throw a BusinessException.
     */
    public void setModules(Object modules) {
        this.modules = modules;
    }

    public List<CustomAttributeVO> getCustomAttributes() {
        return customAttributes;
    }

    /**
     * A list set here is serialized by generateGoods as is. A null list writes "[]" only when
     * updateCustomAttributes is true.
     */
    public void setCustomAttributes(List<CustomAttributeVO> customAttributes) {
        this.customAttributes = customAttributes;
    }

    /**
     * Private, so the raw text does not count as a readable bean property. It is used only by
     * changeModulesAndCustomAttributeType.
     */
    private String getModulesStr() {
        return modulesStr;
    }

    /**
     * Public so loaders can supply the raw text. It has no effect until
     * changeModulesAndCustomAttributeType is called.
     */
    public void setModulesStr(String modulesStr) {
        this.modulesStr = modulesStr;
    }

    /**
     * Private for the same reason as getModulesStr; the text only feeds the custom attribute
     * parse.
     */
    private String getCustomAttributesStr() {
        return customAttributesStr;
    }

    public void setCustomAttributesStr(String customAttributesStr) {
        this.customAttributesStr = customAttributesStr;
    }

    public String getPmEmails() {
        return pmEmails;
    }

    public void setPmEmails(String pmEmails) {
        this.pmEmails = pmEmails;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getPayRemark() {
        return payRemark;
    }

    public void setPayRemark(String payRemark) {
        this.payRemark = payRemark;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public LocalDateTime getEditTime() {
        return editTime;
    }

    public void setEditTime(LocalDateTime editTime) {
        this.editTime = editTime;
    }

    public String getEditUser() {
        return editUser;
    }

    public void setEditUser(String editUser) {
        this.editUser = editUser;
    }

    public Long getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(Long sortNumber) {
        this.sortNumber = sortNumber;
    }

    /**
     * Returns the live list. initDefaultValue edits these same strategy objects in place for API
     * goods.
     */
    public List<SellingStrategyVO> getSellingStrategys() {
        return sellingStrategys;
    }

    public void setSellingStrategys(List<SellingStrategyVO> sellingStrategys) {
        this.sellingStrategys = sellingStrategys;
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

    public List<GoodsCanUseCouponVO> getGoodsCanUseCoupons() {
        return goodsCanUseCoupons;
    }

    public void setGoodsCanUseCoupons(List<GoodsCanUseCouponVO> goodsCanUseCoupons) {
        this.goodsCanUseCoupons = goodsCanUseCoupons;
    }

    public Integer getNotificationCycle() {
        return notificationCycle;
    }

    public void setNotificationCycle(Integer notificationCycle) {
        this.notificationCycle = notificationCycle;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Boolean getEquip() {
        return equip;
    }

    public void setEquip(Boolean equip) {
        this.equip = equip;
    }

    public List<PackGoodsVO> getPackDetails() {
        return packDetails;
    }

    public void setPackDetails(List<PackGoodsVO> packDetails) {
        this.packDetails = packDetails;
    }

    public Boolean getCloud() {
        return cloud;
    }

    public void setCloud(Boolean cloud) {
        this.cloud = cloud;
    }

    /**
     * A null value is replaced by 1 on the entity when generateGoods runs with
     * updateCustomAttributes true, and it is forced to 1 for API goods.
     */
    public Integer getOpenMode() {
        return openMode;
    }

    public void setOpenMode(Integer openMode) {
        this.openMode = openMode;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getServicerName() {
        return servicerName;
    }

    public void setServicerName(String servicerName) {
        this.servicerName = servicerName;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public Boolean getPlatform() {
        return platform;
    }

    public void setPlatform(Boolean platform) {
        this.platform = platform;
    }

    /**
     * A null value becomes TRUE on the entity when generateGoods runs with updateCustomAttributes
     * true, and stays null otherwise.
     */
    public Boolean getMaintainServiceStatus() {
        return maintainServiceStatus;
    }

    public void setMaintainServiceStatus(Boolean maintainServiceStatus) {
        this.maintainServiceStatus = maintainServiceStatus;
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

    public Long getDefaultStrategySid() {
        return defaultStrategySid;
    }

    public void setDefaultStrategySid(Long defaultStrategySid) {
        this.defaultStrategySid = defaultStrategySid;
    }

    public Boolean getShowAuthCode() {
        return showAuthCode;
    }

    public void setShowAuthCode(Boolean showAuthCode) {
        this.showAuthCode = showAuthCode;
    }

    /**
     * Defaults to true in the no-argument constructor, and is copied from the entity by the
     * deploy-info constructor.
     */
    public Boolean getLinked() {
        return linked;
    }

    public void setLinked(Boolean linked) {
        this.linked = linked;
    }

    /**
     * Defaults to true in the no-argument constructor. The entity-based constructors leave it
     * null.
     */
    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public Boolean getShowEntry() {
        return showEntry;
    }

    public void setShowEntry(Boolean showEntry) {
        this.showEntry = showEntry;
    }

    public Boolean getShowConsole() {
        return showConsole;
    }

    public void setShowConsole(Boolean showConsole) {
        this.showConsole = showConsole;
    }

    public Boolean getPurchaseSalesOpen() {
        return purchaseSalesOpen;
    }

    public void setPurchaseSalesOpen(Boolean purchaseSalesOpen) {
        this.purchaseSalesOpen = purchaseSalesOpen;
    }

    public Integer getPurchaseSalesType() {
        return purchaseSalesType;
    }

    public void setPurchaseSalesType(Integer purchaseSalesType) {
        this.purchaseSalesType = purchaseSalesType;
    }

    public Long getPurchaseStrategySid() {
        return purchaseStrategySid;
    }

    public void setPurchaseStrategySid(Long purchaseStrategySid) {
        this.purchaseStrategySid = purchaseStrategySid;
    }

    public String getSecurityTestingFile() {
        return securityTestingFile;
    }

    public void setSecurityTestingFile(String securityTestingFile) {
        this.securityTestingFile = securityTestingFile;
    }

    public String getSecurityTestingFileName() {
        return securityTestingFileName;
    }

    public void setSecurityTestingFileName(String securityTestingFileName) {
        this.securityTestingFileName = securityTestingFileName;
    }

    public String getIntellectualPropertyFile() {
        return intellectualPropertyFile;
    }

    public void setIntellectualPropertyFile(String intellectualPropertyFile) {
        this.intellectualPropertyFile = intellectualPropertyFile;
    }

    public String getIntellectualPropertyFileName() {
        return intellectualPropertyFileName;
    }

    public void setIntellectualPropertyFileName(String intellectualPropertyFileName) {
        this.intellectualPropertyFileName = intellectualPropertyFileName;
    }

    public String getServiceSupportFile() {
        return serviceSupportFile;
    }

    public void setServiceSupportFile(String serviceSupportFile) {
        this.serviceSupportFile = serviceSupportFile;
    }

    public String getServiceSupportFileName() {
        return serviceSupportFileName;
    }

    public void setServiceSupportFileName(String serviceSupportFileName) {
        this.serviceSupportFileName = serviceSupportFileName;
    }

    public String getSourceCloud() {
        return sourceCloud;
    }

    public void setSourceCloud(String sourceCloud) {
        this.sourceCloud = sourceCloud;
    }

    public String getSourceArea() {
        return sourceArea;
    }

    public void setSourceArea(String sourceArea) {
        this.sourceArea = sourceArea;
    }

    public List<Goods2CloudMapping> getMappings() {
        return mappings;
    }

    public void setMappings(List<Goods2CloudMapping> mappings) {
        this.mappings = mappings;
    }

    public Boolean getMonthlyPlan() {
        return monthlyPlan;
    }

    public void setMonthlyPlan(Boolean monthlyPlan) {
        this.monthlyPlan = monthlyPlan;
    }

    public Boolean getShowConsoleManagement() {
        return showConsoleManagement;
    }

    public void setShowConsoleManagement(Boolean showConsoleManagement) {
        this.showConsoleManagement = showConsoleManagement;
    }

    public Boolean getRedirectAcademy() {
        return redirectAcademy;
    }

    public void setRedirectAcademy(Boolean redirectAcademy) {
        this.redirectAcademy = redirectAcademy;
    }

    public Boolean getDisplayPlatform() {
        return displayPlatform;
    }

    public void setDisplayPlatform(Boolean displayPlatform) {
        this.displayPlatform = displayPlatform;
    }

    public Boolean getDisplayIntelly() {
        return displayIntelly;
    }

    public void setDisplayIntelly(Boolean displayIntelly) {
        this.displayIntelly = displayIntelly;
    }

    public Boolean getCertifyTest() {
        return certifyTest;
    }

    public void setCertifyTest(Boolean certifyTest) {
        this.certifyTest = certifyTest;
    }

    public Boolean getPurchaseAvailable() {
        return purchaseAvailable;
    }

    public void setPurchaseAvailable(Boolean purchaseAvailable) {
        this.purchaseAvailable = purchaseAvailable;
    }

    /**
     * Defaults to 0 in the no-argument constructor and null in the entity-based ones.
     */
    public Long getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Long maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public String getObjectives() {
        return objectives;
    }

    public void setObjectives(String objectives) {
        this.objectives = objectives;
    }

    public Integer getClassHour() {
        return classHour;
    }

    public void setClassHour(Integer classHour) {
        this.classHour = classHour;
    }

    /**
     * Unlike modulesStr and customAttributesStr, this getter is public and carries no JsonIgnore,
     * so the raw text is part of JSON output and a readable bean property.
     * changeModulesAndCustomAttributeType parses it into goodsAttributes.
     */
    public String getGoodsAttributesStr() {
        return goodsAttributesStr;
    }

    public void setGoodsAttributesStr(String goodsAttributesStr) {
        this.goodsAttributesStr = goodsAttributesStr;
    }

    /**
     * Non-null after changeModulesAndCustomAttributeType. When it is null, generateGoods keeps the
     * entity's existing value or writes "{}".
     */
    public GoodsAttributes getGoodsAttributes() {
        return goodsAttributes;
    }

    public void setGoodsAttributes(GoodsAttributes goodsAttributes) {
        this.goodsAttributes = goodsAttributes;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Integer getCourseType() {
        return courseType;
    }

    public void setCourseType(Integer courseType) {
        this.courseType = courseType;
    }

    public Boolean getShowConsolePolicy() {
        return showConsolePolicy;
    }

    public void setShowConsolePolicy(Boolean showConsolePolicy) {
        this.showConsolePolicy = showConsolePolicy;
    }

    public Boolean getDisplayAi() {
        return displayAi;
    }

    public void setDisplayAi(Boolean displayAi) {
        this.displayAi = displayAi;
    }

    public String getApiDoc() {
        return apiDoc;
    }

    public void setApiDoc(String apiDoc) {
        this.apiDoc = apiDoc;
    }

    public String getExampleCode() {
        return exampleCode;
    }

    public void setExampleCode(String exampleCode) {
        this.exampleCode = exampleCode;
    }

    /**
     * A null value is turned into 0 by initDefaultValue for API goods.
     */
    public Integer getDocType() {
        return docType;
    }

    public void setDocType(Integer docType) {
        this.docType = docType;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public Boolean getUpdateErp() {
        return updateErp;
    }

    public void setUpdateErp(Boolean updateErp) {
        this.updateErp = updateErp;
    }

    public String getApiCategory() {
        return apiCategory;
    }

    public void setApiCategory(String apiCategory) {
        this.apiCategory = apiCategory;
    }

    public String getResourceCategory() {
        return resourceCategory;
    }

    public void setResourceCategory(String resourceCategory) {
        this.resourceCategory = resourceCategory;
    }

    public Boolean getBundleChildApp() {
        return bundleChildApp;
    }

    public void setBundleChildApp(Boolean bundleChildApp) {
        this.bundleChildApp = bundleChildApp;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getUserManual() {
        return userManual;
    }

    public void setUserManual(String userManual) {
        this.userManual = userManual;
    }

    public String getTargetAudience() {
        return targetAudience;
    }

    public void setTargetAudience(String targetAudience) {
        this.targetAudience = targetAudience;
    }

    public String getIndustryCategory() {
        return industryCategory;
    }

    public void setIndustryCategory(String industryCategory) {
        this.industryCategory = industryCategory;
    }

    public String getSupportSystem() {
        return supportSystem;
    }

    public void setSupportSystem(String supportSystem) {
        this.supportSystem = supportSystem;
    }

    public String getRunMode() {
        return runMode;
    }

    public void setRunMode(String runMode) {
        this.runMode = runMode;
    }

    /**
     * An empty list after the no-argument constructor, but null after either entity-based
     * constructor, so callers of those must check for null.
     */
    public List<GoodsCloudWebsiteVO> getCloudWebsiteVOS() {
        return cloudWebsiteVOS;
    }

    public void setCloudWebsiteVOS(List<GoodsCloudWebsiteVO> cloudWebsiteVOS) {
        this.cloudWebsiteVOS = cloudWebsiteVOS;
    }

    public Boolean getShowExperienceCenter() {
        return showExperienceCenter;
    }

    public void setShowExperienceCenter(Boolean showExperienceCenter) {
        this.showExperienceCenter = showExperienceCenter;
    }

    /**
     * Filled by fromExtra, either from the extension or from market. toExtra stores "test" in
     * place of a null or empty value.
     */
    public String getGoodsPurpose() {
        return goodsPurpose;
    }

    public void setGoodsPurpose(String goodsPurpose) {
        this.goodsPurpose = goodsPurpose;
    }

    public String getOptionalOrderPeriod() {
        return optionalOrderPeriod;
    }

    public void setOptionalOrderPeriod(String optionalOrderPeriod) {
        this.optionalOrderPeriod = optionalOrderPeriod;
    }

    public Boolean getEnableFunctionControl() {
        return enableFunctionControl;
    }

    public void setEnableFunctionControl(Boolean enableFunctionControl) {
        this.enableFunctionControl = enableFunctionControl;
    }

    public Integer getTrialType() {
        return trialType;
    }

    public void setTrialType(Integer trialType) {
        this.trialType = trialType;
    }

    public String getEocEntrance() {
        return eocEntrance;
    }

    public void setEocEntrance(String eocEntrance) {
        this.eocEntrance = eocEntrance;
    }

    public String getTriggerNode() {
        return triggerNode;
    }

    public void setTriggerNode(String triggerNode) {
        this.triggerNode = triggerNode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getIndustryTag() {
        return industryTag;
    }

    public void setIndustryTag(String industryTag) {
        this.industryTag = industryTag;
    }

    public String getFunctionTag() {
        return functionTag;
    }

    public void setFunctionTag(String functionTag) {
        this.functionTag = functionTag;
    }

    public Boolean getFavorited() {
        return favorited;
    }

    public void setFavorited(Boolean favorited) {
        this.favorited = favorited;
    }

    public String getCustomButton() {
        return customButton;
    }

    public void setCustomButton(String customButton) {
        this.customButton = customButton;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public GoodsLandingInfoVO getLandingInfo() {
        return landingInfo;
    }

    public void setLandingInfo(GoodsLandingInfoVO landingInfo) {
        this.landingInfo = landingInfo;
    }

    /**
     * Moved both ways between this bean and GoodsExtra. It defaults to false only in the
     * no-argument constructor, and fromExtra overwrites it whenever an extension exists, even with
     * null.
     */
    public Boolean getAuthToCondition() {
        return authToCondition;
    }

    public void setAuthToCondition(Boolean authToCondition) {
        this.authToCondition = authToCondition;
    }

    /**
     * Travels with GoodsExtra exactly like authToCondition: false by default in the no-argument
     * constructor, and copied as is by toExtra and fromExtra.
     */
    public Boolean getEnableJsonVersion() {
        return enableJsonVersion;
    }

    public void setEnableJsonVersion(Boolean enableJsonVersion) {
        this.enableJsonVersion = enableJsonVersion;
    }

    public List<String> getVersionList() {
        return versionList;
    }

    public void setVersionList(List<String> versionList) {
        this.versionList = versionList;
    }
}
