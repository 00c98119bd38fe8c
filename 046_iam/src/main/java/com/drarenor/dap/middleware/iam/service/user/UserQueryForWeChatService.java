package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

public interface UserQueryForWeChatService {

    IamAuthoredUser getIamAuthoredUser(String openId, AuthoredDevice device);
}
