/*
 * Authenticates requests that carry an OAuth access token in a servlet filter. The token is read
 * from the configured OAuth header, or from the authorization header when that one is empty.
 * Requests with no token, or with a value containing "Basic", pass through untouched. Otherwise
 * the user resolved through AuthoredUserService is stored as a request attribute, in the Spring
 * Security context and in AppAuthContextHolder, before the chain continues.
 */
package com.drarenor.dap.middleware.iam.support.auth.filter;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthenticationToken;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.util.StringUtils;

/**
 * Oauth登录认证, 添加过滤器
 *
 */
public class OauthAccessTokenAuthenticationFilter extends BasicAuthenticationFilter {

    /**
     * Resolves a token string plus the request into the authenticated user.
     */
    private AuthoredUserService authoredUserService;

    public OauthAccessTokenAuthenticationFilter(
            AuthenticationManager authenticationManager,
            AuthoredUserService authoredUserService
    ) {
        // The AuthenticationManager is only handed to BasicAuthenticationFilter; the token path
        // below never uses it.
        super(authenticationManager);
        this.authoredUserService = authoredUserService;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
        // The dedicated OAuth header takes priority, and "authorization" is a fallback only when
        // it is null or empty.
        String accessToken = StringUtils.isEmpty(request.getHeader(GlobalConstants.HTTP_HEADER_OAUTH_ACCESS_TOKEN_KEY))
                ? request.getHeader("authorization")
                : request.getHeader(GlobalConstants.HTTP_HEADER_OAUTH_ACCESS_TOKEN_KEY);

        if (StringUtils.isEmpty(accessToken)) {
            chain.doFilter(request, response);
            return;
        }

        // Any value containing "Basic" (for example "Basic dXNlcg==") is left for other
        // authentication, so no user is set here.
        if(accessToken.contains("Basic")){
            chain.doFilter(request, response);
            return;
        }

        // Every "Bearer" substring is removed before trimming, so "Bearer abc123" becomes
        // "abc123"; a value without it is used as given.
        accessToken = accessToken.contains("Bearer") ? accessToken.replace("Bearer", "").trim() : accessToken;

        IamAuthoredUser iamAuthoredUser = authoredUserService.getOauthUser(accessToken, request);
        // The token is built with null credentials, so the user object alone carries the identity
        // downstream.
        IamAuthenticationToken authentication = new IamAuthenticationToken(iamAuthoredUser, null);

        //将认证信息记录至request attribute上
        request.setAttribute("digi-middleware-auth-user-data", authentication.getDetails());

        //设置用于框架上下文的用户信息
        SecurityContextHolder.getContext().setAuthentication(authentication);
        //设置用于服务运行上下文的用户信息
        AppAuthContextHolder.getContext().setAuthoredUser(authentication.getUser());

        // The chain continues only after both contexts are populated, so later filters and
        // controllers see the user.
        chain.doFilter(request, response);
    }
}
