package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.user.UserCondition;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.service.EntityWithIdManagerService;

import java.util.List;

public interface UserCrudService extends EntityWithIdManagerService<User> {

    /**
     * The user whose id, e-mail, telephone (or alias id, matched against the id) is given; a null type matches any.
     */
    User queryUserByIdOrEmailOrTelephoneAndType(String id, String email, String telephone, Integer type);

    List<User> queryUserListByIdOrEmailOrTelephoneOrWechatAndType(String id, String email, String telephone, String wechat, Integer type);

    User queryUserByIdOrAliasIdAndComeFrom(String id, String aliasId, String comeFrom);

    User queryUserByTenantSidAndCondition(long tenantSid, UserCondition userCondition);

    List<User> queryUserListByTenantSidAndCondition(long tenantSid, UserCondition userCondition);

    /**
     * Direct members only, without the organizations below.
     */
    List<User> queryUserByOrg(long tenantSid, long orgSid);

    /**
     * The users of the organization and of all organizations below it.
     */
    List<User> queryUserCascadeByOrg(long tenantSid, long orgSid);

    /**
     * False, not an error, when no user has the sid.
     */
    boolean isEnterprise(long userSid);
}
