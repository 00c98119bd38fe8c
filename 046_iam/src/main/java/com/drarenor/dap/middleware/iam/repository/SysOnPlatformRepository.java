package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.SysOnPlatform;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

public interface SysOnPlatformRepository extends BaseEntityRepository<SysOnPlatform, Long> {

    List<SysOnPlatform> getBySysId(String sysId);

    /**
     * The batch form of getBySysId, one query for all the given sys ids.
     */
    List<SysOnPlatform> getBySysIdIn(List<String> sysIds);
}
