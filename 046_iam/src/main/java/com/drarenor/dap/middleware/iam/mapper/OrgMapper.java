/*
 * Organization lookups by sid, aspect, tenant and id, plus export rows and a user-not-in-org page.
 * Some methods take several arguments without @Param. The SQL reaches those by position names such
 * as param1, or by their own names when parameter names are kept at compile time.
 */
package com.drarenor.dap.middleware.iam.mapper;

import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgRoleTreeNode;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserOrgPageVO;
import com.drarenor.dap.middleware.iam.entity.Org;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface OrgMapper {

    /**
     * Returns one organization: null when none matches, and an exception on several rows.
     */
    OrgResultVO findByOrgSid(long orgSid);

    List<OrgResultVO> findByOrgSids(Long tenantSid, List<Long> orgSids);

    List<OrgResultVO> findByOrgAspectSid(Long tenantSid, long orgAspectSid);

    List<OrgRoleTreeNode> findOrgNodeByAspectSid(Long aspectSid);

    /**
     * Each row comes back as a map from column label to value, so callers read fields by key
     * rather than through a typed object.
     */
    List<Map<String, Object>> findOrgForEcportByOrgAspectSid(@Param("tenantSid") long tenantSid, @Param("orgAspectSid") long orgAspectSid);

    List<OrgResultVO> findChildOrgsById(long tenantSid, long aspectSid, long orgSid, String orgId);

    List<QueryRoleResultVO> getExcelOrgs(@Param("tenantSid") long tenantSid);

    List<Org> getOrgsByTenantIdAndId(@Param("tenantId") String tenantId, @Param("id") String id);

    List<Org> getOrgsByTenantSid(@Param("tenantSid") long tenantSid);

    List<QueryUserInOrgResultVO> queryUserNotInOrg(QueryUserOrgPageVO queryUserOrgPageVO);

    List<Org> getOrgsByTenantSidAndIds(@Param("tenantSid") long tenantSid, @Param("orgIdList") List<String> orgIdList);
}
