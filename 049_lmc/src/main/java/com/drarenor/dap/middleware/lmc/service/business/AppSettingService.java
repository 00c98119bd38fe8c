/*
 * Contract for per-app settings: saving a checked default AppSetting, deletion by app id, cache
 * clearing, index creation and log counts.
 */
package com.drarenor.dap.middleware.lmc.service.business;

import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;

import java.util.Map;

public interface AppSettingService {

    AppSetting checkAndSaveDefaultAppSetting(String appId);

    void deleteByAppId(String appId);

    void deleteAllCache();

    void createIndex();

    Map<String, Object> getLogsCount();
}
