/*
 * Manages the link records between users and tags through a shared base manager service. The base
 * service gets its composite key from createUnionKey and its storage from getRepository. The one
 * extra operation removes a single user–tag link by its two sids.
 */
package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.entity.UnionKey;
import com.drarenor.dap.middleware.iam.entity.UserInTag;
import com.drarenor.dap.middleware.iam.mapper.UserInTagMapper;
import com.drarenor.dap.middleware.iam.repository.UserInTagRepository;
import com.drarenor.dap.middleware.iam.service.user.UserInTagCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityWithUnionKeyManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * UserInTag 服务处理类
 */
@Service
public class UserInTagCrudServiceImpl extends BaseEntityWithUnionKeyManagerService<UserInTag> implements UserInTagCrudService {

    @Autowired
    private UserInTagMapper userInTagMapper;

    @Autowired
    private UserInTagRepository userInTagRepository;

    /**
     * Declares userSid and tagSid on UserInTag as the two fields that together identify a record
     * for the base class.
     */
    protected UnionKey createUnionKey() {
        //指定联合主键
        return UnionKey.create()
                .apply(UserInTag.class)
                .add("userSid")
                .add("tagSid");
    }

    @Override
    protected BaseEntityRepository getRepository() {
        return this.userInTagRepository;
    }

    @Override
    public void deleteByTagSidAndUserSid(long tagSid, long userSid) {
        // Passes tagSid first, matching the repository method's parameter order rather than the
        // userSid-first order of the union key.
        this.userInTagRepository.deleteByTagSidAndUserSid(tagSid, userSid);
    }
}
