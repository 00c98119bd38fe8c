package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.user.CurrentUserDTO;
import com.drarenor.dap.middleware.iam.domain.user.QueryPageVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserDetailVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfoForKanBanVO;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

public interface UserBasicInfoQueryService {

    List<UserBasicInfoVO> getUserBasicInfosByTenant(long tenantSid, String content);

    UserBasicInfoResultVO getUserBasicInfosByTenantWithPage(long tenantSid, QueryPageVO queryPageVO);

    UserBasicInfoResultVO getDisableUserBasicInfosByTenantWithPage(long tenantSid, QueryPageVO queryPageVO);

    UserBasicInfoResultVO getEnableUserBasicInfosByTenantWithPage(long tenantSid, QueryPageVO queryPageVO);

    List<UserBasicInfoVO> getUserBasicInfosByUserIds(long tenantSid, List<String> userIds);

    List<UserBasicInfoVO> getUserBasicInfosByOrg(long tenantSid, List<String> orgUris);

    UserBasicInfoResultVO getUserBasicInfosByOrgWithPage(long tenantSid, List<Long> orgSids, QueryPageVO page);

    UserBasicInfoVO getUserBasicInfo(long tenantSid, User user);

    List<UserInfoForKanBanVO> getUserInfo(long tenantSid, long userSid);

    List<UserInfoForKanBanVO> getUserInfoByRoleSid(long tenantSid, String roleId);

    List<UserInfoForKanBanVO> getUserInfoByOrgSid(long tenantSid, long orgSid);

    UserDetailVO getUserBasicInfo(long tenantSid, long sid, CurrentUserDTO dto);
}
