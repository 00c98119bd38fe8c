package com.drarenor.dap.middleware.support;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;
import com.drarenor.dap.middleware.domain.DapEnv;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;

/**
 * 安全認證支援
 */
public interface DapSecuritySupport {

    /**
     *  DAP 環境支援
     * @return DAP 環境
     */
    DapEnv getDapEnv();

    /**
     * 白名單
     */
    String[] getWhiteList();

    /**
     * app-token 白名單
     */
    List<String> getAppTokenWhiteList();

    /**
     * 登入用戶處理
     */
    AuthoredUser getLoginUser(HttpServletRequest request, String token);

    /**
     * 登入系統處理
     */
    AuthoredSys getLoginSys(HttpServletRequest request, String actoken);

     /**
     * RAM 資源驗證
     *
     * @param request httpServlet
     */
    void ramCheckV2(HttpServletRequest request);

    /**
     * RAM 資源驗證
     *
     * @param request request
     */
    void ramCheckV1(RequestInfo request);

    /**
     * 服務使用者驗證
     *
     * @param request httpServlet
     */
    void serviceCheck(HttpServletRequest request);

    /**
     * Anonymous User
     *
     * @return user
     */
    default AuthoredUser anonymous() {
        // Returns a fresh AuthoredUser each call, so callers may modify it without affecting
        // others.
        return new AuthoredUser();
    }

    /**
     * Custom work before token processing
     *
     * @param request request
     * @param response response
     */
    default void preProcessToken(HttpServletRequest request, HttpServletResponse response) {
    }

    /**
     * Custom work after token processing
     *
     * @param request request
     * @param response response
     */
    default void postProcessToken(HttpServletRequest request, HttpServletResponse response) {
    }

    /**
     * Custom work after token processing
     *
     * @param request request
     * @param response response
     */
    default void afterProcessToken(HttpServletRequest request, HttpServletResponse response) {
    }

    /**
     * 自定義 http 過濾器
     * @param http http
     * @param authenticationManager authenticationManager
     * @throws Exception error
     */
    default void addCustomFilter(
            HttpSecurity http, AuthenticationManager authenticationManager
    ) throws Exception {
    }
}
