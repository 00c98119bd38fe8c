/*
 * A Lombok getter/setter bean for one selling strategy of a goods item: its prices, tenancy period
 * in months, user-number limits, trial days and flags. Several fields use other JSON keys:
 * limitUsersNumber as isLimitUsersNumber, beta as bata, and the audit fields createDate,
 * createById, modifyDate and modifyById as createTime, createUser, editTime and editUser. The two
 * *Str fields are ignored by Jackson. The list fields start empty, so a new object, or JSON
 * without those keys, gives empty lists rather than null.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain.gmc;

import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationModuleVO;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so Jackson builds instances through the implicit no-argument
 * constructor and fills them through the Lombok setters.
 */
@Setter
@Getter
public class SellingStrategyVO {
    /**
     * A Long wrapper that stays null until it is set.
     */
    private Long id;
    /**
     * 规格编号
     */
    private String code;
    /**
     * 规格名称
     */
    private String name;
    /**
     * 描述
     */
    private String description;
    /**
     * 商品编号
     */
    private String goodsCode;
    /**
     * 租期(月)
     */
    private Long tenancyPeriod;
    /**
     * 用户数
     */
    private Long usersNumber;
    /**
     * 最多用户数
     */
    private Long maxUsersNumber;
    /**
     * 是否限制用户数
     */
    @JsonProperty(value = "isLimitUsersNumber")
    private Boolean limitUsersNumber;
    /**
     * 是否参与测试
     */
    @JsonProperty(value = "bata")
    private Boolean beta;
    /**
     * 现有数
     */
    private Long useCount;
    /**
     * 原价
     */
    private BigDecimal originalPrice;
    /**
     * 售价
     */
    private BigDecimal price;
    /**
     * 限购数
     */
    private Long limitPurchaseQuantity;
    /**
     * 采购价
     */
    private BigDecimal purchasePrice;
    /**
     * 推广价
     */
    private BigDecimal promotionPrice;
    /**
     * 是否启用
     */
    @JsonProperty(value = "isEnable")
    private Boolean enable;
    /**
     * 是否是本次购买的主推规格
     */
    @JsonProperty(value = "isMainPush")
    private Boolean mainPush;
    /**
     * 是否是体验方案
     */
    @JsonProperty(value = "isExperienceScheme")
    private Boolean experienceScheme;
    /**
     * 使用模块
     */
    @JsonIgnore
    private String enabledModulesStr;
    /**
     * 客制模块
     */
    @JsonIgnore
    private String customAttributesStr;
    /**
     * 免费体验天数
     */
    private Long trialDays;
    /**
     * 排序值
     */
    private Long sortNumber;
    /**
     * 创建时间
     */
    @JsonProperty(value = "createTime")
    private LocalDateTime createDate;
    /**
     * 创建人
     */
    @JsonProperty(value = "createUser")
    private String createById;
    /**
     * 上次修改时间
     */
    @JsonProperty(value = "editTime")
    private LocalDateTime modifyDate;
    /**
     * 上次修改人
     */
    @JsonProperty(value = "editUser")
    private String modifyById;
    /**
     * 是否为客制化方案
     */
    private Boolean customization;
    /**
     * 售后服务相关信息
     */
    private String customerServicesInfo;
    /** 商品信息 */
    private GoodsVO goods;
    /** 合约相关方案，换约相关 */
    private Boolean contractDate;
    /**
     * These four Boolean wrappers get Lombok getters named getX, not isX, so their JSON keys are
     * the field names. Each is null when its key is absent.
     */
    private Boolean dealer;
    private Boolean freight;
    private Boolean advisory;
    private Boolean infinity;

    /**
     * Bound from the JSON key enabledModules. enabledModulesStr is kept apart from it and is never
     * written by Jackson.
     */
    private List<AuthorizationModuleVO> enabledModules = new ArrayList<>();

    /**
     * Bound from the JSON key customAttributes. Its initializer stays in place unless a setter or
     * the JSON replaces it.
     */
    private List<CustomAttributes> customAttributes = new ArrayList<>();
}
