/*
 * Sends login and logout events to the remote LMC log service, but only when the lmcLogEnabled
 * property is true. After a successful token generation, the login advice sends the user, client
 * IP, token and agent user id. When the login carries a gclid, it also records the channel in the
 * login history store on a task executor thread. The logout advice sends the user, app, IP and
 * clearAll flag. Both advices read the client IP from the current servlet request and log any
 * failure instead of propagating it.
 */
package com.drarenor.dap.middleware.iam.support.aspect;

import cn.hutool.extra.servlet.ServletUtil;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.LoginHistory;
import com.drarenor.dap.middleware.iam.service.loginhistory.LoginHistoryCrudService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.remote.RemoteLMCService;
import com.drarenor.dap.middleware.util.NetUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Component
public class LoginHistoryAspect {

    private static final Logger logger = LoggerFactory.getLogger(LoginHistoryAspect.class);

    @Autowired
    private RemoteLMCService remoteLMCService;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private LoginHistoryCrudService loginHistoryCrudService;
    @Autowired
    private ThreadPoolTaskExecutor dapTaskExecutor;

    /**
     * obj is the value that generate returned; it is cast to IamAuthoredUser, whose token and
     * agent user id go into the log.
     */
    @AfterReturning(value = "execution(public * com.drarenor.dap.middleware.iam.service.login.impl.AuthoredLoginUserServiceImpl.generate(..))", returning = "obj")
    public void loginHistory2(JoinPoint joinPoint, Object obj){

        // A null or false flag disables logging; only Boolean.TRUE lets the advice proceed.
        if(!Boolean.TRUE.equals(envProperties.getLmcLogEnabled())){
            return;
        }
        try {
            Object[] args = joinPoint.getArgs();
            // Guards the cast below: without a LoginUser as the first argument, nothing is logged.
            if (args.length<1 || !(args[0] instanceof  LoginUser)){
                return;
            }
            LoginUser loginUser = (LoginUser) args[0];
            // Outside a servlet request thread there are no request attributes; requireNonNull
            // then throws, and the catch logs it.
            HttpServletRequest request = ((ServletRequestAttributes)Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
            // The client IP is looked up through the header names listed in NetUtils.HEADERS.
            String ip = ServletUtil.getClientIPByHeader(request,NetUtils.HEADERS);
            IamAuthoredUser authoredUser = (IamAuthoredUser) obj;
            remoteLMCService.addLoginLog(loginUser,ip,authoredUser.getToken(),authoredUser.getAgentUserId());
            // 记录曾经登录的渠道
            if (StringUtils.hasText(loginUser.getGclid())) {
                // The history is saved on the executor so the login does not wait for it; an
                // exception inside the task is not caught by this try block.
                dapTaskExecutor.execute(() ->
                        recordLoginExpandInfo(loginUser)
                );
            }
        } catch(Exception e) {
            logger.error(e.getMessage(),e);
        }
    }

    /**
     * Every returned history entry is marked disabled, and a new entry is appended with the gclid,
     * user, app, tenant and current time.
     */
    protected void recordLoginExpandInfo(LoginUser loginUser) {
        List<LoginHistory> loginHistories = loginHistoryCrudService.getLoginHistoryInfos(loginUser.getUserId(), false);
        if (!CollectionUtils.isEmpty(loginHistories)) {
            // 将上次登录渠道设置为无效
            loginHistories.forEach(h -> h.setDisabled(true));
        }
        LoginHistory loginHistory = new LoginHistory();
        loginHistory.setGclid(loginUser.getGclid());
        loginHistory.setUserId(loginUser.getUserId());
        loginHistory.setHistoryTime(LocalDateTime.now());
        loginHistory.setAppId(loginUser.getSysId());
        loginHistory.setTenantId(loginUser.getTenantId());
        loginHistories.add(loginHistory);
        // The old entries are saved together with the new one, so their disabled flag is persisted
        // in the same call.
        loginHistoryCrudService.saveAll(loginHistories);
    }

    /**
     * args(...) binds the three parameters by name, so only the logout overload with exactly these
     * parameter types is intercepted.
     */
    @AfterReturning("execution(public * com.drarenor.dap.middleware.iam.service.login.AuthoredUserService.logout" +
            "(com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser,String,boolean)) &&" +
            " args(authoredUser,appId,clearAll)")
    public void logoutHistory(IamAuthoredUser authoredUser,String appId,boolean clearAll){

        if(!Boolean.TRUE.equals(envProperties.getLmcLogEnabled())){
            return;
        }
        try {
            // A null user skips the remote call entirely.
            if (authoredUser!=null){
                HttpServletRequest request = ((ServletRequestAttributes)Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
                String ip = ServletUtil.getClientIPByHeader(request,NetUtils.HEADERS);
                remoteLMCService.addLogoutLog(authoredUser,appId,ip,clearAll);
            }
        } catch(Exception e) {
            logger.error(e.getMessage(),e);
        }
    }
}
