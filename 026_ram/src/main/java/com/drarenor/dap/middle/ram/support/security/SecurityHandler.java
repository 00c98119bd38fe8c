/*
 * One step of a PolicyChain; the default handle returns AccessResult.next(), so an implementer
 * overrides it only to decide a request.
 */
package com.drarenor.dap.middle.ram.support.security;

import com.drarenor.dap.middle.ram.domain.request.AccessInfo;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;

public interface SecurityHandler<T extends AccessInfo> {

    /**
     * 访问处理
     * @param request 请求参数
     * @return 访问结果
     */
    default AccessResult handle(T request) {
        return AccessResult.next();
    }
}
