package com.drarenor.dap.middleware.gmc.entity;

import com.drarenor.dap.middleware.entity.BaseEntity;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * A goods of the cloud market: app, platform, pack, course, device, API or resource. The JSON
 * columns (modules, customattributes, goods_attributes) hold what GoodsVO shows as objects.
 */
@Getter
@Setter
@Entity
@Table(name = "goods", uniqueConstraints = {
    @UniqueConstraint(name = "uk_goods_code", columnNames = {"code"})})
public class Goods extends BaseEntity {

    // Business key of the goods: NOT NULL and unique under uk_goods_code. Rows in goods_alias,
    // goods_category, goods_extra and other tables refer to a goods by this string, so changing it
    // leaves them pointing at the old code.
    @Column(name = "code", columnDefinition = "VARCHAR(50) NOT NULL COMMENT '商品编码'")
    private String code;
    @Column(name = "itemid", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '品号'")
    private String itemId;
    @Column(name = "usernumbercode", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '用户数品号'")
    private String userNumberCode;
    @Column(name = "displayname", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '商品名称'")
    private String displayName;
    @Column(name = "logoimage", columnDefinition = "TEXT NULL COMMENT '商品logo'")
    private String logoImage;
    @Column(name = "categoryid", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '商品分类'")
    private String categoryId;
    @Column(name = "productcode", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '产品编码'")
    private String productCode;
    // Maps DECIMAL(12,2): at most 10 digits before the point and 2 after, so 9999999999.99 is the
    // largest price the column accepts.
    @Column(name = "purchaseprice", columnDefinition = "DECIMAL(12,2) NULL DEFAULT NULL COMMENT '加购单价'")
    private BigDecimal purchasePrice;
    // The column default '1' only applies when an insert leaves the column out. A null Boolean
    // sent in the insert stays null.
    @Column(name = "whethertax", columnDefinition = "TINYINT(1) NULL DEFAULT '1' COMMENT '是否含税'")
    private Boolean whetherTax;
    @Column(name = "description", columnDefinition = "TEXT NULL COMMENT '商品描述'")
    private String description;
    @Column(name = "detaildescription", columnDefinition = "LONGTEXT NULL COMMENT '详细描述'")
    private String detailDescription;
    @Column(name = "mobile_detail_description", columnDefinition = "LONGTEXT NULL COMMENT '移动端详细描述'")
    private String mobileDetailDescription;
    @Column(name = "case_introduction", columnDefinition = "LONGTEXT NULL COMMENT '案例介绍'")
    private String caseIntroduction;
    // NOT NULL with DEFAULT 0. The default covers an insert that omits the column, while an insert
    // that sends null for it is refused by the database.
    @Column(name = "onsale", columnDefinition = "INT(1) NOT NULL DEFAULT 0 COMMENT '上架状态'")
    private Integer onSale;
    // Stored without a time zone. The value reads back as the same local date and time that was
    // written.
    @Column(name = "listing_date")
    private LocalDateTime listingDate;
    // The column is named isinitialize while the field is initialize, and SQL has to use the
    // column name. The column is NOT NULL, so an explicit null fails the insert.
    @Column(name = "isinitialize", columnDefinition = "TINYINT(1) NOT NULL DEFAULT '0' COMMENT '是否初始化'")
    private Boolean initialize;
    @Column(name = "multilogin", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否允许多点登录'")
    private Boolean multiLogin;
    @Column(name = "cloudwebsite", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '云网站点'")
    private String cloudWebsite;
    @Column(name = "backuri", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '后台链接'")
    private String backUri;
    @Column(name = "paymenttype", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '计费类型'")
    private Integer paymentType;
    @Column(name = "customunit", columnDefinition = "VARCHAR(50) NULL DEFAULT '次' COMMENT '自定义单位'")
    private String customUnit;
    // NOT NULL with default '1'. As with onSale, a null on the entity makes an insert that names
    // the column fail.
    @Column(name = "overlaytenancyperiod", columnDefinition = "TINYINT(1) NOT NULL DEFAULT '1' COMMENT '租期是否叠加'")
    private Boolean overlayTenancyPeriod;
    @Column(name = "salesarea", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '销售区域'")
    private Integer salesArea;
    @Column(name = "version", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '版本号'")
    private String version;
    // The three JSON columns are plain LONGTEXT. The database checks neither syntax nor shape, so
    // a bad value only surfaces when it is parsed.
    @Column(name = "modules", columnDefinition = "LONGTEXT NULL COMMENT '模组信息'")
    private String modules;
    @Column(name = "customattributes", columnDefinition = "LONGTEXT NULL COMMENT '自定义属性'")
    private String customAttributes;
    @Column(name = "goods_attributes", columnDefinition = "LONGTEXT NULL COMMENT '商品属性'")
    private String goodsAttributes;
    // One string of at most 1000 characters for all addresses together, so how many fit depends on
    // their length. adminEmails has the same limit.
    @Column(name = "pm_emails", columnDefinition = "VARCHAR(1000) NULL DEFAULT NULL COMMENT '负责人邮箱'")
    private String pmEmails;
    @Column(name = "admin_id", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '商品管理员'")
    private String adminId;
    @Column(name = "admin_emails", columnDefinition = "VARCHAR(1000) NULL DEFAULT NULL COMMENT '商品管理员邮箱'")
    private String adminEmails;
    @Column(name = "remark", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '备注'")
    private String remark;
    @Column(name = "order_remark", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '订购备注'")
    private String orderRemark;
    @Column(name = "pay_remark", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '付款备注'")
    private String payRemark;
    // BIGINT to match Long. In MySQL an ascending ORDER BY on this column puts rows with null here
    // first.
    @Column(name = "sortnumber", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '排序值'")
    private Long sortNumber;
    @Column(name = "depart_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '部门编码'")
    private String departCode;
    @Column(name = "business_code", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '业务编码'")
    private String businessCode;
    @Column(name = "notification_cycle", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '续约通知邮件周期'")
    private Integer notificationCycle;
    // At most 50 characters in total.
    @Column(name = "tags", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '标签'")
    private String tags;
    @Column(name = "market", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否上架到云超市'")
    private Boolean market;
    @Column(name = "experience", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否允许体验'")
    private Boolean experience;
    @Column(name = "equip", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否设备服务'")
    private Boolean equip;
    @Column(name = "cloud", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否云上'")
    private Boolean cloud;
    @Column(name = "openmode", columnDefinition = "INT(11) NULL DEFAULT '1' COMMENT '后台打开方式'")
    private Integer openMode;
    @Column(name = "servicer_id", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '服务商id'")
    private String servicerId;
    @Column(name = "servicer_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '服务商名称'")
    private String servicerName;
    @Column(name = "dev_id", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '开发商id'")
    private String devId;
    @Column(name = "dev_name", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '开发商名称'")
    private String devName;
    // The only flag with a Java default. A new Goods holds false and writes 0, whereas the other
    // Boolean flags start null and get their column default only when the insert omits them.
    @Column(name = "platform", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '平台商品'")
    private Boolean platform = false;
    @Column(name = "maintain_service_status", columnDefinition = "TINYINT(1) NULL DEFAULT '1' COMMENT '维护服务状态'")
    private Boolean maintainServiceStatus;
    @Column(name = "apply_for_trial", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否申请试用'")
    private Boolean applyForTrial;
    @Column(name = "trial_cloud_website", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '申请试用云网站点'")
    private String trialCloudWebsite;
    // Sid of the default sales plan. It is null when none is set, since the column has no default
    // value.
    @Column(name = "default_strategy_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '默认销售方案'")
    private Long defaultStrategySid;
    @Column(name = "show_auth_code", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否显示授权码'")
    private Boolean showAuthCode;
    @Column(name = "linked", columnDefinition = "TINYINT(1) NULL DEFAULT '1' COMMENT '是否发送关联商品请求'")
    private Boolean linked;
    @Column(name = "show_entry", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '前台入口是否显示'")
    private Boolean showEntry;
    @Column(name = "show_console", columnDefinition = "TINYINT(1) NULL DEFAULT '1' COMMENT '控制台是否显示'")
    private Boolean showConsole;
    @Column(name = "purchase_sales_open", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否允许购买'")
    private Boolean purchaseSalesOpen;
    @Column(name = "purchase_sales_type", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '购买类型'")
    private Integer purchaseSalesType;
    @Column(name = "purchase_strategy_sid", columnDefinition = "BIGINT(20) NULL DEFAULT NULL COMMENT '购买销售方案'")
    private Long purchaseStrategySid;
    @Column(name = "enable_multi_row", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否允许多行购买'")
    private Boolean enableMultiRow;
    // Each file column holds a reference of up to 100 characters and has a matching _name column
    // of up to 200 for the file name. When replacing a file, keep the two in step.
    @Column(name = "security_testing_file", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '安全测试报告文件'")
    private String securityTestingFile;
    @Column(name = "security_testing_file_name", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '安全测试报告文件名称'")
    private String securityTestingFileName;
    @Column(name = "intellectual_property_file", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '知识产权证文件'")
    private String intellectualPropertyFile;
    @Column(name = "intellectual_property_file_name", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '知识产权证文件名称'")
    private String intellectualPropertyFileName;
    @Column(name = "service_support_file", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '售后服务信息文件'")
    private String serviceSupportFile;
    @Column(name = "service_support_file_name", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '售后服务信息文件名称'")
    private String serviceSupportFileName;
    @Column(name = "source_cloud", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '测试环境来源公有云'")
    private String sourceCloud;
    @Column(name = "source_area", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '测试环境来源区域'")
    private String sourceArea;
    @Column(name = "reason", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '驳回原因'")
    private String reason;
    @Column(name = "monthly_plan", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否支持月套餐'")
    private Boolean monthlyPlan;
    @Column(name = "show_console_management", columnDefinition = "TINYINT(1) NULL DEFAULT '1' COMMENT '是否支持查看管控台'")
    private Boolean showConsoleManagement;
    @Column(name = "objectives", columnDefinition = "TEXT NULL COMMENT '课程概述'")
    private String objectives;
    @Column(name = "class_hour", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '课时数量'")
    private Integer classHour;
    @Column(name = "pay_type", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '支付类型'")
    private Integer payType;
    @Column(name = "course_type", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '课程类型'")
    private Integer courseType;
    @Column(name = "display_intelly", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否展示Intelly门户入口'")
    private Boolean displayIntelly;
    @Column(name = "certify_test", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否认证测试'")
    private Boolean certifyTest;
    @Column(name = "purchase_available", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '可否被购买'")
    private Boolean purchaseAvailable;
    // Nullable with column default '0'. In the table, a null here and 0 are different values.
    @Column(name = "max_quantity", columnDefinition = "BIGINT(20) NULL DEFAULT '0' COMMENT '可购买总数量'")
    private Long maxQuantity;
    @Column(name = "redirect_academy", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否自动跳转'")
    private Boolean redirectAcademy;
    @Column(name = "display_platform", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否展示平台入口'")
    private Boolean displayPlatform;
    @Column(name = "show_console_policy", columnDefinition = "TINYINT(1) NULL DEFAULT '1' COMMENT '是否在云控制台展示策略信息'")
    private Boolean showConsolePolicy;
    @Column(name = "display_ai", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否展示AI功能入口'")
    private Boolean displayAi;
    @Column(name = "api_doc", columnDefinition = "LONGTEXT NULL COMMENT '接口开放文档'")
    private String apiDoc;
    @Column(name = "example_code", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '样例描述code'")
    private String exampleCode;
    @Column(name = "doc_type", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '开放文档类型'")
    private Integer docType;
    @Column(name = "doc_name", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '开放文档名称'")
    private String docName;
    @Column(name = "update_erp", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否刷新ERP授权模组'")
    private Boolean updateErp;
    @Column(name = "api_category", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '接口信息分类'")
    private String apiCategory;
    @Column(name = "resource_category", columnDefinition = "VARCHAR(50) NULL DEFAULT NULL COMMENT '资源类型分类'")
    private String resourceCategory;
    @Column(name = "course_id", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '课程id'")
    private String courseId;
    @Column(name = "user_manual", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '用户说明书'")
    private String userManual;
    @Column(name = "show_experience_center", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否显示体验中心'")
    private Boolean showExperienceCenter;
    // Held as one string of at most 200 characters, not as a list.
    @Column(name = "optional_order_period", columnDefinition = "VARCHAR(200) NULL DEFAULT NULL COMMENT '可选订购周期'")
    private String optionalOrderPeriod;
    @Column(name = "trial_type", columnDefinition = "INT(11) NULL DEFAULT NULL COMMENT '试用操作类型'")
    private Integer trialType;
    @Column(name = "app_trial_url", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '应用体验账号URL'")
    private String appTrialUrl;
    @Column(name = "app_trial_button", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '应用体验按钮'")
    private String appTrialButton;
    @Column(name = "dev_trial_url", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '开发体验账号URL'")
    private String devTrialUrl;
    @Column(name = "dev_trial_button", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '开发体验按钮'")
    private String devTrialButton;
    @Column(name = "mobile_trial_url", columnDefinition = "VARCHAR(1000) NULL DEFAULT NULL COMMENT '移动应用体验URL'")
    private String mobileTrialUrl;
    @Column(name = "mobile_trial_button", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '移动应用体验按钮'")
    private String mobileTrialButton;
    @Column(name = "action_filter_url", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '行为入口uri过滤'")
    private String actionFilterUrl;
    @Column(name = "enable_function_control", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否启用功能管控'")
    private Boolean enableFunctionControl;
    @Column(name = "eoc_entrance", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT 'EOC平台入口地址'")
    private String eocEntrance;
}
