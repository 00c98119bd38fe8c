package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantSimpleDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantRelationWithUserWithStatusVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.github.pagehelper.PageSerializable;

import java.util.List;

public interface UserInTenantQueryService {

    List<TenantRelationWithUserWithStatusVO> queryUserRelatedTenant(String type, User user, Boolean excludeSensitiveData);

    List<TenantRelationWithUserWithStatusVO> queryUserJoinedTenant(Long userSid, Boolean excludeSensitiveData);

    List<TenantRelationWithUserWithStatusVO> queryUserJoinedTenantBasicInfo(Long userSid);

    List<TenantRelationWithUserWithStatusVO> queryUserHasPermissionTenant(long userSid);

    PageSerializable<UserBasicInfoVO> getUserInfoByTenantWithPage(long tenantSid, UserConditionVO userConditionVO, int pageNum, int pageSize);

    PageSerializable<UserBasicInfoVO> getUserInfoByTenantWithPageSimple(long tenantSid, UserConditionVO userConditionVO, int pageNum, int pageSize);

    TenantRelationWithUserWithStatusVO getOauthIsvTenantInfo(long userSid, String userId, String userName);

    List<UserInTenantVO> listUserInTenant(UserInTenantSimpleDTO dto);
}
