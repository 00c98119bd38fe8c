package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.UserInTag;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import org.springframework.transaction.annotation.Transactional;

public interface UserInTagRepository extends BaseEntityRepository<UserInTag, Long> {

    /**
     * Derived delete; joins the caller's transaction or runs in its own.
     */
    @Transactional
    void deleteByTagSidAndUserSid(long tagSid, long userSid);
}
