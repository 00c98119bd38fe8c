/*
 * Declares one MyBatis query returning the SSO URL configurations that match an app content value
 * and an SSO type, or an empty list.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SysSsoUrlConfigMapper {

	List<SysSsoUrlConfig> findAllBySysContentAndSsoType(@Param("sysContent") String sysContent, @Param("ssoType") String ssoType);
}
