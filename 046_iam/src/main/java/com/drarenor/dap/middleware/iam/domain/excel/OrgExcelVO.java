/*
 * Describes one organisation row for spreadsheet import or export through EasyExcel, with sixteen
 * String columns at fixed indexes 0 to 15. The columns come in ID/name pairs for the organisation
 * itself, its parent, its form type, that type's parent, its tree and its category. They are
 * followed by URI and URN columns for the organisation and for its type. No field is marked to be
 * ignored, so every field takes part in reading and writing. The class only holds values and keeps
 * no link between an ID and its name. Whoever fills it must keep each pair consistent.
 */
package com.drarenor.dap.middleware.iam.domain.excel;

import com.alibaba.excel.annotation.ExcelProperty;

public class OrgExcelVO {

    /**
     * Indexes run without gaps from 0 to 15. Inserting a column means renumbering every later
     * field, or cells land in the wrong property.
     */
    @ExcelProperty(value = "组织ID", index = 0)
    private String orgId;
    @ExcelProperty(value = "组织名称", index = 1)
    private String orgName;
    /**
     * The parent is carried by both ID and name. A root organisation would simply leave both null,
     * since nothing here checks them.
     */
    @ExcelProperty(value = "父组织ID", index = 2)
    private String orgParentId;
    @ExcelProperty(value = "父组织名称", index = 3)
    private String orgParentName;
    @ExcelProperty(value = "组织形态ID", index = 4)
    private String orgTypeId;
    @ExcelProperty(value = "组织形态名称", index = 5)
    private String orgTypeName;
    @ExcelProperty(value = "组织形态父ID", index = 6)
    private String orgTypeParentId;
    @ExcelProperty(value = "组织形态父名称", index = 7)
    private String orgTypeParentName;
    /**
     * Despite the field name orgAspectId, this column is labelled as the organisation tree ID.
     */
    @ExcelProperty(value = "组织树ID", index = 8)
    private String orgAspectId;
    @ExcelProperty(value = "组织树名称", index = 9)
    private String orgAspectName;
    @ExcelProperty(value = "组织类型ID", index = 10)
    private String orgCatalogId;
    @ExcelProperty(value = "组织类型名称", index = 11)
    private String orgCatalogName;
    /**
     * Columns 12 to 15 use the field name itself as the header text, unlike the earlier columns.
     */
    @ExcelProperty(value = "orgUri", index = 12)
    private String orgUri;
    @ExcelProperty(value = "orgUrn", index = 13)
    private String orgUrn;
    @ExcelProperty(value = "orgTypeUri", index = 14)
    private String orgTypeUri;
    @ExcelProperty(value = "orgTypeUrn", index = 15)
    private String orgTypeUrn;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgParentId() {
        return orgParentId;
    }

    public void setOrgParentId(String orgParentId) {
        this.orgParentId = orgParentId;
    }

    public String getOrgParentName() {
        return orgParentName;
    }

    public void setOrgParentName(String orgParentName) {
        this.orgParentName = orgParentName;
    }

    public String getOrgTypeId() {
        return orgTypeId;
    }

    public void setOrgTypeId(String orgTypeId) {
        this.orgTypeId = orgTypeId;
    }

    public String getOrgTypeName() {
        return orgTypeName;
    }

    public void setOrgTypeName(String orgTypeName) {
        this.orgTypeName = orgTypeName;
    }

    public String getOrgTypeParentId() {
        return orgTypeParentId;
    }

    public void setOrgTypeParentId(String orgTypeParentId) {
        this.orgTypeParentId = orgTypeParentId;
    }

    public String getOrgTypeParentName() {
        return orgTypeParentName;
    }

    public void setOrgTypeParentName(String orgTypeParentName) {
        this.orgTypeParentName = orgTypeParentName;
    }

    public String getOrgAspectId() {
        return orgAspectId;
    }

    public void setOrgAspectId(String orgAspectId) {
        this.orgAspectId = orgAspectId;
    }

    public String getOrgAspectName() {
        return orgAspectName;
    }

    public void setOrgAspectName(String orgAspectName) {
        this.orgAspectName = orgAspectName;
    }

    public String getOrgCatalogId() {
        return orgCatalogId;
    }

    public void setOrgCatalogId(String orgCatalogId) {
        this.orgCatalogId = orgCatalogId;
    }

    public String getOrgCatalogName() {
        return orgCatalogName;
    }

    public void setOrgCatalogName(String orgCatalogName) {
        this.orgCatalogName = orgCatalogName;
    }

    public String getOrgUri() {
        return orgUri;
    }

    public void setOrgUri(String orgUri) {
        this.orgUri = orgUri;
    }

    public String getOrgUrn() {
        return orgUrn;
    }

    public void setOrgUrn(String orgUrn) {
        this.orgUrn = orgUrn;
    }

    public String getOrgTypeUri() {
        return orgTypeUri;
    }

    public void setOrgTypeUri(String orgTypeUri) {
        this.orgTypeUri = orgTypeUri;
    }

    public String getOrgTypeUrn() {
        return orgTypeUrn;
    }

    public void setOrgTypeUrn(String orgTypeUrn) {
        this.orgTypeUrn = orgTypeUrn;
    }
}
