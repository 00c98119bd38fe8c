package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.user.UserBatchUpdateAuthorizationInfoVO;

public interface UserApplicationService {

    void batchAddApplication(String tenantId, String userId, UserBatchUpdateAuthorizationInfoVO apps);
}
