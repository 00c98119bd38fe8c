/*
 * OAuth lookups: APIs reachable by a list of scopes, and apps by system ids and platform codes.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.oauth.OauthScopeApiVO;
import com.drarenor.dap.middleware.iam.entity.OauthApp;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface OauthMapper {

    List<OauthScopeApiVO> getApisByScope(@Param("scopes") List<String> scopes);

    /**
     * Both lists are passed whole, under the names sysIds and platforms.
     */
    List<OauthApp> getOauthApps(@Param("sysIds") List<String> sysIds, @Param("platforms") List<Integer> platforms);
}
