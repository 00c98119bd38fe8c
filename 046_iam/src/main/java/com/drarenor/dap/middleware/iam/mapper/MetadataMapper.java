/*
 * Reads user metadata values by tenant, user, column, catalog and key, and resolves integration
 * user ids. Most methods take primitive long sids, which can never be null. The list arguments are
 * passed whole under their @Param names.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.IntegrationQueryRequestVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.IntegrationQueryResponseVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MetadataMapper {
    List<UserMetadataVO> findByUserSid(@Param("userSid") long userSid);

    List<UserMetadataVO> findByTenantSidAndUserSid(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid);

    /**
     * Returns one metadata row: null when nothing matches, and an exception when the three sids
     * match several rows.
     */
    UserMetadataVO findByTenantSidAndColumnSidAndUserSid(@Param("tenantSid") long tenantSid, @Param("columnSid") long columnSid, @Param("userSid") long userSid);

    /**
     * Takes two lists, tenantIds and userIds, next to a catalogId and key. Each list reaches the
     * SQL under its own name.
     */
    List<UserMetadataVO> findByTenantSidAndColumnInUserIds(@Param("tenantIds") List<String> tenantIds, @Param("catalogId") String catalogId,
                                                           @Param("key") String key, @Param("userIds") List<String> userIds);

    List<IntegrationQueryResponseVO> findIntegrationUserId(IntegrationQueryRequestVO queryRequestVO);

    List<UserMetadataVO> findByUserIdList(@Param("tenantSid") long tenantSid, @Param("userIdList") List<String> userIdList, @Param("catalogId") String catalogId, @Param("key") String key);

    List<UserMetadataVO> findByValue(@Param("tenantSid") long tenantSid, @Param("value") String value, @Param("catalogId") String catalogId, @Param("key") String key);

    /**
     * Takes both userSidList and userIdList alongside a primitive columnSid, so the SQL can match
     * users either by sid or by id.
     */
    List<UserMetadataVO> findByTenantSidAndUserSidsOrUserIdsAndColumnSid(@Param("tenantSid") long tenantSid, @Param("userSidList") List<Long> userSidList,
                                                                         @Param("userIdList") List<String> userIdList, @Param("columnSid") long columnSid);
}
