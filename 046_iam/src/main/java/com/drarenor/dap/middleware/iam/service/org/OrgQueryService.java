package com.drarenor.dap.middleware.iam.service.org;

import com.drarenor.dap.middleware.iam.domain.org.OrgAncestor;
import com.drarenor.dap.middleware.iam.domain.org.OrgBean;
import com.drarenor.dap.middleware.iam.domain.org.OrgCascadeResultVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgRoleTreeNode;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserOrgPageVO;
import com.github.pagehelper.PageSerializable;

import java.util.List;
import java.util.Map;

public interface OrgQueryService {

    /**
     * 0 when no organization of the tenant has the uri.
     */
    long getOrgSidByUri(long tenantSid, String uri);

    /**
     * Takes the catalog id before the tenant sid, unlike getAspectSid, so check the argument
     * order.
     */
    long getCatalogSid(String orgCatalogId, long tenantSid);

    long getAspectSid(long tenantSid, long orgCatalogSid, String orgAspectId);

    /**
     * All organizations of one aspect; the export picks the roots among them by parent sid 0.
     */
    List<OrgResultVO> getAspect(long tenantSid, long orgAspectSid);

    List<OrgResultVO> listOrg(long tenantSid, List<Long> orgSids);

    List<OrgResultVO> getDisOrg(long tenantSid);

    /**
     * The sids of all organizations below the given one, not including it.
     */
    List<Long> getChildrenOrgSids(long orgSid);

    OrgAncestor getOrgAncestor(long orgSid);

    OrgCascadeResultVO getOrgCascade(OrgBean orgBean, long tenantSid);

    /**
     * The tenant's organization trees by aspect id.
     */
    Map<String, List<OrgRoleTreeNode>> findOrgRoleTreeByTenantSid(long tenantSid);

    /**
     * Paged with PageHelper's serializable page.
     */
    PageSerializable<QueryUserInOrgResultVO> getUserNotInOrg(QueryUserOrgPageVO condition);
}
