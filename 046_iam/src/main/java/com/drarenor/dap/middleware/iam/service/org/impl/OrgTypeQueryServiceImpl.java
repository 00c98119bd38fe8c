package com.drarenor.dap.middleware.iam.service.org.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.org.OrgTypeCascade;
import com.drarenor.dap.middleware.iam.domain.org.OrgTypeResultVO;
import com.drarenor.dap.middleware.iam.entity.OrgCatalog;
import com.drarenor.dap.middleware.iam.entity.OrgType;
import com.drarenor.dap.middleware.iam.repository.OrgCatalogRepository;
import com.drarenor.dap.middleware.iam.repository.OrgTypeRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeQueryService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgTypeQueryServiceImpl implements OrgTypeQueryService {

    @Autowired
    private OrgTypeRepository orgTypeRepository;
    @Autowired
    private OrgCatalogRepository orgCatalogRepository;

    @Override
    public List<OrgTypeResultVO> findOrgTypeInOrgCatalog(long orgCatalogSid) {
        return typesOf(orgCatalogSid).stream().map(OrgTypeQueryServiceImpl::toVO).collect(Collectors.toList());
    }

    @Override
    public OrgTypeCascade getCascadeType(long orgCatalogSid, long orgTypeSid) {
        List<OrgType> types = typesOf(orgCatalogSid);
        OrgTypeCascade cascade = new OrgTypeCascade();
        // Leaves the target unset when the type is not in the catalog; the children are still
        // collected.
        types.stream().filter(t -> t.getSid() == orgTypeSid).findFirst().map(OrgTypeQueryServiceImpl::toVO).ifPresent(cascade::setTarget);
        addChildren(types, orgTypeSid, cascade.getChildren());
        return cascade;
    }

    /**
     * Depth first, so each child is followed at once by its own descendants. A type that is its
     * own parent is skipped, which stops it from recursing on itself.
     */
    private static void addChildren(List<OrgType> types, long parentSid, List<OrgTypeResultVO> children) {
        for (OrgType type : types) {
            if (type.getParentSid() == parentSid && type.getSid() != parentSid) {
                children.add(toVO(type));
                addChildren(types, type.getSid(), children);
            }
        }
    }

    /**
     * Throws when the catalog is missing. The tenant is taken from the catalog, so callers pass no
     * tenant.
     */
    private List<OrgType> typesOf(long orgCatalogSid) {
        OrgCatalog catalog = orgCatalogRepository.findById(orgCatalogSid)
                .orElseThrow(() -> new BusinessException(I18nError.ORG_CATALOG_NOT_EXISTED, orgCatalogSid));
        return orgTypeRepository.findOrgTypesByTenantSidAndOrgCatalogSid(catalog.getTenantSid(), orgCatalogSid);
    }

    private static OrgTypeResultVO toVO(OrgType type) {
        OrgTypeResultVO vo = new OrgTypeResultVO();
        BeanUtils.copyProperties(type, vo);
        return vo;
    }
}
