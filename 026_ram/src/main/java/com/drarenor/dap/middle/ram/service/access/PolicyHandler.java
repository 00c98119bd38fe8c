package com.drarenor.dap.middle.ram.service.access;

import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middleware.auth.AppAuthContext;

import javax.servlet.http.HttpServletRequest;

/**
 * 策略处理器
 *
 * @see PolicyTypeChain
 */
public interface PolicyHandler {

    /**
     * 查询是否符合匹配的策略，符合则返回具体的 Result。
     * <p>
     * 拒绝访问资源: {@link com.drarenor.dap.middle.ram.domain.enums.EffectType#DENY},
     * 放过访问资源: {@link com.drarenor.dap.middle.ram.domain.enums.EffectType#ALLOW}.
     * <p>
     * 注意<b>隐式拒绝</b>仅作为策略校验的中间结果，并不会由此返回给调用者。
     * 仅用于筛选策略周期中是否结束，请注意是否有别的条件是 DENY,
     * 若有 DENY 则直接 return。
     *
     * @param appAuthContext 鉴权自定义参数
     * @param request        http请求中的request
     * @return 是否符合匹配的策略，符合 {@link com.drarenor.dap.middle.ram.domain.enums.EffectType},
     * 不符合 {@link ResultType#IMPLICIT_DENY}.
     */
    default ResultType matches(AppAuthContext appAuthContext, HttpServletRequest request) {
        // Handlers that do not override this never decide anything; returning IMPLICIT_DENY lets
        // the chain move on to the next handler.
        return ResultType.IMPLICIT_DENY;
    }

}
