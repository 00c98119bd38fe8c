package com.drarenor.dap.middleware.iam.support.validate;

import com.drarenor.dap.middleware.iam.domain.dev.DevActionVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevModuleVO;
import com.drarenor.dap.middleware.iam.domain.user.DingTalkImportInfo;
import com.drarenor.dap.middleware.iam.domain.user.RegisterUserVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdateUserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAuthDO;

/**
 * Input checks of several areas; every method returns nothing, so a caller learns of a refusal
 * only through an exception.
 */
public interface OtherValidateService {

    /**
     * Overloaded with checkParam(GoodsAuthDO); the two share only the name.
     */
    void checkParam(long tenantSid, long userSid);

    void checkInvitedParam(InvitedUserHistory history, long userSid, User user, Tenant tenant);

    /**
     * tenantSid is a boxed Long here, unlike the primitive sids of checkParam.
     */
    void verifyUserBasicInfoVO(Long tenantSid, UpdateUserBasicInfoVO userBasicInfoVO);

    void verifyUserProperties(UserInfo body, User user, boolean isCreate);

    void verifyRegisterBody(RegisterUserVO body, boolean checkVerificationCode, boolean checkTelephone, boolean checkEmail);

    /**
     * batchAuths is a boxed Boolean, so it may arrive as null.
     */
    void checkOAuthImportUserInfo(DingTalkImportInfo userImportInfo, Boolean batchAuths);

    void addDevModuleCheck(DevModuleVO devModuleVO);

    void addDevActionCheck(DevActionVO devActionVO);

    void checkParam(GoodsAuthDO goodsAuthDO);

    void checkInsideEmail(String email);
}
