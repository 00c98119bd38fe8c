/*
 * Flattens an order cloud device record into one spreadsheet row of strings, with one column per
 * annotated field under the Chinese header text shown. The static generate method first copies
 * every matching property from the record. It then overwrites or derives the columns whose source
 * names or types differ, such as the dates, state, specs, purchase method, test tenant flag and
 * the type group and type fields. The getters and setters let both the copy step and the Excel
 * writer reach each column.
 */
package com.drarenor.dap.middleware.omc.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.omc.constant.enums.CloudDeviceStateEnum;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.omc.util.DateUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.BeanUtils;

public class CloudDeviceExcelVO2 {
    /**
     * These annotations give a header text but no index, so the column order follows the field
     * order below, and moving a field moves its column.
     */
    @ExcelProperty("云")
    private String cloud;

    @ExcelProperty("使用环境")
    private String area;

    @ExcelProperty("类别")
    private String kind;

    @ExcelProperty("租户ID")
    private String tenantId;

    @ExcelProperty("租户名称")
    private String tenantName;

    @ExcelProperty("型态组ID")
    private String typeGroupId;

    @ExcelProperty("型态组名称")
    private String typeGroupName;

    @ExcelProperty("型态ID")
    private String typeId;

    @ExcelProperty("型态名称")
    private String typeName;

    /**
     * Holds 是 or 否 when the row is built by generate, and is never left null there.
     */
    @ExcelProperty("测试租户")
    private String testTenant;

    /**
     * Holds the label from PURCHASE_METHOD_MAP, or is empty when the code is unknown.
     */
    @ExcelProperty("购买方式")
    private String purchaseMethod;

    @ExcelProperty("tag")
    private String tag;

    @ExcelProperty("数据库url")
    private String dbUrl;

    @ExcelProperty("开立状态")
    private String status;

    @ExcelProperty("资源费用归属部门ID")
    private String costDeptId;

    @ExcelProperty("资源费用归属部门名称")
    private String costDeptName;

    @ExcelProperty("资源费用接口人ID")
    private String costEmpId;

    @ExcelProperty("资源费用接口人名称")
    private String costEmpName;

    @ExcelProperty("申请人")
    private String applicantName;

    /**
     * Holds the applicant date as text formatted by DateUtil in generate.
     */
    @ExcelProperty("申请日期")
    private String applicantDate;

    /**
     * Filled from the record's sid through toString, so the column holds text rather than a
     * number.
     */
    @ExcelProperty("云资源sid")
    private String sid;

    @ExcelProperty("资源编号")
    private String code;

    @ExcelProperty("资源商品ID")
    private String goodsCode;

    @ExcelProperty("资源商品名称")
    private String goodsName;

    /**
     * Holds the start of the authorization, formatted by DateUtil from the record's start date.
     * expiredTime below is filled the same way from the expire date.
     */
    @ExcelProperty("授权起")
    private String effectiveTime;

    @ExcelProperty("授权讫")
    private String expiredTime;

    @ExcelProperty("实例编号")
    private String caseNumber;

    /**
     * Holds the requested spec as cores and memory, so core 4 and memory 8 give 4C8G. actualSpec
     * below is built the same way from the actual values.
     */
    @ExcelProperty("云资源规格")
    private String cloudResourceSpecification;

    @ExcelProperty("云资源实际规格")
    private String actualSpec;

    @ExcelProperty("数据库管理员账号")
    private String dbAdmin;

    @ExcelProperty("db审核平台 url")
    private String archeryUrl;

    @ExcelProperty("db审核平台账号")
    private String archeryId;

    @ExcelProperty("用户需知备注")
    private String remark;

    @ExcelProperty("内部使用说明备注")
    private String description;



    /**
     * Maps the record's acquire mode code to its purchase method label. The unmodifiable wrapper
     * keeps this shared static map read-only after the class loads.
     */
    private static final Map<Integer, String> PURCHASE_METHOD_MAP;

    static {
        Map<Integer, String> map = new HashMap<>();
        map.put(1, "开发订阅");
        map.put(2, "运维申请");

        PURCHASE_METHOD_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * Builds one row from a record. Both vo and its sid must not be null, because both are
     * dereferenced directly.
     */
    public static CloudDeviceExcelVO2 generate(OrderCloudDeviceVO vo) {
        CloudDeviceExcelVO2 cloudDeviceExcelVO = new CloudDeviceExcelVO2();
        // Copies each readable property of vo to a writable property here with the same name and a
        // compatible type. The explicit sets after it run later, so they replace whatever the copy
        // left in those columns.
        BeanUtils.copyProperties(vo, cloudDeviceExcelVO);
        cloudDeviceExcelVO.setSid(vo.getSid().toString());
        cloudDeviceExcelVO.setEffectiveTime(DateUtil.getDateStr(vo.getStartDate()));
        cloudDeviceExcelVO.setExpiredTime(DateUtil.getDateStr(vo.getExpireDate()));
        // The state is shown as the name that CloudDeviceStateEnum gives for the record's state
        // value.
        cloudDeviceExcelVO.setStatus(CloudDeviceStateEnum.getName(vo.getState()));
        cloudDeviceExcelVO.setApplicantDate(DateUtil.getDateStr(vo.getApplicantDate()));
        // Each half is added only when its value is present. Core 4 with memory null gives 4C, and
        // both null give an empty string rather than null.
        cloudDeviceExcelVO.setCloudResourceSpecification(Optional.ofNullable(vo.getCore()).map(core -> core + "C").orElse("") +
                Optional.ofNullable(vo.getMemory()).map(memory -> memory + "G").orElse(""));
        cloudDeviceExcelVO.setActualSpec(Optional.ofNullable(vo.getActualCore()).map(actualCore -> actualCore + "C").orElse("") +
                Optional.ofNullable(vo.getActualMemory()).map(actualMemory -> actualMemory + "G").orElse(""));
        // Codes 1 and 2 get their labels, while any other code, or null, leaves the cell empty.
        cloudDeviceExcelVO.setPurchaseMethod(PURCHASE_METHOD_MAP.getOrDefault(vo.getResAcquireMode(), ""));

        // The record calls these group and form rather than type group and type, so the copy
        // cannot fill them and they are set here.
        cloudDeviceExcelVO.setTypeGroupId(vo.getGroupId());
        cloudDeviceExcelVO.setTypeGroupName(vo.getGroupName());
        cloudDeviceExcelVO.setTypeId(vo.getFormId());
        cloudDeviceExcelVO.setTypeName(vo.getFormName());

        // Only an explicit TRUE shows 是, while false and null both show 否.
        cloudDeviceExcelVO.setTestTenant(Boolean.TRUE.equals(vo.getTestTenant()) ? "是" : "否");
        return cloudDeviceExcelVO;
    }


    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getCloud() {
        return cloud;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }

    public String getCloudResourceSpecification() {
        return cloudResourceSpecification;
    }

    public void setCloudResourceSpecification(String cloudResourceSpecification) {
        this.cloudResourceSpecification = cloudResourceSpecification;
    }

    public String getActualSpec() {
        return actualSpec;
    }

    public void setActualSpec(String actualSpec) {
        this.actualSpec = actualSpec;
    }

    public String getDbAdmin() {
        return dbAdmin;
    }

    public void setDbAdmin(String dbAdmin) {
        this.dbAdmin = dbAdmin;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public String getArcheryUrl() {
        return archeryUrl;
    }

    public void setArcheryUrl(String archeryUrl) {
        this.archeryUrl = archeryUrl;
    }

    public String getArcheryId() {
        return archeryId;
    }

    public void setArcheryId(String archeryId) {
        this.archeryId = archeryId;
    }

    public String getCostDeptId() {
        return costDeptId;
    }

    public void setCostDeptId(String costDeptId) {
        this.costDeptId = costDeptId;
    }

    public String getCostDeptName() {
        return costDeptName;
    }

    public void setCostDeptName(String costDeptName) {
        this.costDeptName = costDeptName;
    }

    public String getCostEmpId() {
        return costEmpId;
    }

    public void setCostEmpId(String costEmpId) {
        this.costEmpId = costEmpId;
    }

    public String getCostEmpName() {
        return costEmpName;
    }

    public void setCostEmpName(String costEmpName) {
        this.costEmpName = costEmpName;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getApplicantDate() {
        return applicantDate;
    }

    public void setApplicantDate(String applicantDate) {
        this.applicantDate = applicantDate;
    }

    public String getTypeGroupId() {
        return typeGroupId;
    }

    public void setTypeGroupId(String typeGroupId) {
        this.typeGroupId = typeGroupId;
    }

    public String getTypeGroupName() {
        return typeGroupName;
    }

    public void setTypeGroupName(String typeGroupName) {
        this.typeGroupName = typeGroupName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTestTenant() {
        return testTenant;
    }

    /**
     * Takes the display text, not a boolean, because generate is what turns the record's flag into
     * 是 or 否.
     */
    public void setTestTenant(String testTenant) {
        this.testTenant = testTenant;
    }

    public String getPurchaseMethod() {
        return purchaseMethod;
    }

    /**
     * Takes the label text, because generate converts the acquire mode code through
     * PURCHASE_METHOD_MAP.
     */
    public void setPurchaseMethod(String purchaseMethod) {
        this.purchaseMethod = purchaseMethod;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
