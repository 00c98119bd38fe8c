package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

public interface UserInOrgQueryService {

    List<QueryUserInOrgResultVO> queryUserInOrgByUser(long tenantSid, long userSid);

    List<QueryUserInOrgResultVO> queryUserInOrgByOrg(long tenantSid, long orgSid);

    List<QueryUserInOrgResultVO> batchQueryUserInOrgByOrg(long tenantSid, List<Long> orgSids);

    List<User> findUserByOrgSid(long tenantSid, long orgSid);
}
