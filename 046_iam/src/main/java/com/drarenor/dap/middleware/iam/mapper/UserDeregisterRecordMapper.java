/*
 * Declares one MyBatis query returning a page of user deregistration records, with pageNum,
 * pageSize and orderBy bound by name.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.entity.UserDeregisterRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserDeregisterRecordMapper {
	public List<UserDeregisterRecord> pageUserLogoutRecord(@Param("pageNum") Integer pageNum, @Param("pageSize") Integer pageSize, @Param("orderBy") String orderBy);

}
