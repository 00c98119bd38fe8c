package com.drarenor.dap.middle.ram.service.access.policy;

import com.drarenor.dap.middle.ram.domain.enums.ResultType;
import com.drarenor.dap.middle.ram.service.access.PolicyHandler;
import com.drarenor.dap.middle.ram.service.core.RamCoreService;

import javax.servlet.http.HttpServletRequest;

/**
 * 策略处理器
 *
 * @see com.drarenor.dap.middle.ram.service.access.PolicyTypeChain
 *
 */
public abstract class PolicyFilterHandler implements PolicyHandler {
	
    /**
     * This is null when the no-arg constructor is used, so subclasses built that way must not
     * touch it unless it is set some other way.
     */
    protected RamCoreService ramCoreService;
    
    public PolicyFilterHandler() {
    	
    }
    
    public PolicyFilterHandler(RamCoreService ramCoreService) {
    	this.ramCoreService = ramCoreService;
    }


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
     * @param targetType 资源类型
     * @param targetId   具体资源
     * @param request    http请求中的request
     * @return 是否符合匹配的策略，符合 {@link com.drarenor.dap.middle.ram.domain.enums.EffectType},
     * 不符合 {@link ResultType#IMPLICIT_DENY}.
     */
    public ResultType matches(String targetType, String targetId, HttpServletRequest request) {
        // This overload takes a target type and id instead of the auth context. The chain never
        // calls it. Subclasses that do not override it always get IMPLICIT_DENY.
        return ResultType.IMPLICIT_DENY;
    }
}
