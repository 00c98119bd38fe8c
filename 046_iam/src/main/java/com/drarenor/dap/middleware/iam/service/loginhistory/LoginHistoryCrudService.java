/*
 * Contract for LoginHistory persistence: it inherits the generic entity-manager operations and
 * adds one lookup of a user's history rows.
 */
package com.drarenor.dap.middleware.iam.service.loginhistory;

import com.drarenor.dap.middleware.iam.entity.LoginHistory;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

public interface LoginHistoryCrudService extends EntityManagerService<LoginHistory> {
    List<LoginHistory> getLoginHistoryInfos(String userId, Boolean status);
}
