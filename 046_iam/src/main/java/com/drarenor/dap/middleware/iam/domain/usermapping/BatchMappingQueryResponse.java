/*
 * Carries the mapping query results for one application: an appId paired with its list of
 * UserMappingQueryResultVO entries.
 */
package com.drarenor.dap.middleware.iam.domain.usermapping;

import java.util.List;

/**
 * 批量用户映射
 *
 */
public class BatchMappingQueryResponse {
    //应用id
    private String appId;
    //用户映射查询结果
    private List<UserMappingQueryResultVO> verifyUserList;

    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getVerifyUserList. Neither argument is checked for null.
     */
    public BatchMappingQueryResponse(String appId, List<UserMappingQueryResultVO> verifyUserList) {
        this.appId = appId;
        this.verifyUserList = verifyUserList;
    }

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
     * @return verifyUserList
     */
    public List<UserMappingQueryResultVO> getVerifyUserList() {
        return verifyUserList;
    }

    /**
     * @param verifyUserList 要设置的 verifyUserList
     */
    public void setVerifyUserList(List<UserMappingQueryResultVO> verifyUserList) {
        this.verifyUserList = verifyUserList;
    }

}
