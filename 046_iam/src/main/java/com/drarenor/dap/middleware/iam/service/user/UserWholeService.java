package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.user.QueryAuthUserPageVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInTenantsWithSysAuthInfo;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.AuthedUserInfoVO;
import com.github.pagehelper.PageSerializable;

import java.util.List;

public interface UserWholeService {

    List<UserBasicInfoVO> getUsersWhole(long tenantSid, List<String> userIds);

    UserInTenantsWithSysAuthInfo getTenants(UserConditionVO userConditionVO);

    List<UserInTenantsWithSysAuthInfo> getUsersByEmailOrTel(UserConditionVO conditionVO);

    PageSerializable<UserBasicInfoVO> getAuthUsers(long tenantSid, List<AuthedUserInfoVO> cacUsers, QueryAuthUserPageVO body);

    PageSerializable<UserBasicInfoVO> getUsersWithAuth(long tenantSid, QueryAuthUserPageVO body);
}
