package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.dev.EnterpriseUserVO;
import com.drarenor.dap.middleware.iam.domain.excel.UserExcelVO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAppDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantDTO;
import com.drarenor.dap.middleware.iam.domain.user.EMCEmailContactDTO;
import com.drarenor.dap.middleware.iam.domain.user.QueryPageVO;
import com.drarenor.dap.middleware.iam.domain.user.UserCondition;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserContacts;
import com.drarenor.dap.middleware.iam.domain.user.UserDataVO;
import com.drarenor.dap.middleware.iam.domain.user.UserExcludeSensitiveInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInRoleInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserQueryPageVO;
import com.drarenor.dap.middleware.iam.domain.user.UserQueryRspVO;
import com.drarenor.dap.middleware.iam.domain.user.UserRolesVO;
import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import com.drarenor.dap.middleware.iam.domain.user.UserTenantSimpleVO;
import com.drarenor.dap.middleware.iam.domain.user.UserVO;
import com.drarenor.dap.middleware.iam.domain.user.UserWithRolesVO;
import com.drarenor.dap.middleware.iam.domain.user.UserWithTenantInfoVO;
import com.drarenor.dap.middleware.iam.entity.User;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * User queries. Most methods are scoped by tenantSid, but several below read across all tenants.
 */
@Repository
public interface UserMapper {

	/**
	 * get all users by tenantSid
	 *
	 * @param tenantSid tenantSid
	 * @return List<User>
	 */
	List<User> getUsersByTenantSid(@Param("tenantSid") Long tenantSid);

	/**
	 * 查詢租戶下所有狀態的用戶，包含已經停用的用戶
	 *
	 * @param tenantSid
	 * @return
	 */
	List<User> getAllUsersByTenantSid(@Param("tenantSid") Long tenantSid);

	List<UserExcelVO> getUserInfosByTenantSid(@Param("tenantSid") Long tenantSid);

	/**
	 * get users by userIds
	 *
	 * @param tenantSid
	 * @param userIds
	 * @return
	 */
	List<User> getUsersByTenantSidAndUserIds(@Param("tenantSid") Long tenantSid,
			@Param("userIds") List<String> userIds);

	/**
	 * search user with emailID, email, nickname in a tenant
	 *
	 * @param tenantSid
	 * @param searchContent
	 * @return
	 */
	List<User> getUsersByTenantSidAndContent(@Param("tenantSid") Long tenantSid,
			@Param("searchContent") String searchContent);

	/**
	 * 獲取分頁模糊條件查詢後的用戶信息
	 *
	 * @param query    查詢條件
	 * @param pageNum  頁碼
	 * @param pageSize 頁大小
	 * @param orderBy  orderBy
	 * @return List<UserWithTenantInfoVO>
	 */
	List<UserWithTenantInfoVO> getUsersByTenantSidAndContentWithPage(
			@Param("dto") QueryPageVO query,
			@Param("pageNum") Long pageNum,
			@Param("pageSize") Long pageSize,
			@Param("orderBy") String orderBy);

	/**
	 * 獲取分頁模糊條件查詢後的屏蔽用戶信息
	 *
	 * @param query    查詢條件
	 * @param pageNum  頁碼
	 * @param pageSize 頁大小
	 * @param orderBy  orderBy
	 * @return List<User>
	 */
	List<User> getDisableUsersByTenantSidAndContentWithPage(
			@Param("dto") QueryPageVO query,
			@Param("pageNum") Long pageNum,
			@Param("pageSize") Long pageSize,
			@Param("orderBy") String orderBy);

	/**
	 * 根據部門ids查詢其用戶信息并分頁
	 *
	 * @param orgSids       部門sid
	 * @param searchContent 模糊查詢條件
	 * @param pageNum       頁碼
	 * @param pageSize      頁大小
	 * @return List<User>
	 */
	List<User> getUsersByOrgSids(@Param("orgSids") List<Long> orgSids,
			@Param("searchContent") String searchContent,
			@Param("pageNum") long pageNum,
			@Param("pageSize") long pageSize);


	List<UserSimpleVO> findUserSimpleVoByTenantSid(long sid);

	/**
	 * 分頁查詢
	 *
	 * @param sid
	 * @param pageNum
	 * @param pageSize
	 * @param orderBy
	 * @return
	 */
	List<UserSimpleVO> findUserByPage(long sid, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);

	/**
	 * 獲取分頁模糊條件查詢後的啟用用戶信息
	 *
	 * @param query    查詢條件
	 * @param pageNum  頁碼
	 * @param pageSize 頁大小
	 * @param orderBy  orderBy
	 * @return List<User>
	 */
	List<User> getEnableUsersByTenantSidAndContentWithPage(@Param("dto") QueryPageVO query, @Param("pageNum") Long pageNum, @Param("pageSize") Long pageSize, @Param("orderBy") String orderBy);

	/**
	 * This is overloaded with the no-argument form below. MyBatis resolves both to the same
	 * statement id, so they share one SQL, which must work whether or not tenantSid is present.
	 */
	List<UserInfoVO> getAllUsers(@Param("tenantSid") Long tenantSid);

	/**
	 * This shares its SQL with the tenant-scoped overload above.
	 */
	List<UserInfoVO> getAllUsers();


	List<UserSimpleVO> findUserSimpleVOSByUserSimple(@Param("condition") UserSimpleVO userSimpleCondition, @Param("pageNum") int page, @Param("pageSize") int size, @Param("orderBy") String orderBy, @Param("tenantSid") long tenantSid);

	/**
	 * 修改所有用户登录状态
	 */
	void updateLoginState();

	/**
	 * 根据sid更新user表达密码更改状态
	 *
	 * @param sids
	 */
	void updatePasswordChangedState(@Param("sids") List<Long> sids);

	/**
	 * 获取所有AD账号默认密码
	 *
	 * @return
	 */
	List<Long> getAdUserWithDefaultPassword();

	UserContacts getUserContacts(@Param("userId") String userId);

	/**
	 * 通过用户Id/邮箱/手机号查找用户
	 * <p>
	 * 满足任意一个条件即可查找用户
	 *
	 * @param id        用户Id
	 * @param email     用户邮箱
	 * @param telephone 用户手机号
	 * @return
	 */
	UserContacts getUserContactsByIdOrEmailOrTel(@Param("id") String id, @Param("email") String email, @Param("telephone") String telephone);

	/**
	 * There is no filter at all, so this loads every user.
	 */
	List<User> getUsers();

	/**
	 * 分页查询用户信息
	 * @param pageNum 页数
	 * @param pageSize 页大小
	 * @param orderBy 排序
	 * @param tenantSid 租戶id
	 * @param params 查询参数
	 * @return 用户集合信息
	 */
	List<EnterpriseUserVO> getEnterpriseUsers(@Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy, @Param("tenantSid") Long tenantSid, @Param("params") UserConditionVO params);

	/**
	 * time is the cutoff the SQL compares due dates against.
	 */
	List<UserTenantSimpleVO> getUserInTenantByDueDateAndDisable(@Param("time") LocalDateTime time);

	/**
	 * 通过用户Id/邮箱/手机号/微信查找用户
	 * <p>
	 * 满足任意一个条件即可查找用户
	 *
	 * @param id        用户Id
	 * @param email     用户邮箱
	 * @param telephone 用户手机号
	 * @param wechat 微信
	 * @return
	 */
	UserExcludeSensitiveInfoVO getUserByIdOrEmailOrTelOrWechat(@Param("id") String id, @Param("email") String email, @Param("telephone") String telephone, @Param("wechat") String wechat);

	/**
	 * 通过用户Id/邮箱/手机号/微信查找用户
	 * <p>
	 * 满足任意一个条件即可查找用户
	 *
	 * @param id        用户Id
	 * @param email     用户邮箱
	 * @param telephone 用户手机号
	 * @param wechat 微信
	 * @return
	 */
	List<UserRolesVO> getUsersByIdOrEmailOrTelOrWechatAndTenantId(
			@Param("id") String id,
			@Param("email") String email,
			@Param("telephone") String telephone,
			@Param("wechat") String wechat,
			@Param("tenantSid") long tenantSid
	);

	/**
	 * 通过邮箱查找所有租户
	 * @param userEmail userEmail
	 * @return
	 */
	List<UserTenantSimpleVO> getUserTenantInfoByEmail(@Param("userEmail") String userEmail);

	/**
	 * 批量查询内部用户数据
	 * @param userIds 用户云卡编号集合
	 * @param tenantIds 租户编号集合
	 * @return 用户数据集合
	 */
	List<UserDataVO> getUserInTenantByIds( @Param("userIds") List<String> userIds, @Param("tenantIds") List<String> tenantIds);

	/**
	 * 查询在一段时间内 不在有效期的用户，并且在user_in_tenant表里不存在的用户
	 * @param dueDate
	 * @return
	 */
	List<User> getUsersByNotDueDate(@Param("dueDate") LocalDateTime dueDate);

	/**
	 * 删除用户
	 * @param sid 用户sid / tenant_sid
	 */
	void deleteEnterpriseUserByTenantSid(@Param("tenantSid") long sid);


	List<UserVO> getAllUserInTenant(@Param("tenantSid") long sid);


	/**
	 * 根據租戶id查詢用戶sid
	 * @param tenantId id
	 * @param orgSid orgSid
	 * @return
	 */
	List<Long> getUserSidsByTenantIdWithoutOrg(@Param("tenantId") String tenantId, @Param("orgSid") Long orgSid);

	/**
	 * 根據租戶id查詢全部 數發雲-管理控制台-組織 可用用戶
	 *
	 * @param sid sid
	 * @return
	 */
	List<UserVO> getAllVisUserInTenant(@Param("tenantSid") long sid);

	List<UserWithRolesVO> getEnableUsersSimpleByTenantSidWithPage(@Param("tenantSid") Long tenantSid, @Param("searchContent") String searchContent, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize);

	/**
	 * 批量查詢用戶資訊
	 *
	 * @param tenantIds
	 * @param condition
	 * @return
	 */
	List<UserInfoVO> queryUsersInTenants(@Param("tenantIds") List<String> tenantIds,
	                                     @Param("condition") UserInRoleInfoVO condition);


	List<UserInfo> findByIds(@Param("tenantSid") Long tenantSid,
	                         @Param("ids") List<String> ids,
											@Param("sids") List<Long> sids);


	User findBySid(@Param("userSid") long userSid);


	List<EMCEmailContactDTO> queryEmailBySids(List<Long> userSidList);

	/**
	 * 查询租户下店铺的全部用户
	 * @param tenantSid
	 * @param dto
	 * @return
	 */
	List<UserSimpleVO> getUserInfoList(@Param("tenantSid") Long tenantSid, @Param("dto") UserInTenantDTO dto, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("orderBy") String orderBy);

	/**
	 * 查询租户下店铺的全部用户
	 * @param tenantSid
	 * @param dto
	 * @return
	 */
	List<UserSimpleVO> getUserInfoList(@Param("tenantSid") Long tenantSid, @Param("dto") UserInTenantDTO dto);

	/**
	 * 查询租户下店铺的全部用户  分页的方式
	 * @param tenantSid
	 * @return
	 */
	List<UserSimpleVO> getUserListInTenantWithPage(@Param("tenantSid") Long tenantSid, @Param("pageNum") Long pageNum, @Param("pageSize") Long pageSize);

	/**
	 * 根据租户sid分页查询
	 * @param tenantSid
	 * @param params
	 * @param page
	 * @param size
	 * @return
	 */
	List<User> getUsersByTenantWithPage(@Param("tenantSid") long tenantSid, @Param("params") UserConditionVO params, @Param("pageNum") int page, @Param("pageSize") int size);

	void disableUserAndClearTelephoneByIds(@Param("userIds") List<String> userIds);

	List<QueryRoleResultVO> getUserRolesByTenantSidAndUserSids(long tenantSid, List<Long> userSids);

	/**
	 * The query object carries its own paging and filter fields, which the SQL reads by property
	 * name.
	 */
	List<UserQueryRspVO> getUserInfoPage(UserQueryPageVO query);

	List<UserSimpleVO> getUserSimples(@Param("userIds") List<String> userIds,  @Param("userCondition") TenantAppDTO userCondition, @Param("pageSize") Integer pageSize, @Param("pageNum") Integer pageNum);

	List<EMCEmailContactDTO> queryEmailByIds(List<String> userIdList);

	/**
	 *
	 * 根据（或）用户id，用户邮箱，用户手机号，用户wechat，用户标记查询用户
	 *
	 * @param id id
	 * @param email 邮箱
	 * @param telephone 手机号
	 * @param wechat 微信
	 * @param type 0:镭雲用户，1:数发雲用户
	 * @return 多个用户
	 */
	List<User> queryUserListByIdOrEmailOrTelephoneOrWechatAndType(String id, String email, String telephone, String wechat, Integer type);

	/**
	 *
	 * 根据（或）用户id，用户邮箱，用户手机号，用户别名查询用户，字段需要同时只有一个满足条件
	 *
	 * @param id id
	 * @param email 邮箱
	 * @param telephone 手机号
	 * @param alias 别名
	 * @param type 0:镭雲用户，1:数发雲用户
	 * @return 用户信息
	 */
	User queryUserByIdOrEmailOrTelephoneAndType(String id, String email, String telephone, String alias, Integer type);

	User queryUserByIdOrAliasIdAndComeFrom(String id, String aliasId, String comeFrom);

	User queryUserByTenantSidAndCondition(@Param("tenantSid") Long tenantSid,@Param("userCondition") UserCondition userCondition);

	List<User> queryUserListByTenantSidAndCondition(@Param("tenantSid") Long tenantSid,@Param("userCondition") UserCondition userCondition);

	List<UserInfo> findByIdsOrSids(@Param("ids") List<String> ids,  @Param("sids") List<Long> sids);

	List<User> queryUserByTenantSidAndEmailList(@Param("tenantSid") Long tenantSid, @Param("type") Integer type, @Param("emailList") List<String> emailList);

	List<User> queryUserByTenantSidAndTelephoneList(@Param("tenantSid") Long tenantSid, @Param("type") Integer type, @Param("telephoneList") List<String> telephoneList);

	/**
	 * 更新账号用途。
	 * <p>
	 * 对于公司邮箱的账号，将用途设置为员工，其余为客户。
	 */
	void updateUserPurpose();

	List<String> filterUserIds(@Param("cond") UserConditionVO cond);

	List<UserInfoVO> getAllDrareNorUsers(@Param("name") String name);
}
