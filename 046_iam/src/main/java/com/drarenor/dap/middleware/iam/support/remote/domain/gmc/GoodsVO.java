/*
 * A Lombok getter/setter bean holding one goods item's data, which Jackson reads from and writes
 * to JSON. Most fields keep their Java names in JSON, but categoryId, categoryName and initialize
 * use the keys given in their @JsonProperty. Fields with initializers (overlayTenancyPeriod true,
 * equip and platform false) keep those values when the JSON has no such key. The @NotNull on
 * sortNumber is only checked when a Bean Validation validator is run on the object. A nested
 * SellingStrategyVO gives the item's selling strategy.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain.gmc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.validation.constraints.NotNull;

/**
 * 商品数据传输对象
 */
@Setter
@Getter
public class GoodsVO {
    /**
     * 数据编码
     */
    private Long id;

    /**
     * 产品编码
     */
    private String code;

    /**
     * 物料id
     */
    private String itemId;

    /**
     * 使用数量规定码
     */
    private String userNumberCode;

    /**
     * 商品名称
     */
    private String displayName;

    /**
     * 商品图片
     */
    private String logoImage;

    /**
     * 分类Id
     */
    @JsonProperty(value = "catoryId")
    private String categoryId;

    /**
     * 原价
     */
    private BigDecimal purchasePrice;

    /**
     * 是否含税
     */
    private Boolean whetherTax;

    /**
     * ERP产品编号
     */
    private String productCode;

    /**
     * 产品名
     */
    private String productName;

    /**
     * 产品分类
     */
    @JsonProperty(value = "catoryName")
    private String categoryName;

    /**
     * 商品简述
     */
    private String description;

    /**
     * 商品介绍（详细信息-html格式)
     */
    private String detailDescription;

    /**
     * 上下架标记，1-上架，0-下架
     */
    private Integer onSale;

    /**
     * 是否初始化
     */
    @JsonProperty("isInitialize")
    private Boolean initialize;

    /**
     * A Boolean wrapper, so it is null rather than false when the JSON has no multiLogin key.
     */
    private Boolean multiLogin;

    /**
     * 云网址
     */
    private String cloudWebsite;

    /**
     * 后台网址
     */
    private String backUri;

    /**
     * 1 割接合約、2 遷移續約、3 服務修復、4 組織變動、5 優惠方案、6 售後服務
     */
    private Integer paymentType;

    /**
     * Stored and set on its own, so nothing in this class keeps it in line with the numeric
     * paymentType.
     */
    private String paymentTypeName;

    /**
     * 自定义单位
     */
    private String customUnit;

    /**
     * 多后台，重叠租赁先时长，默认为true
     */
    private Boolean overlayTenancyPeriod = true;

    /**
     * 销售区域
     */
    private Integer salesArea;

    /**
     * DAP版本
     */
    private String version;

    /**
     * 授权模块
     */
    private Object modules;

    @JsonIgnore
    private String modulesStr;

    /**
     * Ignored by Jackson like modulesStr, so it is filled and read only through its setter and
     * getter.
     */
    @JsonIgnore
    private String customAttributesStr;

    /**
     * PM邮箱
     */
    private String pmEmails;

    /**
     * A free-text field separate from orderRemark and payRemark.
     */
    private String remark;

    /**
     * 申购单备注
     */
    private String orderRemark;

    /**
     * 物料备注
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
     * 更新时间
     */
    private LocalDateTime editTime;

    /**
     * 更新人
     */
    private String editUser;

    /**
     * 排序值
     */
    @NotNull(message = "商品排序值不允许为空")
    private Long sortNumber;

    /**
     * 部门code
     */
    private String departCode;

    /**
     * 商品的主业务
     */
    private String businessCode;

    /**
     * 通知周期
     */
    private Integer notificationCycle;

    /**
     * 评论标签，多个时逗号隔开
     */
    private String tags;

    /**
     * 是否商圈商品
     */
    private Boolean market;

    /**
     * 线上商品,注意与上面的market不一样,相当于符合授权同步条件
     */
    private Boolean equip = false;

    /**
     * 设备管理员邮箱，如果多个，逗号分隔
     */
    private String adminEmails;

    /**
     * 是否allCloud
     */
    private Boolean cloud;

    /**
     * 开通模式 1：自助模式，2：跳转
     */
    private Integer openMode;

    /**
     * 是否为服务商商品
     */
    private Boolean servicer;

    /**
     * 服务商Id
     */
    private String servicerId;

    /**
     * 服务商名称
     */
    private String servicerName;

    /**
     * 所属dev账号
     */
    private String devId;

    /**
     * 所属dev账号名称
     */
    private String devName;

    /**
     * 是否为平台商品
     */
    private Boolean platform = false;

    /**
     * The JSON key is sellingStrategyVO, taken from the Lombok getter name.
     */
    private SellingStrategyVO sellingStrategyVO;

    /**
     * 是否禁用
     */
    private Boolean disabled;

    /**
     * 默认规格sid
     */
    private Long defaultStrategySid;

    /**
     * 开通过滤规则
     */
    private String actionFilterUrl;

    /**
     * 是否存在关联商品
     */
    private Boolean linked;

    /**
     * 是否显示在租户中心授权菜单
     */
    private Boolean showEntry;

    /**
     * 是否展示消耗策略
     */
    private Boolean showConsolePolicy;
}
