package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.entity.UserInTag;
import com.drarenor.dap.middleware.service.EntityWithUnionKeyManagerService;

public interface UserInTagCrudService extends EntityWithUnionKeyManagerService<UserInTag> {

    /**
     * Tag sid first, user sid second. Both are long, so a swap still compiles.
     */
    void deleteByTagSidAndUserSid(long tagSid, long userSid);
}
