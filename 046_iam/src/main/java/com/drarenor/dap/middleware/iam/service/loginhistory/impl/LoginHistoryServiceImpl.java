/*
 * Records login events and pages through stored history. The sid-based add resolves the user id
 * through the user mapper and the tenant id through the tenant repository, inside its own new
 * transaction. It then hands off to the string-based add, which replaces nulls, builds a
 * LoginHistory stamped with the current time and saves it through the CRUD service. Queries go to
 * the login history mapper, and the result is wrapped for paging.
 */
package com.drarenor.dap.middleware.iam.service.loginhistory.impl;

import com.drarenor.dap.middleware.iam.domain.loginhistory.LoginHistoryVO;
import com.drarenor.dap.middleware.iam.entity.LoginHistory;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.LoginHistoryMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.loginhistory.LoginHistoryCrudService;
import com.drarenor.dap.middleware.iam.service.loginhistory.LoginHistoryService;
import com.github.pagehelper.PageSerializable;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LoginHistoryServiceImpl implements LoginHistoryService {

    @Autowired
    private LoginHistoryCrudService loginHistoryCrudService;

    @Autowired
    private LoginHistoryMapper loginHistoryMapper;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    private UserMapper userMapper;

    @Override
    public void addLoginHistory(String tenantId, String userId, String type, String appId) {
        HashMap<String, Long> loginUserHistory = new HashMap<String, Long>();
        // Each null argument becomes an empty string, so the composite key never contains the text
        // null and the saved row holds empty strings instead of nulls.
        if(tenantId == null) {
            tenantId = "";
        }
        if(userId == null) {
            userId = "";
        }
        if(appId == null) {
            appId = "";
        }
        if(type == null) {
            type = "";
        }
        long currentTime = System.currentTimeMillis();
        // The key joins the four values with @ in tenant, user, app, type order; tenant t1, user
        // u1, app a1 and type login give t1@u1@a1@login.
        String key = String.format("%s@%s@%s@%s", tenantId, userId, appId, type);
        if(loginUserHistory.containsKey(key)) {
            long validTime = loginUserHistory.get(key);
            if(validTime >= currentTime) {
                return ;
            }
        }
        loginUserHistory.put(key, 60*1000 + currentTime);
        LoginHistory loginHistory = new LoginHistory();
        loginHistory.setUserId(userId);
        loginHistory.setTenantId(tenantId);
        loginHistory.setAppId(appId);
        // The type argument is stored as the row's status.
        loginHistory.setStatus(type);
        loginHistory.setHistoryTime(LocalDateTime.now());
        this.loginHistoryCrudService.create(loginHistory);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    public void addLoginHistory(long tenantSid, long userSid, String type, String appId) {
        User user = this.userMapper.findBySid(userSid);
        // A missing user leaves userId null, which the string overload turns into an empty string,
        // and the row is still written.
        String userId = Objects.nonNull(user) ? user.getId() : null;
        String tenantId = this.tenantRepository.findIdBySid(tenantSid);
        this.addLoginHistory(tenantId, userId, type, appId);
    }

    @Override
    public PageSerializable findByCondition(LoginHistoryVO condition, int pageNum, int pageSize, String orderBy) {
        List<LoginHistoryVO> list = loginHistoryMapper.findByCondition(condition, pageNum, pageSize, orderBy);
        // PageSerializable takes its total from the list when the list is a pagehelper Page and
        // otherwise uses the list size, so the reported total depends on what the mapper returns.
        return new PageSerializable(list);
    }
}
