package com.drarenor.dap.middleware.iam.support.obsolete.service;

import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInTagResultVO;

import java.util.List;

/**
 * 用户服务V2接口
 *
 */
public interface UserV2Service {
    /**
     * 修改单个用户所属的组织
     * @param tenantSid         租户内码
     * @param userSid           用户内码
     * @param userId            用户编号
     * @param queryUserInOrgs   所属组织列表
     */
    void updateUserInOrgByUser(long tenantSid, long userSid, String userId, List<QueryUserInOrgResultVO> queryUserInOrgs);


    /**
     * 修改单个用户中的标签
     * @param tenantSid       租户内码
     * @param userSid         用户内码
     * @param userInTasks     标签列表
     */
    void updateUserInTagByUser(long tenantSid, long userSid, List<QueryUserInTagResultVO> userInTasks);
}
