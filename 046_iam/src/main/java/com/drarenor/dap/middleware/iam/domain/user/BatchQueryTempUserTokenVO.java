/*
 * Wraps a list of QueryTempUserTokenVO entries so that many users can be sent in one batch request
 * body.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;

public class BatchQueryTempUserTokenVO {


    private List<QueryTempUserTokenVO> userList;

    public List<QueryTempUserTokenVO> getUserList() {
        return userList;
    }

    public void setUserList(List<QueryTempUserTokenVO> userList) {
        this.userList = userList;
    }
}
