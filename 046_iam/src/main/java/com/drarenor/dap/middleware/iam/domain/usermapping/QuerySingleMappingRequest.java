/*
 * Request for a single user mapping lookup, holding a temporary user id, an application id and an
 * account. valid() checks the two ids and leaves account optional.
 */
package com.drarenor.dap.middleware.iam.domain.usermapping;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;

import org.springframework.util.StringUtils;

/**
 * 用户映射
 *
 */
public class QuerySingleMappingRequest {
    //用户id（临时用户id）
    private String verifyUserId;
    //中台用户系统标识
    private String appId;
    //用户账号
    private String account;

    /**
     * @return appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @param appId 要设置的 appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * @return verifyUserId
     */
    public String getVerifyUserId() {
        return verifyUserId;
    }

    /**
     * @param verifyUserId 要设置的 verifyUserId
     */
    public void setVerifyUserId(String verifyUserId) {
        this.verifyUserId = verifyUserId;
    }

    /**
     * @return account
     */
    public String getAccount() {
        return account;
    }

    /**
     * @param account 要设置的 account
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Checks verifyUserId first and appId second, and throws on the first one that is null, empty
     * or only whitespace, passing the field name as the message argument. For example, a
     * verifyUserId of "  " raises IAM_PARAM_FIELD_MISS with "verifyUserId" even if appId is also
     * missing. account is not checked.
     */
    public void valid() {
        if(!StringUtils.hasText(verifyUserId)){
            throw new BusinessException(I18nError.IAM_PARAM_FIELD_MISS, new Object[]{"verifyUserId"});
        }
        if(!StringUtils.hasText(appId)){
            throw new BusinessException(I18nError.IAM_PARAM_FIELD_MISS, new Object[]{"appId"});
        }
    }
}
