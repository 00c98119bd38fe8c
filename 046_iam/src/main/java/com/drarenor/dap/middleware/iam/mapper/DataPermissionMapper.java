package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserOrgInTag;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserRole;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserTag;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserTagInOrg;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyAction;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyCondition;
import com.drarenor.dap.middleware.iam.domain.policy.PolicyModule;
import com.drarenor.dap.middleware.iam.domain.policy.PolicySys;
import com.drarenor.dap.middleware.iam.entity.DataPolicy;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.support.obsolete.domain.DataPolicyTarget;
import com.drarenor.dap.middleware.iam.support.obsolete.domain.PermissionUserDefaultOrg;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Reads users, tags, orgs, roles and policies for data-permission evaluation.
 */
@Repository
public interface DataPermissionMapper {

	/**
	 * @param tenantSid
	 * @param userId
	 *
	 * @return 获取用户的资料
	 */
	User getUserByTenantSidAndUserId(
		@Param("tenantSid") Long tenantSid,
		@Param("userId") String userId
	);

	/**
	 * @param tenantSid
	 * @param userSid
	 *
	 * @return 获取用户的标
	 */
	List<PermissionUserTag> findUserTags(@Param("tenantSid") long tenantSid,
										 @Param("userSid") long userSid);

	/**
	 * @param tenantSid
	 * @param userSid
	 *
	 * @return 获取用户的默认组织
	 */
	List<PermissionUserDefaultOrg> findUserDefaultOrgs(@Param("tenantSid") long tenantSid,
													   @Param("userSid") long userSid);

	/**
	 * @param tenantSid
	 * @param userSid
	 *
	 * @return 获取用户在组织下的标
	 */
	List<PermissionUserTagInOrg> findUserTagInOrgs(@Param("tenantSid") long tenantSid,
												   @Param("userSid") long userSid);

	/**
	 * The inverse view of findUserTagInOrgs: organizations under tags for the same user.
	 */
	List<PermissionUserOrgInTag> findUserOrgInTags(@Param("tenantSid") long tenantSid,
												    @Param("userSid") long userSid);

	/**
	 * @param tenantSid
	 * @param actionSid
	 * @param devAppId
	 *
	 * @return 获取用户的role
	 */
	List<PermissionUserRole> findRolesByRowFilterValue(
		@Param("tenantSid") long tenantSid,
		@Param("actionSid") long actionSid,
		@Param("devAppId") String devAppId
	);


	/**
	 * @param tenantSid
	 * @param sysSid
	 *
	 * @return 获取应用的数据权限
	 */
	PolicySys findPolicySys(
			@Param("tenantSid") long tenantSid,
			@Param("sysSid") long sysSid
	);

	/**
	 * @param sysSid
	 *
	 * @return 获取功能类别的数据权限
	 */

	List<PolicyModule> findPolicyModule(long sysSid);

	/**
	 * @param tenantSid
	 * @param sysSid
	 *
	 * @return 获取应用权限
	 */
	List<PolicyAction> findPolicyAction(@Param("tenantSid") long tenantSid,
										@Param("sysSid") long sysSid);

	/**
	 * @param sysSid
	 *
	 * @return iam的判断式
	 */
	List<PolicyCondition> findPolicyCondition(long sysSid);

	/**
	 * @param roleSid
	 *
	 * @return role底下的数据权限
	 */
	List<DataPolicy> findRoleDataPolicy(@Param("tenantSid") long tenantSid, @Param("roleSid") long roleSid);


	/**
	 * @param dataPolicySid
	 *
	 * @return 数据权限的数据
	 */
	List<DataPolicyTarget> findDataPolicyTarget(long dataPolicySid);

	/**
	 * @param userSid
	 *
	 * @return user底下的数据权限
	 */
	List<DataPolicy> findUserDataPolicy(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid);





}
