package com.drarenor.dap.middleware.boss.service.user;

import com.drarenor.dap.middleware.boss.domain.UserInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

/**
 * Read-side queries over users for the boss console; results are assembled from several IAM
 * lookups and carry no write effects.
 */
public interface BossUserQueryService {

    /**
     * 获取用户信息
     *
     * @param pageNum      页数
     * @param pageSize     每页的数量
     * @param usersVO      页面查询选项
     * @return user list
     */
    List<User> getUserInfoWithPage(int pageNum, int pageSize, UserConditionVO usersVO);

    /**
     * 获取用户信息
     *
     * @param userSid 用户Sid
     * @return 用户信息
     */
    UserInfoVO getUserBasicInfo(long userSid);

    /**
     * 获取用户综合信息
     *
     * @param tenantSid 租户 sid
     * @param userIds   用户 账号 id 列表
     * @return 用户综合信息列表
     */
    List<UserBasicInfoVO> getUsersWhole(long tenantSid, List<String> userIds);
}
