package com.drarenor.dap.middleware.iam.service.org.impl;

import com.drarenor.dap.middleware.iam.domain.org.OrgAncestor;
import com.drarenor.dap.middleware.iam.domain.org.OrgBean;
import com.drarenor.dap.middleware.iam.domain.org.OrgCascadeResultVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgRoleTreeNode;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserOrgPageVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.OrgAspect;
import com.drarenor.dap.middleware.iam.entity.OrgCatalog;
import com.drarenor.dap.middleware.iam.mapper.OrgMapper;
import com.drarenor.dap.middleware.iam.repository.OrgAspectRepository;
import com.drarenor.dap.middleware.iam.repository.OrgCatalogRepository;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Read-only lookups over orgs, their catalogs and aspects. A lookup that finds nothing returns a 0
 * sid or an empty result instead of throwing.
 */
@Service
public class OrgQueryServiceImpl implements OrgQueryService {

    @Autowired
    private OrgRepository orgRepository;

    @Autowired
    private OrgCatalogRepository orgCatalogRepository;

    @Autowired
    private OrgAspectRepository orgAspectRepository;

    @Autowired
    private OrgAspectCrudService orgAspectCrudService;

    @Autowired
    private OrgMapper orgMapper;

    @Override
    public long getOrgSidByUri(long tenantSid, String uri) {
        Org org = orgRepository.findByTenantSidAndUri(tenantSid, uri);
        // A result of 0 means no org has this uri in the tenant, so callers must test for 0.
        return org == null ? 0L : org.getSid();
    }

    @Override
    public long getCatalogSid(String orgCatalogId, long tenantSid) {
        OrgCatalog catalog = orgCatalogRepository.findByTenantSidAndId(tenantSid, orgCatalogId);
        return catalog == null ? 0L : catalog.getSid();
    }

    @Override
    public long getAspectSid(long tenantSid, long orgCatalogSid, String orgAspectId) {
        return orgAspectCrudService.getSidByUnionKey(tenantSid, orgCatalogSid, orgAspectId);
    }

    @Override
    public List<OrgResultVO> getAspect(long tenantSid, long orgAspectSid) {
        return orgMapper.findByOrgAspectSid(tenantSid, orgAspectSid);
    }

    @Override
    public List<OrgResultVO> listOrg(long tenantSid, List<Long> orgSids) {
        // A null or empty sid list returns a new empty list without calling the mapper.
        return orgSids == null || orgSids.isEmpty() ? new ArrayList<>() : orgMapper.findByOrgSids(tenantSid, orgSids);
    }

    @Override
    public List<OrgResultVO> getDisOrg(long tenantSid) {
        return listOrg(tenantSid, orgRepository.findDisOrgSidsByTenantSid(tenantSid));
    }

    /**
     * Walks the descendants breadth first, with one query per visited org. The start org is never
     * included and each sid is kept once, so a branch that leads back to the start or to a visited
     * org is not expanded again. Example: 1 -> {2, 3} and 2 -> {4} gives [2, 3, 4].
     */
    @Override
    public List<Long> getChildrenOrgSids(long orgSid) {
        List<Long> sids = new ArrayList<>();
        List<Long> level = orgRepository.findOrgSidsByParentSid(orgSid);
        while (!level.isEmpty()) {
            List<Long> next = new ArrayList<>();
            for (Long sid : level) {
                if (sid != orgSid && !sids.contains(sid)) {
                    sids.add(sid);
                    next.addAll(orgRepository.findOrgSidsByParentSid(sid));
                }
            }
            level = next;
        }
        return sids;
    }

    /**
     * An unknown sid returns an empty OrgAncestor with nothing set. The catalog is filled only
     * when the org's aspect exists.
     */
    @Override
    public OrgAncestor getOrgAncestor(long orgSid) {
        OrgAncestor ancestor = new OrgAncestor();
        Org org = orgRepository.findById(orgSid).orElse(null);
        if (org == null) {
            return ancestor;
        }
        ancestor.setTarget(orgMapper.findByOrgSid(orgSid));
        // from the parent up to the top organization
        for (Org parent = parentOf(org); parent != null; parent = parentOf(parent)) {
            ancestor.getAncestor().add(orgMapper.findByOrgSid(parent.getSid()));
        }
        OrgAspect aspect = orgAspectRepository.findById(org.getOrgAspectSid()).orElse(null);
        ancestor.setOrgAspect(aspect);
        if (aspect != null) {
            ancestor.setOrgCatalog(orgCatalogRepository.findById(aspect.getOrgCatalogSid()).orElse(null));
        }
        return ancestor;
    }

    @Override
    public OrgCascadeResultVO getOrgCascade(OrgBean orgBean, long tenantSid) {
        OrgCascadeResultVO result = new OrgCascadeResultVO();
        result.setTarget(orgMapper.findByOrgSid(orgBean.getSid()));
        result.setCascade(listOrg(tenantSid, getChildrenOrgSids(orgBean.getSid())));
        return result;
    }

    /**
     * Builds one forest per aspect, keyed by aspect id. A node whose parent is not among that
     * aspect's nodes becomes a root. A children list is created on the first child, so leaves keep
     * a null list. If two nodes share a key, the later one is used as the parent.
     */
    @Override
    public Map<String, List<OrgRoleTreeNode>> findOrgRoleTreeByTenantSid(long tenantSid) {
        Map<String, List<OrgRoleTreeNode>> trees = new HashMap<>();
        for (OrgAspect aspect : orgAspectRepository.findByTenantSid(tenantSid)) {
            List<OrgRoleTreeNode> nodes = orgMapper.findOrgNodeByAspectSid(aspect.getSid());
            Map<Long, OrgRoleTreeNode> byKey = new HashMap<>();
            nodes.forEach(n -> byKey.put(n.getKey(), n));
            List<OrgRoleTreeNode> roots = new ArrayList<>();
            for (OrgRoleTreeNode node : nodes) {
                OrgRoleTreeNode parent = byKey.get(node.getParentSid());
                if (parent == null) {
                    roots.add(node);
                } else {
                    if (parent.getChildren() == null) {
                        parent.setChildren(new ArrayList<>());
                    }
                    parent.getChildren().add(node);
                }
            }
            trees.put(aspect.getId(), roots);
        }
        return trees;
    }

    @Override
    public PageSerializable<QueryUserInOrgResultVO> getUserNotInOrg(QueryUserOrgPageVO condition) {
        // PageHelper pages only the query run inside the lambda. A mapper call moved outside it
        // would not be paged.
        return PageHelper.startPage(condition.getPageNum(), condition.getPageSize())
                .doSelectPageSerializable(() -> orgMapper.queryUserNotInOrg(condition));
    }

    /**
     * A parent sid of 0 or less marks a top org. A parent sid with no row also returns null, which
     * ends the ancestor walk.
     */
    private Org parentOf(Org org) {
        return org.getParentSid() > 0 ? orgRepository.findById(org.getParentSid()).orElse(null) : null;
    }
}
