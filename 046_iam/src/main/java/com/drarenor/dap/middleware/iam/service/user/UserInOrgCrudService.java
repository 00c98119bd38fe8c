package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.user.OrgInUserVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.entity.UserInOrg;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

import java.util.List;

/**
 * A user's membership of an organization; the union key is (userSid, orgSid).
 */
public interface UserInOrgCrudService extends EntityWithUnionKeyManagerService<UserInOrg> {

    List<QueryUserInOrgResultVO> getUserInOrgByUser(long tenantSid, long userSid);

    List<OrgInUserVO> getOrgInUserVO(long tenantSid, long userSid);
}
