package com.drarenor.dap.middleware.lmc.support.remote.thirdparty;

import com.drarenor.dap.middleware.lmc.entity.logsetting.AppSetting;

import java.util.List;

/**
 * 远程lmc服务接口
 *
 */
public interface RemoteLmcService {

  /**
   * 从相应的lmc服务中获取需要同步的配置
   *
   * @param lmcUri lmc服务地址
   */
  List<AppSetting> getAppSettings(String lmcUri);

}
