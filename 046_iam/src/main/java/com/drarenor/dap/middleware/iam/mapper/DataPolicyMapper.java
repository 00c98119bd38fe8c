package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.datapolicy.CopyDataPolicyCascadeVO;
import com.drarenor.dap.middleware.iam.domain.datapolicy.DataPolicyTargetVO;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetAction;
import com.drarenor.dap.middleware.iam.entity.DataPolicy;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Custom data policies on users, roles and organizations.
 */
@Repository
public interface DataPolicyMapper {

	/**
	 * 查询用户的自定义数据政策
	 * @param tenantSid
	 * @param userSid
	 * @param sysSid
	 * @return
	 */
	DataPolicy findDataPolicyByUserAndSys(
		@Param("tenantSid") long tenantSid, 
		@Param("userSid") long userSid, 
		@Param("sysSid") long sysSid
	);
	
	/**
	 * 查询角色的自定义数据政策
	 * @param tenantSid
	 * @param roleSid
	 * @param sysSid
	 * @return
	 */
	DataPolicy findDataPolicyByRoleAndSys(
		@Param("tenantSid") long tenantSid, 
		@Param("roleSid") long roleSid, 
		@Param("sysSid") long sysSid
	);
	
	
	/**
	 * 查询用户所属角色具备的数据政策
	 * @param tenantSid
	 * @param roleSids
	 * @param sysSid
	 * @return
	 */
	List<DataPolicyTargetVO> findDataPolicyBySysInRoles(
		@Param("tenantSid") long tenantSid, 
	    @Param("roleSids") List<Long> roleSids, 
	    @Param("sysSid") long sysSid
	);

	/**
	 * 查询组织的自定义数据政策
	 * @param tenantSid
	 * @param orgSid
	 * @param sysSid
	 * @return
	 */
	DataPolicy findDataPolicyByOrgAndSys(
		@Param("tenantSid") long tenantSid, 
		@Param("orgSid") long orgSid,
		@Param("sysSid") long sysSid
	);

	

	/**
	 * 获取目标自定义数据政策列表
	 * @param tenantSid
	 * @param targetType
	 * @param targetSid
	 * @param sysSid
	 * @param actionSid
	 * @return
	 */
	List<TargetAction> getDataPolicy(
		@Param("tenantSid") long tenantSid,
		@Param("targetType") String targetType,
		@Param("targetSid") long targetSid,
		@Param("sysSid") long sysSid,
		@Param("actionSid") long actionSid
	);
	
	
	/**
	 * 删除组织自定义数据政策语句
	 * @param orgSids
	 */
	void deleteDataStatementByOrg(@Param("orgSids") List<Long> orgSids);
	
	
	/**
	 * 删除角色自定义数据政策语句
	 * @param roleSids
	 */
	void deleteDataStatementByRole(@Param("roleSids") List<Long> roleSids);
	
	/**
	 * 根据组织的自定义数据政策
	 * @param orgSid
	 * @return
	 */
	List<DataPolicy> findDataPolicyByOrg(@Param("orgSid") long orgSid);
	
	/**
	 * 根据角色的自定义数据政策
	 * @param roleSid
	 * @return
	 */
	List<DataPolicy> findDataPolicyByRole(@Param("roleSid") long roleSid);
	
	/**
	 * 删除组织自定义数据政策
	 * @param orgSids
	 */
	void deleteDataPolicyByOrg(
		@Param("orgSids") List<Long> orgSids
	);


	/**
	 * 删除角色自定义数据政策
	 * @param roleSids
	 */
	void deleteDataPolicyByRole(
		@Param("roleSids") List<Long> roleSids
	);

	/**
	 * 删除角色上的自定义数据权限
	 * @param roleSids
	 */
	void deleteDataPolicyOnRole(
			@Param("roleSids") List<Long> roleSids
	);

	/**
	 * 删除组织上的自定义数据权限
	 * @param orgSids
	 */
	void deleteDataPolicyOnOrg(
			@Param("orgSids") List<Long> orgSids
	);

	/**
	 * 获取复制自定义数据权限的级联信息
	 *
	 * @param tenantSid
	 * @return
	 */
	List<CopyDataPolicyCascadeVO> getDataPolicyCascadeInfo(
			@Param("tenantSid") long tenantSid
	);

	/**
	 * 根据角色sid问权限自定义数据权限陈述列表
	 * @param tenantSid
	 * @param sysSid
	 * @param actionSid
	 * @param roleSid
	 * @return
	 */
	List<TargetAction> findDataPolicyStatementOnRole(long tenantSid, long sysSid, long actionSid, long roleSid);

	/**
	 * Same positional binding as on the role variant, with orgSids passed as a collection.
	 */
	List<TargetAction> findDataPolicyStatementOnOrg(long tenantSid, long sysSid, long actionSid, List<Long> orgSids);

	/**
	 * Positional binding, as in the two variants above.
	 */
	List<TargetAction> findDataPolicyStatementOnUser(long tenantSid, long sysSid, long actionSid, long userSid);

}
