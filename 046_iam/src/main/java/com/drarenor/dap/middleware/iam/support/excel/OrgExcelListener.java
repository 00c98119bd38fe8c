package com.drarenor.dap.middleware.iam.support.excel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.excel.OrgExcelVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.OrgAspect;
import com.drarenor.dap.middleware.iam.entity.OrgCatalog;
import com.drarenor.dap.middleware.iam.entity.OrgType;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 * Imports organizations row by row (parents before their children): the catalog, aspect and type named in a row
 * are created when missing, the organization is created under its parent (by id in the same aspect) unless it
 * exists there. Rows without organization, catalog or aspect id and name, or whose parent is unknown, are errors.
 */
public class OrgExcelListener extends AnalysisEventListener<OrgExcelVO> {

    /**
     * Rows that ended with the organization in place, whether it was created now or already
     * existed.
     */
    private final List<OrgExcelVO> orgExcelVOS = new ArrayList<>();

    /**
     * Rows rejected for a missing required value or an unknown parent.
     */
    private final List<OrgExcelVO> errOrgExcelVOS = new ArrayList<>();

    private final OrgCatalogCrudService orgCatalogCrudService;
    private final OrgTypeCrudService orgTypeCrudService;
    private final OrgAspectCrudService orgAspectCrudService;
    private final OrgCrudService orgCrudService;
    private final long tenantSid;

    public OrgExcelListener(OrgCatalogCrudService orgCatalogCrudService, OrgTypeCrudService orgTypeCrudService,
                            OrgAspectCrudService orgAspectCrudService, OrgCrudService orgCrudService, long tenantSid) {
        this.orgCatalogCrudService = orgCatalogCrudService;
        this.orgTypeCrudService = orgTypeCrudService;
        this.orgAspectCrudService = orgAspectCrudService;
        this.orgCrudService = orgCrudService;
        this.tenantSid = tenantSid;
    }

    public List<OrgExcelVO> getOrgExcelVOS() {
        return orgExcelVOS;
    }

    public List<OrgExcelVO> getErrOrgExcelVOS() {
        return errOrgExcelVOS;
    }

    @Override
    public void invoke(OrgExcelVO row, AnalysisContext analysisContext) {
        // Rows without any cells are skipped and count neither as imported nor as errors.
        if (analysisContext.readRowHolder().getCellMap().isEmpty()) {
            return;
        }
        // The type and parent fields are optional; these six are required.
        if (!hasText(row.getOrgId(), row.getOrgName(), row.getOrgCatalogId(), row.getOrgCatalogName(),
                row.getOrgAspectId(), row.getOrgAspectName())) {
            errOrgExcelVOS.add(row);
            return;
        }
        // A sid of 0 means not found, so the catalog is created and its new sid used.
        long catalogSid = orgCatalogCrudService.getSidByTenantAndId(tenantSid, row.getOrgCatalogId());
        if (catalogSid == 0) {
            OrgCatalog catalog = new OrgCatalog();
            catalog.setTenantSid(tenantSid);
            catalog.setId(row.getOrgCatalogId());
            catalog.setName(row.getOrgCatalogName());
            catalogSid = orgCatalogCrudService.create(catalog);
        }
        // An aspect is keyed by tenant, catalog and aspect id, so the same aspect id may exist
        // under other catalogs.
        long aspectSid = orgAspectCrudService.getSidByUnionKey(tenantSid, catalogSid, row.getOrgAspectId());
        if (aspectSid == 0) {
            OrgAspect aspect = new OrgAspect();
            aspect.setTenantSid(tenantSid);
            aspect.setId(row.getOrgAspectId());
            aspect.setName(row.getOrgAspectName());
            aspect.setOrgCatalogSid(catalogSid);
            aspectSid = orgAspectCrudService.create(aspect);
        }
        // Without a type id the organization gets type sid 0.
        long typeSid = StringUtils.hasText(row.getOrgTypeId()) ? typeSid(row, catalogSid) : 0L;

        Org parent = null;
        if (StringUtils.hasText(row.getOrgParentId())) {
            // Copied into a local because the lambda needs an effectively final value.
            long aspect = aspectSid;
            // The parent must already exist in the same aspect, created earlier in this sheet or
            // before it. If several organizations share the id, the first match is taken.
            parent = orgCrudService.findByTenantSidAndId(tenantSid, row.getOrgParentId()).stream()
                    .filter(o -> o.getOrgAspectSid() == aspect).findFirst().orElse(null);
            // The catalog and aspect created above for this row stay in place even though the row
            // is rejected.
            if (parent == null) {
                errOrgExcelVOS.add(row);
                return;
            }
        }
        long parentSid = parent == null ? 0L : parent.getSid();
        // An organization is keyed by tenant, aspect, id and parent, so the same id under a
        // different parent creates a second one.
        if (orgCrudService.getSidByUnionKey(tenantSid, aspectSid, row.getOrgId(), parentSid) == 0) {
            Org org = new Org();
            org.setTenantSid(tenantSid);
            org.setId(row.getOrgId());
            org.setName(row.getOrgName());
            org.setParentSid(parentSid);
            org.setOrgAspectSid(aspectSid);
            org.setOrgTypeSid(typeSid);
            // For example ORG_URI:c1:a1:o1 for a root, and that value followed by :o2 for its
            // child o2.
            org.setUri(parent == null
                    ? String.join(":", IamConstants.ORG_URI, row.getOrgCatalogId(), row.getOrgAspectId(), row.getOrgId())
                    : parent.getUri() + ":" + row.getOrgId());
            // Built from names, not ids: for example Sales:Region:East, and
            // Sales:Region:East:North for a child named North.
            org.setUrn(parent == null
                    ? String.join(":", row.getOrgCatalogName(), row.getOrgAspectName(), row.getOrgName())
                    : parent.getUrn() + ":" + row.getOrgName());
            orgCrudService.create(org);
        }
        // An organization that already existed still counts as imported, and its name and parent
        // are left as they are.
        orgExcelVOS.add(row);
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {
    }

    /**
     * Types are keyed by tenant, catalog and type id. An existing type is returned unchanged; the
     * optional fields below apply only when it is created.
     */
    private long typeSid(OrgExcelVO row, long catalogSid) {
        long sid = orgTypeCrudService.getSidByUnionKey(tenantSid, catalogSid, row.getOrgTypeId());
        if (sid == 0) {
            // A parent type that cannot be found is not created; the new type gets parent sid 0.
            long parentSid = StringUtils.hasText(row.getOrgTypeParentId())
                    ? orgTypeCrudService.getSidByUnionKey(tenantSid, catalogSid, row.getOrgTypeParentId()) : 0L;
            OrgType type = new OrgType();
            type.setTenantSid(tenantSid);
            type.setId(row.getOrgTypeId());
            // For example, type id T1 with no name gets the name T1, URI ORG_TYPE_URI:T1 and URN
            // T1.
            type.setName(StringUtils.hasText(row.getOrgTypeName()) ? row.getOrgTypeName() : row.getOrgTypeId());
            type.setOrgCatalogSid(catalogSid);
            type.setParentSid(parentSid);
            type.setUri(StringUtils.hasText(row.getOrgTypeUri()) ? row.getOrgTypeUri() : IamConstants.ORG_TYPE_URI + ":" + row.getOrgTypeId());
            type.setUrn(StringUtils.hasText(row.getOrgTypeUrn()) ? row.getOrgTypeUrn() : type.getName());
            sid = orgTypeCrudService.create(type);
        }
        return sid;
    }

    /**
     * False as soon as any value is null or blank; true when no values are passed.
     */
    private static boolean hasText(String... values) {
        for (String value : values) {
            if (!StringUtils.hasText(value)) {
                return false;
            }
        }
        return true;
    }
}
