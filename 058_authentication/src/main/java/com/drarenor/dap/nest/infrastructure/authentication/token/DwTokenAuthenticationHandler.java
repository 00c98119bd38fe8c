/*
 * Adapter contract for token validation, which DwTokenAuthentication calls through apply.
 * Implementors turn a token into a result with validate and copy that result into the context
 * entity with setContext. apply reads the token from the current DwAuthenticationContext and
 * rejects a blank one with code 400. It then validates the token, fills the entity and stores it
 * back into the context. setTokenNames writes the token header names into a static field of
 * DwAuthenticationContextEntity, so every handler shares the same list.
 */
package com.drarenor.dap.nest.infrastructure.authentication.token;

import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContext;
import com.drarenor.dap.nest.infrastructure.common.authentication.DwAuthenticationContextEntity;
import com.drarenor.dap.nest.kernel.core.config.DwProperty;
import com.drarenor.dap.nest.kernel.core.util.DwStringUtil;
import com.drarenor.dap.nest.kernel.core.util.datastructure.DwCollectionUtil;
import com.drarenor.dap.nest.kernel.meta.exception.DwException;

import java.util.Arrays;

/**
 * token认证的适配器。
 * <p>
 * setContext方法 设置认证内容信息{@link DwAuthenticationContextEntity}。<br>
 * validate方法 验证传入的token值，并返回目标类型对象。<br>
 * setTokenNames方法 若入参值为空，则从属性dw.authentication.tokenNames读取，默认为：token，digi-middleware-auth-user。
 */
public interface DwTokenAuthenticationHandler<AuthRsp> {

    /**
     * 执行认证
     *
     * @param token
     * @return
     * @throws DwException
     */
    AuthRsp validate(String token) throws DwException;

    /**
     * 拼装认证结果
     *
     * @param infrastructureContext
     * @param authResult
     */
    void setContext(DwAuthenticationContextEntity infrastructureContext, AuthRsp authResult);

    /**
     * 执行前提：token值非空
     *
     * @throws Throwable
     */
    default void apply() throws Throwable {
        DwAuthenticationContextEntity authContextEntity = DwAuthenticationContext.getInstance().get();
        String token = authContextEntity == null ? null : authContextEntity.getToken();
        // The check runs before validate, so implementations never receive a blank token.
        if (DwStringUtil.isSafeEmpty(token))
            throw new DwException().buildCode("400")
                    .buildCodeMsg(String.format("input authentication token is null or empty"));

        // If validate throws, the exception propagates and the stored context is left unchanged.
        AuthRsp authRsp = validate(token);
        if (authContextEntity == null) {
            authContextEntity = new DwAuthenticationContextEntity();
        }
        setContext(authContextEntity, authRsp);
        // The filled entity is written back so code that reads the context later sees the
        // authentication result.
        DwAuthenticationContext.getInstance().set(authContextEntity);
    }

    /**
     * 设置以什么样的名称获取token值
     *
     * @param tokenNames
     */
    default void setTokenNames(String[] tokenNames) {
        //从属性值中取获取；若有相关的设置，需要重写当前方法
        if (DwCollectionUtil.isEmpty(tokenNames)) {
            String tokeNamesStr = DwProperty.get("dw.authentication.tokenNames",
                    "token,digi-middleware-auth-user");
            // For example, "token, x-auth" becomes ["token", "x-auth"], because each name is
            // trimmed.
            DwAuthenticationContextEntity.tokenNames = Arrays.stream(tokeNamesStr.split(",")).map(String::trim).toArray(String[]::new);
        } else {
            // The caller's array is stored as given, with no trimming.
            DwAuthenticationContextEntity.tokenNames = tokenNames;
        }
    }
}
