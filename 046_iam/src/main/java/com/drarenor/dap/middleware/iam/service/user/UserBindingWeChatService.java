package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.user.UserBindingWeChatVO;

public interface UserBindingWeChatService {

    /**
     * Binds a WeChat open id to the account of the telephone number, once the number's
     * verification code is right; an account that held the open id before loses it.
     */
    void bindingWeChat(UserBindingWeChatVO userBindingWeChatVO);
}
