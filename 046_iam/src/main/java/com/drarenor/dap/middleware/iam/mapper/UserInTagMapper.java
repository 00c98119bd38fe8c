/*
 * Declares one MyBatis query returning the tags assigned to a given user within a given tenant.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.user.QueryUserInTagResultVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserInTagMapper {
    List<QueryUserInTagResultVO> queryUserInTagByUser(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid);

}
