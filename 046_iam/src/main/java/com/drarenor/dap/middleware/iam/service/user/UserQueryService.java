package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.iam.domain.BaseVO;
import com.drarenor.dap.middleware.iam.domain.dev.EnterpriseUserVO;
import com.drarenor.dap.middleware.iam.domain.excel.UserWechatExcelVO;
import com.drarenor.dap.middleware.iam.domain.tenant.AddUsersToTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAppDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantRelevantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantDTO;
import com.drarenor.dap.middleware.iam.domain.user.UserAndTenantSimpleInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserContacts;
import com.drarenor.dap.middleware.iam.domain.user.UserDataVO;
import com.drarenor.dap.middleware.iam.domain.user.UserExcludeSensitiveInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInRoleInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserQueryPageVO;
import com.drarenor.dap.middleware.iam.domain.user.UserQueryRspVO;
import com.drarenor.dap.middleware.iam.domain.user.UserRolesVO;
import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationDTO;
import com.github.pagehelper.PageSerializable;

import java.util.List;

public interface UserQueryService {

    String getUserSalt(String id);

    List<BaseVO> getUserApplication(TenantApplicationDTO tenantApplicationDTO);

    List<TenantApplication> getTenantApplicationByUser(TenantApplicationDTO tenantApplicationDTO);

    List<UserInfoVO> getTenantUsers();

    List<UserInfoVO> getTenantUsers(long tenantSid);

    List<UserWechatExcelVO> getTenantUsersWechatExcelVO(long tenantSid);

    List<UserSimpleVO> getUserSimpleByTenant(long tenantSid);

    PageSerializable<UserSimpleVO> getUserByPage(long tenantSid, Page page);

    UserAndTenantSimpleInfo getUserAndTenantSimpleInfo(long userSid, long tenantSid);

    List<UserSimpleVO> getUserSimpleVOSByEmpSimple(UserSimpleVO userSimpleCondition, int pageNum, int pageSize, String orderBy, long tenantSid);

    UserContacts getUserContacts(String id, Integer type);

    PageSerializable<EnterpriseUserVO> getEnterpriseUsers(Integer pageNum, Integer pageSize, String orderBy, UserConditionVO userConditionVO, Long tenantSid);

    List<UserRolesVO> getUserWithRoles(String account, String tenantId);

    List<UserDataVO> getUserDetailWithRolesInTenant(List<AddUsersToTenantVO> usersWithTenants);

    UserContacts getUserContactsById(String id);

    UserExcludeSensitiveInfoVO getUserByIdOrEmailOrTelOrWechat(String account);

    List<UserInfoVO> queryUserInfosInRole(UserInRoleInfoVO body);

    List<TenantRelevantInfoVO> getUserJoinedTenants(String account);

    List<UserSimpleVO> queryUserList(long tenantSid, UserInTenantDTO dto, int pageNum, int pageSize, String orderBy);

    List<UserSimpleVO> queryUserList(long tenantSid, UserInTenantDTO dto);

    PageSerializable<UserSimpleVO> queryAuthorizedUserList(UserInTenantDTO dto, int pageNum, int pageSize, String orderBy);

    List<UserSimpleVO> queryAuthorizedUserList(UserInTenantDTO dto);

    PageSerializable<UserQueryRspVO> getUserInfoPage(UserQueryPageVO vo);

    PageSerializable<UserSimpleVO> getAuthUsers(TenantAppDTO tenantAppDTO);

    List<UserInfoVO> getAllDrareNorUsersExcludeCurrentApp(String tenantId, String name, String appId);

    List<UserSimpleVO> getUsersByCondition(TenantAppDTO condition, List<String> userIds);
}
