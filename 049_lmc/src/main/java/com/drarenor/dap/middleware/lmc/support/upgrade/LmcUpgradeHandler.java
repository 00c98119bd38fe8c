/*
 * Runs database upgrades. check validates a requested range and, unless the range is forced,
 * rejects it when the recorded database version already reaches the end. upgrade walks the
 * injected UpdateDatabaseService list in order and runs before, update and after on each step
 * whose support accepts the range. It returns one UpgradeVO per executed step, holding its elapsed
 * milliseconds, its version and its class name. The recorded version comes from findLatestVersion,
 * which here returns null, and a null record lets check pass.
 */
package com.drarenor.dap.middleware.lmc.support.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.service.UpdateDatabaseService;
import com.drarenor.dap.middleware.support.upgrade.UpgradeHandler;
import com.drarenor.dap.middleware.support.upgrade.UpgradeVO;
import com.drarenor.dap.middleware.support.upgrade.Version;
import com.drarenor.dap.middleware.support.upgrade.VersionVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description checker
 */
@Component
public class LmcUpgradeHandler implements UpgradeHandler {

    private final static Logger logger = LoggerFactory.getLogger(LmcUpgradeHandler.class);


    private final List<UpdateDatabaseService> updateDatabaseServices;

    public LmcUpgradeHandler(List<UpdateDatabaseService> updateDatabaseServices) {
        this.updateDatabaseServices = updateDatabaseServices;
    }

    private void createTableVersion() {
        // 创建表
    }

    @Override
    public void check(VersionVO version) {
        version.checkValid();
        // 不是强制升级,检查数据库是否大于要升级的版本号
        if (!version.isForce()) {
            checkFirstUpgrade(version.getEndVersion());
        }
    }

    /**
     * Throws when the recorded version is at or above endVersion, for example recorded 20 against
     * end 20. A null record skips the comparison.
     */
    private void checkFirstUpgrade(String endVersion) {
        Version version = findLatestVersion();
        if (version != null) {
            int current = VersionVO.getVersion(version.getMiddlewareVersion());
            int end = VersionVO.getVersion(endVersion);
            if (current >= end) {
                throw new BusinessException(String.format("数据库版本[%s]大于等于当前升级版本[%s]，请勿重复升级", version.getMiddlewareVersion(), endVersion));
            }
        }
    }

    @Override
    public List<Object> upgrade(String startVersion, String endVersion) {
        List<Object> upgrades = new ArrayList<>();
        createTableVersion();
        Iterator<UpdateDatabaseService> serviceIterator = updateDatabaseServices.iterator();
        while (serviceIterator.hasNext()) {
            UpdateDatabaseService currentService = serviceIterator.next();

            // An exception from before, update or after propagates out of the loop, so later steps
            // are not run and no result list is returned.
            if (currentService.support(startVersion, endVersion)) {
                long startTime = System.currentTimeMillis();
                // 执行update
                currentService.before();
                currentService.update();
                currentService.after();
                long upgradeTime = System.currentTimeMillis() - startTime;
                // The elapsed time covers both hooks and update, and the class name identifies
                // which step produced the entry.
                upgrades.add(new UpgradeVO(upgradeTime, currentService.version(), currentService.getClass().getName()));
            }
        }

        return upgrades;
    }

    @Override
    public Version findLatestVersion() {
        return null;
    }

    private void save(int oldVersion, String middlewareVersion, long executionTime) {

    }
}
