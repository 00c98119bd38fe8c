package com.drarenor.dap.middleware.boss.mapper;

import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * BOSS的用户查询（SQL在BossUserMapper.xml）
 */
public interface BossUserMapper {

    List<User> getUsersWithPage(@Param("params") UserConditionVO params, @Param("pageNum") int pageNum, @Param("pageSize") int pageSize);

    /**
     * Super-admin emails across all the listed tenants, which are given by id.
     */
    List<String> getTenantIdsSuperAdminEmails(@Param("tenantIds") List<String> tenantIds);

    /**
     * Same, for a single tenant given by its sid instead of its id.
     */
    List<String> getTenantIdSuperAdminEmails(@Param("tenantSid") long tenantSid);
}
