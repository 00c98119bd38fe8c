package com.drarenor.dap.middleware.iam.service.authentication;

import com.drarenor.dap.middleware.iam.entity.UserCertification;
import com.drarenor.dap.middleware.service.EntityManagerService;

/**
 * CRUD for UserCertification, keyed by account ID or user sid.
 */
public interface UserCertificationCrudService extends EntityManagerService<UserCertification> {

    /**
     * 查询用户认证信息
     * @param accountId 账号ID
     * @return UserCertification
     */
    UserCertification findByAccountId(String accountId);

    /**
     * 查询用户认证信息
     * @param userSid 用户sid
     * @return UserCertification
     */
    UserCertification findByUserSid(long userSid);

    /**
     * 查询用户认证信息是否存在
     * @param userSid 用户sid
     * @return boolean
     */
    boolean existsByUserSid(long userSid);
}
