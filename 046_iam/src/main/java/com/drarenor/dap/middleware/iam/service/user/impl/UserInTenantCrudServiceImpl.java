/*
 * Manages user–tenant membership records, each found by the pair of tenant sid and user sid rather
 * than by its own sid. Lookups, existence checks and per-user listing go straight to the
 * repository, while creation, update and batch save go through inherited base-service methods.
 * Each single-record change first loads the row by the pair and does nothing when it is missing,
 * so these calls return quietly on an unknown pair.
 */
package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.repository.UserInTenantRepository;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * UserInTenant 服务处理类
 */
@Service
public class UserInTenantCrudServiceImpl extends BaseEntityManagerService<UserInTenant>
        implements UserInTenantCrudService {
    @Autowired
    private UserInTenantRepository userInTenantRepository;

    @Override
    protected BaseEntityRepository getRepository() {
        return this.userInTenantRepository;
    }

    @Override
    public UserInTenant findByUnionKey(long tenantSid, long userSid) {
        return this.userInTenantRepository.findByTenantSidAndUserSid(tenantSid, userSid);
    }

    @Override
    public void deleteByUnionKey(long tenantSid, long userSid) {
        // Deletion needs the row's own sid, so the pair is resolved first; an unknown pair leaves
        // nothing to delete and the call returns without error.
        UserInTenant userInTenant =
                this.userInTenantRepository.findByTenantSidAndUserSid(tenantSid, userSid);
        if (userInTenant != null) {
            this.userInTenantRepository.deleteById(userInTenant.getSid());
        }
    }

    @Override
    public boolean existsByUnionKey(long tenantSid, long userSid) {
        return this.userInTenantRepository.existsByTenantSidAndUserSid(tenantSid, userSid);
    }

    @Override
    public void enable(long tenantSid, long userSid) {
        // Enable and disable differ only in the flag value; both write through the repository's
        // save and skip unknown pairs.
        UserInTenant userInTenant =
                this.userInTenantRepository.findByTenantSidAndUserSid(tenantSid, userSid);
        if (userInTenant != null) {
            userInTenant.setDisabled(false);
            this.userInTenantRepository.save(userInTenant);
        }
    }

    @Override
    public void disable(long tenantSid, long userSid) {
        UserInTenant userInTenant =
                this.userInTenantRepository.findByTenantSidAndUserSid(tenantSid, userSid);
        if (userInTenant != null) {
            userInTenant.setDisabled(true);
            this.userInTenantRepository.save(userInTenant);
        }
    }

    @Override
    public void batchDisable(long tenantSid, List<Long> userSid) {
        // Loads only this tenant's rows whose user sid is in the list, so user sids without a
        // membership are skipped; for users 1, 2 and 3 where only 1 and 3 belong, two rows are
        // disabled.
        List<UserInTenant> userInTenant =
                this.userInTenantRepository.findByTenantSidAndUserSidIn(tenantSid, userSid);
        if (!userInTenant.isEmpty()) {
            userInTenant.forEach(a -> a.setDisabled(true));
            this.saveAll(userInTenant);
        }
    }

    @Override
    public List<UserInTenant> queryUserJoinedTenant(long userSid) {
        // 返回与user关联的租户
        return this.userInTenantRepository.findByUserSid(userSid);
    }

    @Override
    public void createUserInTenant(long tenantSid, long userSid, boolean userType) {
        // 查询是否已存在UserInTenant记录
        UserInTenant userInTenant = findByUnionKey(tenantSid, userSid);
        // An existing membership is left as it is, so a second call with a different userType
        // keeps the first value.
        if (userInTenant == null) {
            // 创建
            userInTenant = new UserInTenant();
            userInTenant.setTenantSid(tenantSid);
            userInTenant.setUserSid(userSid);
            userInTenant.setUserType(userType);
            this.create(userInTenant);
        }
    }

    @Override
    public void changeTenantVisibility(long tenantSid, long userSid, boolean tenantVisible) {
        // 从用户绑定的租户中匹配tenantSid,修改对应的visible
        UserInTenant userInTenant = this.findByUnionKey(tenantSid, userSid);
        if (userInTenant != null) {
            // 找到了就修改并更新
            userInTenant.setTenantVisible(tenantVisible);
            // Unlike enable and disable, this change is written through the inherited update
            // rather than the repository's save.
            this.update(userInTenant);
        }
    }
}
