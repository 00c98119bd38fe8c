/*
 * Base class for database upgrade steps. It gives subclasses an injected JdbcTemplate and decides
 * whether the subclass's version lies in a requested upgrade range. Its before and after hooks do
 * nothing unless a subclass overrides them, and toString reports the version.
 */
package com.drarenor.dap.middleware.service.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.service.UpdateDatabaseService;
import com.drarenor.dap.middleware.support.upgrade.VersionVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class AbstractUpdateDatabaseService implements UpdateDatabaseService {

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Override
    public boolean support(String startVersion, String endVersion) {
        int start = VersionVO.getVersion(startVersion);
        int end = VersionVO.getVersion(endVersion);
        int version = VersionVO.getVersion(this.version());
        if (end < start) {
            throw new BusinessException(String.format("开始版本号[%s]高于结束版本号[%s]", startVersion, endVersion));
        }
        // The range is open at the start and closed at the end: if start maps to 100 and end to
        // 120, a step at 100 is excluded and one at 120 is included. An equal start and end select
        // no step, and an end below the start throws.
        return version > start && version <= end;
    }

    @Override
    public void before() {

    }

    @Override
    public void after() {

    }

    @Override
    public String toString() {
        return "version: " + version();
    }
}
