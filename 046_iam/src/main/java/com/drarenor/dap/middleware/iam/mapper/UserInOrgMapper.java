/*
 * Declares MyBatis queries over user-to-organization membership in a tenant. Lookups work from
 * either side: by user, by organization, or in batches of sids or ids. MyBatis builds the
 * implementation at runtime and binds each argument to its statement by the @Param name, so
 * renaming a @Param also requires changing the statement.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.user.OrgInUserVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInOrgVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserInOrgMapper {

    List<QueryUserInOrgResultVO> queryUserInOrgByUser(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid);

    List<QueryUserInOrgResultVO> findUserOrgs(@Param("tenantSid") long tenantSid);

    /**
     * Unlike findUserOrgs, this takes no tenant argument, so no parameter limits the rows to one
     * tenant.
     */
    List<QueryUserInOrgResultVO> findAllUserOrgs();

    List<OrgInUserVO> queryOrgInUser(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid);

    /**
     * For a single-object return, MyBatis gives null when no row matches and throws
     * TooManyResultsException when more than one row does.
     */
    OrgInUserVO queryOrgBySid(@Param("orgSid") long orgSid);

    List<QueryUserInOrgResultVO> queryUserInOrgByOrg(@Param("tenantSid") long tenantSid, @Param("orgSid") long orgSid);

    /**
     * The collection is bound under the name orgIds, and any loop over it in the statement must
     * use that name.
     */
    List<String> queryUserIdInOrg(@Param("tenantSid") long tenantSid, @Param("orgIds") List<String> orgIds);

    List<Org> findUserOrgById(@Param("tenantSid") long tenantSid, @Param("orgId") String orgId);

    List<Org> findOrgByUserId(@Param("tenantSid") long tenantSid, @Param("userId") String userId);

    List<User> findUsersByOrgSid(@Param("tenantSid") long tenantSid, @Param("orgSid") long orgSid);

    List<UserInOrgVO> queryUserInOrgInfo(@Param("tenantSid") long tenantSid, @Param("userSid") long userSid);

    List<UserInOrgVO> queryOrgInUsers(@Param("tenantSid") long tenantSid, @Param("userSids") List<Long> userSids);

    List<QueryUserInOrgResultVO> batchQueryUserInOrgByOrg(@Param("tenantSid") long tenantSid, @Param("orgSids") List<Long> orgSids);

    List<QueryUserInOrgResultVO> batchQueryOrgInTenant(@Param("tenantSid") long tenantSid, @Param("sids") List<Long> sids);

    List<User> findUserByOrgSid(@Param("tenantSid") long tenantSid, @Param("orgSid") long orgSid);

}
