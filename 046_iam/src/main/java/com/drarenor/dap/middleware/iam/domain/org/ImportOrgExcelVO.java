/*
 * One row of an organization import spreadsheet, read by EasyExcel from five indexed columns, plus
 * ExcelIgnore fields for resolved sids, tenant sid, aspect and catalog ids and child rows, and
 * unannotated uri, urn and operation fields. The error column doubles as a failure note: hasError
 * tests it, and recursiveSetChildrenError writes a fixed message into every descendant, so a
 * failed parent marks its whole subtree. convertToOrg turns a row into an Org entity.
 */
package com.drarenor.dap.middleware.iam.domain.org;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.drarenor.dap.middleware.iam.entity.Org;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class ImportOrgExcelVO {
    /**
     * The index values fix column positions, so sheet order matters: 0 org id, 1 name, 2 type id,
     * 3 parent id, 4 remark.
     */
    @ExcelProperty(value = "组织ID", index = 0)
    @NotEmpty
    private String orgId;

    @ExcelProperty(value = "组织名称", index = 1)
    @NotEmpty
    private String name;

    @ExcelProperty(value = "组织形态ID", index = 2)
    @NotEmpty
    private String typeId;

    @ExcelProperty(value = "父组织ID", index = 3)
    private String parentId;

    /**
     * Column 4 maps to error; any non-empty text read into it makes hasError report the row as
     * failed.
     */
    @ExcelProperty(value = "备注", index = 4)
    private String error;

    /**
     * Primitive longs read 0 until a setter stores a resolved sid.
     */
    @ExcelIgnore
    private long typeSid;

    @ExcelIgnore
    private long parentSid;

    /**
     * Starts with a fixed default id unless setOrgAspectId overrides it; the matching sid fields
     * below still start at 0.
     */
    @ExcelIgnore
    private String orgAspectId = "defaultOrgAspect";

    @ExcelIgnore
    private String orgCatalogId = "defaultOrgCatalog";

    @ExcelIgnore
    private long orgAspectSid;

    @ExcelIgnore
    private long orgCatalogSid;

    @ExcelIgnore
    private long tenantSid;

    /**
     * Child rows of this org, walked depth-first by recursiveSetChildrenError.
     */
    @ExcelIgnore
    private List<ImportOrgExcelVO> childrenOrgs;

    private String uri;

    private String urn;

    private String parentUri;

    private String parentUrn;

    private int operation;

    public Org convertToOrg() {
        Org org = new Org();
        // copyProperties only matches properties with identical names and compatible types, so
        // differently named fields are mapped by hand below.
        BeanUtils.copyProperties(this, org);
        // The row's orgId becomes Org's id and typeSid becomes orgTypeSid, overriding anything the
        // bulk copy set.
        org.setId(getOrgId());
        org.setOrgTypeSid(getTypeSid());
        return org;
    }

    public boolean hasError() {
        // StringUtils.isEmpty is true only for null and for an empty string, so whitespace-only
        // text still counts as an error.
        return !StringUtils.isEmpty(this.error);
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public long getTypeSid() {
        return typeSid;
    }

    public void setTypeSid(long typeSid) {
        this.typeSid = typeSid;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public long getParentSid() {
        return parentSid;
    }

    public void setParentSid(long parentSid) {
        this.parentSid = parentSid;
    }

    public String getOrgAspectId() {
        return orgAspectId;
    }

    public void setOrgAspectId(String orgAspectId) {
        this.orgAspectId = orgAspectId;
    }

    public String getOrgCatalogId() {
        return orgCatalogId;
    }

    public void setOrgCatalogId(String orgCatalogId) {
        this.orgCatalogId = orgCatalogId;
    }

    public long getOrgAspectSid() {
        return orgAspectSid;
    }

    public void setOrgAspectSid(long orgAspectSid) {
        this.orgAspectSid = orgAspectSid;
    }

    public long getOrgCatalogSid() {
        return orgCatalogSid;
    }

    public void setOrgCatalogSid(long orgCatalogSid) {
        this.orgCatalogSid = orgCatalogSid;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<ImportOrgExcelVO> getChildrenOrgs() {
        return childrenOrgs;
    }

    public void setChildrenOrgs(List<ImportOrgExcelVO> childrenOrgs) {
        this.childrenOrgs = childrenOrgs;
    }

    public void recursiveSetChildrenError() {
        // CollectionUtils.isEmpty covers both null and empty lists, which ends the recursion at
        // leaf rows.
        if (!CollectionUtils.isEmpty(childrenOrgs)) {
            childrenOrgs.forEach(c -> {
                // Each descendant gets the same fixed message, replacing any error text it already
                // held.
                c.setError("父组织导入失败");
                // Depth-first: a child's own children are marked before the next sibling, and the
                // tree must be acyclic since no row is tracked as visited.
                c.recursiveSetChildrenError();
            });
        }
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getParentUri() {
        return parentUri;
    }

    public void setParentUri(String parentUri) {
        this.parentUri = parentUri;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getUrn() {
        return urn;
    }

    public void setUrn(String urn) {
        this.urn = urn;
    }

    public String getParentUrn() {
        return parentUrn;
    }

    public void setParentUrn(String parentUrn) {
        this.parentUrn = parentUrn;
    }
}
