package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.user.UpdatePasswordByAccountVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdatePasswordByIdVO;
import com.drarenor.dap.middleware.iam.entity.User;

public interface UpdatePasswordService {

    void updatePasswordByOldPassword(UpdatePasswordByIdVO body);

    void updatePasswordByVerificationCode(UpdatePasswordByAccountVO userVO);

    void updatePasswordCore(User user, Boolean changed, String passwordHash);
}
