/*
 * Org as returned to callers, with three constructors and one conversion. The no-arg constructor
 * starts orgTags as an empty list and createBy as empty. The copy constructor takes a subset of
 * another OrgVO's fields, and the long constructor sets the core identity and audit fields.
 * convertToOrg maps the VO onto the Org entity, taking the entity id from label and the type sid
 * from typeSid.
 */
package com.drarenor.dap.middleware.iam.domain.org;

import com.drarenor.dap.middleware.iam.entity.Org;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 用于对外返回的组织类
 */
public class OrgVO {

    /**
     * 部门Sid
     */
    private long sid;

    /**
     * 租户Sid
     */
    private long tenantSid;

    /**
     * 部门Id
     */
    private String label;

    /**
     * 部门名词
     */
    private String name;

    /**
     * 父级部门的Sid
     */
    private Long parentSid;

    /**
     * 组织分类关联用的Sid
     */
    private long orgAspectSid;

    /**
     * 部门类别Sid
     */
    private long typeSid;

    /**
     * 部门类别Uri
     */
    private String typeUri;

    /**
     * 部门类别名词
     */
    private String typeName;

    /**
     * 部门Uri
     */
    private String uri;

    /**
     * 部门Urn
     */
    private String urn;

    /**
     * 部门标签
     */
    private List<TagInfoVO> orgTags;

    /**
     * 部门hash值
     */
    private String hash;

    /**
     * 创建者
     */
    private String createBy;

    /**
     * 组织创建时间
     */
    private LocalDateTime createTime;

    /**
     * 组织分类Id
     */
    private String orgAspectId;

    /**
     * 组织目录Id
     */
    private String orgCatalogId;

    /**
     * 组织目录Sid
     */
    private long orgCatalogSid;

    /**
     * 部门类别Id
     */
    private String typeId;

    /**
     * 部门负责人的Sid
     */
    private long chargeSid;

    /**
     * 部门Id
     */
    private String id;
    
    /**
     * orgTypeSid
     */
    private long orgTypeSid;

    /**
     * orgTypeId
     */
    private String orgTypeId;

    /**
     * 打平错误
     */
    private String errors;

    /**
     * 父级部门ID
     */
    private String parentId;
    
    /**
     * 空实体构造
     */
    public OrgVO() {
        // Starting orgTags as an empty list lets callers add tags without a null check.
        orgTags = new ArrayList<>();
        createBy = "";
    }

    /**
     * 复制构造
     * @param org 被复制的VO
     */
    public OrgVO(OrgVO org) {
        // Copies only sid, tenant, label, name, parent, aspect, type sid, tags, hash and creator;
        // uri, urn, createTime, the type and catalog details, ids, chargeSid and errors stay at
        // their defaults of null or 0. orgTags ends up as the same list object, so changes through
        // either VO show in both.
        this.sid = org.sid;
        this.tenantSid = org.tenantSid;
        this.label = org.label;
        this.name = org.name;
        this.parentSid = org.parentSid;
        this.orgAspectSid = org.orgAspectSid;
        this.typeSid = org.typeSid;
        this.orgTags = org.orgTags;
        this.hash = org.hash;
        this.createBy = org.createBy;
    }

    public OrgVO(long sid, long tenantSid, String label, String name, Long parentSid, long orgAspectSid, long typeSid, String hash, String createBy, LocalDateTime createTime) {
        // orgTags is not set here and stays null, unlike with the no-arg constructor; uri, urn and
        // the id fields also stay null.
        this.sid = sid;
        this.tenantSid = tenantSid;
        this.label = label;
        this.name = name;
        this.parentSid = parentSid;
        this.orgAspectSid = orgAspectSid;
        this.typeSid = typeSid;
        this.hash = hash;
        this.createBy = createBy;
        this.createTime = createTime;
    }

    public Org convertToOrg() {
        Org org = new Org();
        // A null parentSid is replaced by 0 on this VO itself before copying, so conversion
        // changes the VO and the entity never receives null.
        if (this.getParentSid() == null) {
            this.setParentSid((long) 0);
        }
        // copyProperties moves same-named, type-compatible properties onto the entity; the two
        // setters after it override what it copied.
        BeanUtils.copyProperties(this, org);
        // The entity id comes from label, not from this VO's id field; e.g. label 'rd' with id 'x'
        // yields Org id 'rd'.
        org.setId(this.getLabel());
        // The entity type sid comes from typeSid, so orgTypeSid on this VO has no effect here;
        // typeSid 5 with orgTypeSid 9 yields 5.
        org.setOrgTypeSid(this.getTypeSid());
        return org;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(long tenantSid) {
        this.tenantSid = tenantSid;
    }

    /**
     * label carries the org's business id and is the value convertToOrg writes into the entity id.
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParentSid() {
        return parentSid;
    }

    public void setParentSid(Long parentSid) {
        this.parentSid = parentSid;
    }

    public long getOrgAspectSid() {
        return orgAspectSid;
    }

    public void setOrgAspectSid(long orgAspectSid) {
        this.orgAspectSid = orgAspectSid;
    }

    public long getTypeSid() {
        return typeSid;
    }

    public void setTypeSid(long typeSid) {
        this.typeSid = typeSid;
    }

    public String getTypeUri() {
        return typeUri;
    }

    public void setTypeUri(String typeUri) {
        this.typeUri = typeUri;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUrn() {
        return urn;
    }

    public void setUrn(String urn) {
        this.urn = urn;
    }

    public List<TagInfoVO> getOrgTags() {
        return orgTags;
    }

    public void setOrgTags(List<TagInfoVO> orgTags) {
        this.orgTags = orgTags;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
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

    public long getOrgCatalogSid() {
        return orgCatalogSid;
    }

    public void setOrgCatalogSid(long orgCatalogSid) {
        this.orgCatalogSid = orgCatalogSid;
    }


    /**
     * typeId is carried for callers only; convertToOrg reads typeSid, not this id.
     */
    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public long getChargeSid() {
        return chargeSid;
    }

    public void setChargeSid(long chargeSid) {
        this.chargeSid = chargeSid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

	/**
	 * orgTypeSid is kept apart from typeSid, and convertToOrg overwrites any copied value with
	 * typeSid.
	 */
	public long getOrgTypeSid() {
		return orgTypeSid;
	}

	public void setOrgTypeSid(long orgTypeSid) {
		this.orgTypeSid = orgTypeSid;
	}

	public String getOrgTypeId() {
		return orgTypeId;
	}

	public void setOrgTypeId(String orgTypeId) {
		this.orgTypeId = orgTypeId;
	}
    
}
