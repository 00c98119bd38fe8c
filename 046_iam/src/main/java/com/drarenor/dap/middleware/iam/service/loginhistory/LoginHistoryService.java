/*
 * Contract for recording a login event, either by string ids or by numeric sids that are resolved
 * to ids, and for paged queries over stored history.
 */
package com.drarenor.dap.middleware.iam.service.loginhistory;

import com.drarenor.dap.middleware.iam.domain.loginhistory.LoginHistoryVO;
import com.github.pagehelper.PageSerializable;

public interface LoginHistoryService {

    void addLoginHistory(String tenantId, String userId, String type, String appId);

    void addLoginHistory(long tenantSid, long userSid, String type, String appId);

    PageSerializable findByCondition(LoginHistoryVO conditinos, int pageNum, int pageSize, String orderBy);
}
