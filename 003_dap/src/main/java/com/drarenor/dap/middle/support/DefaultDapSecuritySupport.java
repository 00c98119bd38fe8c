/*
 * Supplies the default security hooks by handing each step to the injected DapHttpService.
 * getLoginUser and getLoginSys both parse the request through tokenAnalyze. getLoginUser also
 * stores the resolved system in the context returned by AppAuthContextHolder.getContext(), so that
 * system is available to code that reads the context later. The two ram checks pass a RequestInfo
 * or the raw request to baseAnalyze or accessAnalyze. addCustomFilter places a token filter ahead
 * of Spring's username/password filter and gives that filter this instance.
 */
package com.drarenor.dap.middle.support;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.LoginInfo;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;
import com.drarenor.dap.middleware.auth.filter.DapTokenAuthenticationFilter;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.support.DapSecuritySupport;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class DefaultDapSecuritySupport implements DapSecuritySupport {

    private static final Logger logger = LoggerFactory.getLogger(DefaultDapSecuritySupport.class);

    private static final ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    @Autowired
    protected DapEnv dapEnv;

    @Autowired
    protected DapHttpService dapHttpService;

    public DefaultDapSecuritySupport() {
    }

    /**
     * For subclasses built with their settings; IAM is called through {@link DapHttpService}, which
     * has its own RestTemplate.
     */
    public DefaultDapSecuritySupport(DapEnv dapEnv, RestTemplate restTemplate) {
        // Only dapEnv is assigned here, and restTemplate is not kept. dapHttpService must still be
        // injected before getLoginUser, getLoginSys or either ram check runs, because each of them
        // dereferences it.
        this.dapEnv = dapEnv;
    }

    @Override
    public DapEnv getDapEnv() {
        return dapEnv;
    }

    @Override
    public String[] getWhiteList() {
        // A new empty array is built on each call, so this class adds no paths to the general
        // whitelist.
        return new String[]{};
    }

    @Override
    public List<String> getAppTokenWhiteList() {
        // A fresh mutable list is built on each call, so a caller can add to it without affecting
        // later calls. "/env" is the only path exempted from the app token check.
        List<String> noCheck = new ArrayList<>();
        noCheck.add("/env");
        return noCheck;
    }

    @Override
    public AuthoredUser getLoginUser(HttpServletRequest request, String userToken) {
        //1. 解析token获取当前登录用户
        LoginInfo loginInfo = dapHttpService.tokenAnalyze(request);
        // The userToken argument is not read; the token is taken from the request itself. Unlike
        // getLoginSys, this method also writes the system into the shared context.
        AppAuthContextHolder.getContext().setAuthoredSys(loginInfo.getSys());
        return loginInfo.getAuthoredUser();
    }

    @Override
    public AuthoredSys getLoginSys(HttpServletRequest request, String appId) {
        //1. 解析token获取当前登录应用
        LoginInfo loginInfo = dapHttpService.tokenAnalyze(request);
        return loginInfo.getSys();
    }

    @Override
    public void ramCheckV1(RequestInfo requestInfo) {
        //1. 解析本地资源与权限
        dapHttpService.baseAnalyze(requestInfo);
    }

    @Override
    public void ramCheckV2(HttpServletRequest request) {
        //1. 解析本地资源与权限
        dapHttpService.accessAnalyze(request);
    }

    @Override
    public void addCustomFilter(HttpSecurity http, AuthenticationManager authenticationManager) throws Exception {
        // The filter is added before UsernamePasswordAuthenticationFilter in the chain and
        // receives this support instance together with the authentication manager.
        http.addFilterBefore(new DapTokenAuthenticationFilter(authenticationManager, this), UsernamePasswordAuthenticationFilter.class);
    }
}
