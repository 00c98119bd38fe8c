package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInRoleInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfoVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.github.pagehelper.PageSerializable;

import java.util.List;

public interface UserInRoleQueryService {

    List<QueryRoleResultVO> queryUserInRoleByUser(long tenantSid, long userSid);

    /**
     * As queryUserInRoleByUser, with the role names in the request's language.
     */
    List<QueryRoleResultVO> queryUserInRoleByUserWithLanguage(long tenantSid, long userSid);

    /**
     * Null when the user does not have the role.
     */
    QueryRoleResultVO queryUserInRoleByUserAndRole(long tenantSid, long userSid, String roleId);

    List<QueryRoleResultVO> batchQueryUserInRole(long tenantSid, List<Long> roleSids);

    List<User> queryUsersInRole(long tenantSid, long roleSid, Integer status);

    List<User> queryUserNotInRole(long tenantSid, long roleSid, Integer status);

    PageSerializable<User> queryUserNotInRolePage(long tenantSid, long roleSid, UserInRoleInfoVO condition);

    /**
     * The role sid comes before the tenant sid here. Both are long, so swapped arguments still
     * compile.
     */
    List<UserInfoVO> queryUserListInRole(long roleSid, long tenantSid, UserInRoleInfoVO condition, Integer pageNum, Integer pageSize, String orderBy);

    List<UserInfoVO> queryUserListInRoleUserName(long roleSid, long tenantSid, String userName);
}
