/*
 * Holds an identity id, an account and a list of user ids to check; valid() checks that all three
 * are present and caps the list at 200 entries.
 */
package com.drarenor.dap.middleware.iam.domain.request;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.util.AssertUtils;

import java.util.List;

import org.springframework.util.CollectionUtils;

public class BatchQueryMappedAppUserRequest {

    private String identityId;
    private String account;
    private List<String> verifyUserIdList;

    /**
     * Checks run in order and the first failure throws. identityId and account go through
     * paramHasText. A null or empty id list fails with PARAM_EMPTY naming verifyUserIdList. The
     * size check then allows 200 entries and rejects 201 with IAM_QUERY_TOO_MANY, passing "200" as
     * the message argument.
     */
    public void valid() {
        AssertUtils.paramHasText(identityId, "identityId");
        AssertUtils.paramHasText(account, "account");
        if (CollectionUtils.isEmpty(verifyUserIdList)) {
            throw new BusinessException(CommonErrorCode.PARAM_EMPTY, new Object[]{"verifyUserIdList"});
        }
        AssertUtils.isTrue(verifyUserIdList.size() <= 200, I18nError.IAM_QUERY_TOO_MANY, new Object[]{"200"});
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public List<String> getVerifyUserIdList() {
        return verifyUserIdList;
    }

    public void setVerifyUserIdList(List<String> verifyUserIdList) {
        this.verifyUserIdList = verifyUserIdList;
    }
}
