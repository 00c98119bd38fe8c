/*
 * Gives every upgrade step empty before and after hooks and decides, from the version that step
 * reports, whether it falls inside a requested upgrade range. Subclasses supply version() and
 * update().
 */
package com.drarenor.dap.middleware.lmc.support.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.service.UpdateDatabaseService;
import com.drarenor.dap.middleware.support.upgrade.VersionVO;

/**
 * @Description 升级数据库执行处理器
 */
public abstract class AbstractLmcUpdateDatabaseService implements UpdateDatabaseService {

    /**
     * 缺省的前置数据处理， 不需要的话不用空实现即可
     */
    @Override
    public void before() {

    }

    /**
     * 缺省的后置数据处理， 不需要的话不用空实现即可
     */
    @Override
    public void after() {

    }

    /**
     * After VersionVO.getVersion turns each string into an int, a step applies only inside the
     * half-open range (start, end]. With start 10 and end 20, steps at 11 to 20 run and a step at
     * 10 does not. An end below start throws, and equal start and end select nothing.
     */
    @Override
    public boolean support(String startVersion, String endVersion) {
        int start = VersionVO.getVersion(startVersion);
        int end = VersionVO.getVersion(endVersion);
        int version = VersionVO.getVersion(version());
        if (end < start) {
            throw new BusinessException(String.format("开始版本号[%s]高于结束版本号[%s]", startVersion, endVersion));
        }
        return version > start && version <= end;
    }
}
