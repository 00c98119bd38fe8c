/*
 * Declares MyBatis batch lookups keyed on a tenant and a list of users, each returning one kind of
 * related data such as roles, organizations, metadata, app mappings or tenant membership.
 * findUsers takes string user ids while the other batch lookups take numeric sids, so the sids in
 * its result can feed them. The remaining methods return tenants carrying system authorization
 * info and search for authorized users.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryAuthUserPageVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantWithSysAuthInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInTenantsWithSysAuthInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserWholeMapper {

    List<User> findUsers(@Param("tenantSid") Long tenantSid, @Param("userIds") List<String> userIds);
    
    List<User> findUsersExcludeSensitveDate(@Param("tenantSid") Long tenantSid, @Param("userIds") List<String> userIds);

    List<QueryRoleResultVO> findUsersRole(@Param("tenantSid") Long tenantSid, @Param("userSids") List<Long> userSids);

    List<QueryUserInOrgResultVO> findUsersOrg(@Param("tenantSid") Long tenantSid, @Param("userSids") List<Long> userSids);
    
    List<UserMetadataVO> findUsersMetadata(@Param("tenantSid") Long tenantSid, @Param("userSids") List<Long> userSids);
    
    List<UserMappingQueryResultVO> findUsersMapping(@Param("tenantSid") Long tenantSid, @Param("userSids") List<Long> userSids);

    List<UserInTenant> findUsersInTenant(@Param("tenantSid") Long tenantSid, @Param("userSids") List<Long> userSids);

    /**
     * The primitive boolean return means the statement must yield a row. A missing row makes
     * MyBatis throw BindingException instead of returning false.
     */
    boolean existedInTenant(@Param("userSid") Long userSid, @Param("tenantId") String tenantId);

    List<UserInTenantsWithSysAuthInfo> getTenants(@Param("conditionVO") UserConditionVO conditionVO);

    List<TenantWithSysAuthInfo> getTenantsByUserSid(@Param("conditionVO") UserConditionVO conditionVO, @Param("userSid") Long userSid);

    List<UserBasicInfoVO> findAuthedUsers(long tenantSid, List<String> sysCodes, QueryAuthUserPageVO queryCondition);

    List<UserBasicInfoVO> findUsers4Auth(long tenantSid, QueryAuthUserPageVO queryCondition);
}
