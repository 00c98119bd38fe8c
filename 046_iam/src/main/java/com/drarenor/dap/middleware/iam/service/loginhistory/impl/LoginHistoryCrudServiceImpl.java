/*
 * Spring-managed LoginHistory persistence. The base entity-manager service runs its generic
 * operations through the repository returned by getRepository, and the one extra lookup goes
 * straight to that same repository.
 */
package com.drarenor.dap.middleware.iam.service.loginhistory.impl;

import com.drarenor.dap.middleware.iam.entity.LoginHistory;
import com.drarenor.dap.middleware.iam.repository.LoginHistoryRepository;
import com.drarenor.dap.middleware.iam.service.loginhistory.LoginHistoryCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class LoginHistoryCrudServiceImpl extends BaseEntityManagerService<LoginHistory> implements LoginHistoryCrudService {

    @Autowired
    private LoginHistoryRepository loginHistoryRepository;

    @Override
    protected JpaRepository getRepository() {
        return loginHistoryRepository;
    }

    @Override
    public List<LoginHistory> getLoginHistoryInfos(String userId, Boolean status) {
        // The status argument is passed as the repository query's disabled flag, so callers are
        // filtering on that column.
        return this.loginHistoryRepository.findByUserIdAndDisabled(userId, status);
    }
}
