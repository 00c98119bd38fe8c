package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.iam.domain.user.UpdatePasswordByAccountVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdateUserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoInTenantUpdateVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserUnfreezeDTO;
import com.drarenor.dap.middleware.iam.entity.User;

public interface UserBasicInfoUpdateService {

    long updateUser(UserInfo userInfo);

    User updateServiceCloudUser(UserInfo userInfo, User user);

    User create(UserInfo userInfo, Boolean enterprise);

    User create(UserInfo userInfo, Boolean enterprise,boolean isImport);

    void updateUserAllInfo(long tenantSid, UpdateUserBasicInfoVO userBasicInfoVO, boolean isCloud);

    void updateUserSimpleInTenant(long tenantSid, UserBasicInfoInTenantUpdateVO userBasicInfoVO);

    void updateUserMobilePhone(long userSid, UpdatePasswordByAccountVO updateInfo);

    void updateUserMobilePhone4CBM(long userSid, UpdatePasswordByAccountVO updateInfo);

    void updateUserEmail(long userSid, UpdatePasswordByAccountVO updateInfo);

    void updateUserEmail4CBM(long userSid, UpdatePasswordByAccountVO updateInfo);

    void unfreeze(UserUnfreezeDTO dto);

    void updateUserAgreeAgreement(long userSid, UpdatePasswordByAccountVO updateUserInfo);

    void updateDevAgreement(long userSid, UpdatePasswordByAccountVO updateUserInfo);
}
