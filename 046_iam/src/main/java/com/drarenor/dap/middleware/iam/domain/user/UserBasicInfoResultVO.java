/*
 * Pairs a list of user basic-info records with a totalCount. The class does not tie that count to
 * the list's size; the count starts at 0 and the list starts null.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

public class UserBasicInfoResultVO {

    private long totalCount;

    private List<UserBasicInfoVO> userBasicInformation;

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public List<UserBasicInfoVO> getUserBasicInformation() {
        return userBasicInformation;
    }

    public void setUserBasicInformation(List<UserBasicInfoVO> userBasicInformation) {
        this.userBasicInformation = userBasicInformation;
    }
}
