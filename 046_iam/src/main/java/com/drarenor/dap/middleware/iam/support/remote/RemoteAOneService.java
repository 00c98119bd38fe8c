package com.drarenor.dap.middleware.iam.support.remote;

import java.util.Map;

/**
 * AOne鉴权服务接口
 */
public interface RemoteAOneService {

    /**
     * 强模式认证
     * @param enterpriseId
     * @return
     */
    Map<String, Object> authenticationEnterprise(String enterpriseId);

}
