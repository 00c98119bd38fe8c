/*
 * Declares one call that syncs tenant image information passed as a map.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import java.util.Map;

public interface RemoteImgService {
    /**
     * 同步租户图片
     * @param info
     */
    void updateTenantInfo(Map<String, Object> info);
}
