package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.user.ActivateUserVO;
import com.drarenor.dap.middleware.iam.domain.user.RegisterUserVO;
import com.drarenor.dap.middleware.iam.domain.user.WeChatRegisterUserVO;

public interface RegisterService {

    void registerByTelephoneVerifyCode(RegisterUserVO userVO);

    void registerByEmailVerifyCode(RegisterUserVO userVO);

    void registerByEmailActivationLink(RegisterUserVO userVO);

    void registerWithoutVerifyCode(RegisterUserVO userVO);

    void applyActivate(String account);

    void activateUser(ActivateUserVO userVO);

    void registerByWeChat(WeChatRegisterUserVO weChatRegisterUserVO);

    void registerUser(RegisterUserVO body);
}
