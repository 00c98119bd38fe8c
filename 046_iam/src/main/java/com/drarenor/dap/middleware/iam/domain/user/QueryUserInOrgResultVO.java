/*
 * One flat row joining a user, an organization with its type, and a role, with deleted and
 * disabled flags for each. It also holds a priority, a hash, the tenant and a flag on the relation
 * itself. Each field has a plain getter and setter with no logic between them.
 */
package com.drarenor.dap.middleware.iam.domain.user;

public class QueryUserInOrgResultVO {
	/**
	 * Ids are primitive longs, so a row whose ids were never set reports 0 rather than null; only
	 * tenantSid, declared as Long, can be null.
	 */
	private long	sid;
	private long	userSid;
	private String	userId;
	private String	userName;
	/**
	 * userType is an Integer wrapper, unlike the primitive fields around it, so it starts null.
	 */
	private Integer userType;
	/**
	 * All deleted and disabled flags are primitive booleans that start false, so an unset flag
	 * reads the same as an explicit false.
	 */
	private boolean deletedUser;
	private boolean disabledUser;
	private long	orgSid;
	private String	orgLabel;
	private String	orgName;
	private String	orgUri;
	private String	orgUrn;
	private String	orgTypeUri;
	private String	orgTypeUrn;
	private String	orgTypeName;
	private boolean deletedOrg;
	private boolean disabledOrg;
	private long	roleSid;
	private String	roleId;
	private String	roleName;
	private boolean deletedRole;
	private boolean disabledRole;
	/**
	 * priority is a primitive int and is 0 when never set.
	 */
	private int		priority;
	private String	hash;
	private Long	tenantSid;
	private boolean relationDisabled;
	/**
	 * Boolean properties use is-prefixed getters, the JavaBeans form, so bean tools expose them as
	 * relationDisabled, deletedUser and so on.
	 */
	public boolean isRelationDisabled() {
		return relationDisabled;
	}
	public void setRelationDisabled(boolean relationDisabled) {
		this.relationDisabled = relationDisabled;
	}
	public Integer getUserType() {
		return userType;
	}
	public void setUserType(Integer userType) {
		this.userType = userType;
	}
	public long getSid() {
		return sid;
	}
	/**
	 * The setters for sid, userSid, orgSid and roleSid take a primitive long, so passing a null
	 * Long unboxes it and throws NullPointerException.
	 */
	public void setSid(long sid) {
		this.sid = sid;
	}
	public long getUserSid() {
		return userSid;
	}
	public void setUserSid(long userSid) {
		this.userSid = userSid;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public boolean isDeletedUser() {
		return deletedUser;
	}
	public void setDeletedUser(boolean deletedUser) {
		this.deletedUser = deletedUser;
	}
	public boolean isDisabledUser() {
		return disabledUser;
	}
	public void setDisabledUser(boolean disabledUser) {
		this.disabledUser = disabledUser;
	}
	public long getOrgSid() {
		return orgSid;
	}
	public void setOrgSid(long orgSid) {
		this.orgSid = orgSid;
	}
	public String getOrgLabel() {
		return orgLabel;
	}
	public void setOrgLabel(String orgLabel) {
		this.orgLabel = orgLabel;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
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
	public String getOrgTypeName() {
		return orgTypeName;
	}
	public void setOrgTypeName(String orgTypeName) {
		this.orgTypeName = orgTypeName;
	}
	public boolean isDeletedOrg() {
		return deletedOrg;
	}
	public void setDeletedOrg(boolean deletedOrg) {
		this.deletedOrg = deletedOrg;
	}
	public boolean isDisabledOrg() {
		return disabledOrg;
	}
	public void setDisabledOrg(boolean disabledOrg) {
		this.disabledOrg = disabledOrg;
	}
	public long getRoleSid() {
		return roleSid;
	}
	public void setRoleSid(long roleSid) {
		this.roleSid = roleSid;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public boolean isDeletedRole() {
		return deletedRole;
	}
	public void setDeletedRole(boolean deletedRole) {
		this.deletedRole = deletedRole;
	}
	public boolean isDisabledRole() {
		return disabledRole;
	}
	public void setDisabledRole(boolean disabledRole) {
		this.disabledRole = disabledRole;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getOrgTypeUrn() {
		return orgTypeUrn;
	}

	public void setOrgTypeUrn(String orgTypeUrn) {
		this.orgTypeUrn = orgTypeUrn;
	}

	public Long getTenantSid() {
		return tenantSid;
	}

	/**
	 * This setter takes a Long, so null is stored as given, unlike with the primitive id setters.
	 */
	public void setTenantSid(Long tenantSid) {
		this.tenantSid = tenantSid;
	}
}
