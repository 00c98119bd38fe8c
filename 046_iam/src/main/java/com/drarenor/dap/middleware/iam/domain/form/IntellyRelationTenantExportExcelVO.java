/*
 * Builds one tenant-relation export row from an IntellyRelationExportVO. The constructor first
 * copies matching properties with Spring BeanUtils, then overwrites three columns: the two dates
 * become text in the pattern yyyy-MM-dd HH:mm:ss, and the resource acquisition mode code becomes a
 * display label taken from a fixed static map. Column headers come from the ExcelProperty values;
 * no column index is given. The remaining members only get and set the stored strings.
 */
package com.drarenor.dap.middleware.iam.domain.form;

import cn.hutool.core.date.DateUtil;

import com.alibaba.excel.annotation.ExcelProperty;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanUtils;

public class IntellyRelationTenantExportExcelVO {
    /**
     * Only a header name is given here and in the other columns, with no index attribute.
     */
    @ExcelProperty(value = "型态组名称")
    private String groupName;

    @ExcelProperty(value = "型态组ID")
    private String groupId;

    @ExcelProperty(value = "型态名称")
    private String formName;

    @ExcelProperty(value = "型态ID")
    private String formId;

    @ExcelProperty(value = "租户名称")
    private String tenantName;

    @ExcelProperty(value = "租户ID")
    private String tenantId;

    @ExcelProperty(value = "团队类型")
    private String teamName;

    @ExcelProperty(value = "资源费用归属部门ID")
    private String costDeptId;

    @ExcelProperty(value = "资源费用归属部门名称")
    private String costDeptName;

    @ExcelProperty(value = "资源费用接口人ID")
    private String costEmpId;

    @ExcelProperty(value = "资源费用接口人名称")
    private String costEmpName;

    @ExcelProperty("云资源申请方式")
    private String resAcquireMode;

    @ExcelProperty("租户创建日期")
    private String tenantCreateDate;

    @ExcelProperty("租户联络人")
    private String contacts;

    @ExcelProperty("联络电话或手机")
    private String telephone;

    @ExcelProperty("电子信箱")
    private String email;

    @ExcelProperty("客服代号")
    private String customerId;

    @ExcelProperty("记录创建时间")
    private String createDate;

    @ExcelProperty("记录创建人")
    private String createById;

    // 云资源申请方式编码与显示名称的对应
    private static final Map<Integer, String> PURCHASE_METHOD_MAP;

    static {
        // Maps acquisition-mode codes to labels: 1 to "开发订阅", 2 to "运维申请". It is built once when
        // the class loads and shared by every instance.
        Map<Integer, String> map = new HashMap<>();
        map.put(1, "开发订阅");
        map.put(2, "运维申请");
        // Wrapped as unmodifiable, so this shared lookup cannot be changed at runtime; adding a
        // new mode means adding a put line above.
        PURCHASE_METHOD_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * The source must not be null, since its getters are called directly. BeanUtils.copyProperties
     * fills the fields whose names match readable source properties; the three assignments that
     * follow must come after the copy, or the copy could overwrite the formatted values.
     */
    public IntellyRelationTenantExportExcelVO(IntellyRelationExportVO exportVO) {
        BeanUtils.copyProperties(exportVO, this);
        // Formats both timestamps with the same pattern, so the two date columns in the sheet
        // share one text layout.
        this.createDate = DateUtil.format(exportVO.getCreateDate(), "yyyy-MM-dd HH:mm:ss");
        this.tenantCreateDate = DateUtil.format(exportVO.getTenantCreateDate(), "yyyy-MM-dd HH:mm:ss");
        // The code is looked up in the static map: 1 yields "开发订阅", 2 yields "运维申请", and any other
        // code, or null, yields an empty string instead of the raw code.
        this.resAcquireMode  = PURCHASE_METHOD_MAP.getOrDefault(exportVO.getResAcquireMode(), "");


    }

    // Getters and Setters

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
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

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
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

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCreateById() {
        return createById;
    }

    public void setCreateById(String createById) {
        this.createById = createById;
    }

    /**
     * Holds the display label set by the constructor, not the numeric code, unless a caller later
     * replaces it through the setter.
     */
    public String getResAcquireMode() {
        return resAcquireMode;
    }

    public void setResAcquireMode(String resAcquireMode) {
        this.resAcquireMode = resAcquireMode;
    }

    /**
     * A preformatted text value; the setter stores any string as given, with no reformatting.
     */
    public String getTenantCreateDate() {
        return tenantCreateDate;
    }

    public void setTenantCreateDate(String tenantCreateDate) {
        this.tenantCreateDate = tenantCreateDate;
    }

    /**
     * Also text in the pattern yyyy-MM-dd HH:mm:ss when set by the constructor; the setter does
     * not check the format.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }


}
