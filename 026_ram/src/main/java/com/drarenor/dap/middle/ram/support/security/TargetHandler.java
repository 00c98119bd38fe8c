package com.drarenor.dap.middle.ram.support.security;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middle.ram.domain.request.AccessInfo;
import com.drarenor.dap.middle.ram.domain.request.AccessResult;

/**
 * Checks one resource, identified by type and id, for the request; the default defers to the
 * following target.
 */
public interface TargetHandler<T extends AccessInfo> {

    /**
     * 访问处理
     * @param targetType 资源类型
     * @param targetId 资源标识
     * @param request 请求参数
     * @return 访问结果
     */
    default AccessResult handle(TargetType targetType, String targetId, T request) {
        return AccessResult.next();
    }
}
