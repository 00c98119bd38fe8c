/*
 * Resolves org catalog, org type and org aspect sids within a tenant, taking either a sid or a
 * string id for each. Type and aspect ids are unique only within a catalog, so the longer
 * overloads first resolve the catalog sid through getOrgCatalogSid and then look up the type or
 * aspect under it. The shorter overloads take a catalog sid that is already known and always
 * resolve by id. StringUtils.isEmpty treats null and "" alike, and every rejected input raises
 * OperateException.
 */
package com.drarenor.dap.middleware.iam.api.base;

import com.drarenor.dap.middleware.exception.OperateException;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;

import org.springframework.util.StringUtils;

public abstract class OrgBaseController {

    /**
     * A positive sid wins; else the id is looked up under tenantSid, e.g. sid 0 with id "c1"
     * becomes getSidByTenantAndId(tenantSid, "c1").
     */
    protected long getOrgCatalogSid(OrgCatalogCrudService orgCatalogCrudService, long orgCatalogSid, String orgCatalogId, long tenantSid){
        if (orgCatalogSid > 0) {
            return orgCatalogSid;
        }
        if (StringUtils.isEmpty(orgCatalogId) && orgCatalogSid == 0) {
            throw new OperateException("orgCatalogId or orgCatalogSid is empty");
        }

        return orgCatalogCrudService.getSidByTenantAndId(tenantSid, orgCatalogId);
    }

    /**
     * The catalog is resolved only when orgTypeSid is not positive, so the catalog arguments may
     * be left blank whenever a type sid is given.
     */
    protected long getOrgTypeSid(OrgCatalogCrudService orgCatalogCrudService, OrgTypeCrudService orgTypeCrudService,
                                 long orgCatalogSid, String orgCatalogId, long orgTypeSid, String orgTypeId, long tenantSid){
        if (orgTypeSid > 0) {
            return orgTypeSid;
        }
        if (StringUtils.isEmpty(orgTypeId) && orgTypeSid == 0) {
            throw new OperateException("orgTypeId or orgTypeSid is empty");
        }

        // The catalog sid parameter is overwritten with the resolved value, which then scopes the
        // type lookup.
        orgCatalogSid = getOrgCatalogSid(orgCatalogCrudService, orgCatalogSid, orgCatalogId, tenantSid);
        return orgTypeCrudService.getSidByUnionKey(tenantSid, orgCatalogSid, orgTypeId);
    }

    /**
     * This overload has no sid shortcut and uses orgCatalogSid exactly as given, without resolving
     * or checking it.
     */
    protected long getOrgTypeSid(OrgTypeCrudService orgTypeCrudService, long orgCatalogSid, String orgTypeId, long tenantSid){
        if (StringUtils.isEmpty(orgTypeId)) {
            throw new OperateException("orgTypeId or orgTypeSid is empty");
        }

        return orgTypeCrudService.getSidByUnionKey(tenantSid, orgCatalogSid, orgTypeId);
    }

    /**
     * Follows the same order as the type overload: aspect sid shortcut, id check, catalog
     * resolution, then lookup by tenant, catalog and aspect id.
     */
    protected long getAspectSid(OrgCatalogCrudService orgCatalogCrudService, OrgAspectCrudService orgAspectCrudService,
                                long orgCatalogSid, String orgCatalogId, long orgAspectSid, String orgAspectId, long tenantSid){
        if (orgAspectSid > 0) {
            return orgAspectSid;
        }
        if (StringUtils.isEmpty(orgAspectId) && orgAspectSid == 0) {
            throw new OperateException("orgAspectId or orgAspectSid is empty");
        }

        orgCatalogSid = getOrgCatalogSid(orgCatalogCrudService, orgCatalogSid, orgCatalogId, tenantSid);
        return orgAspectCrudService.getSidByUnionKey(tenantSid, orgCatalogSid, orgAspectId);
    }

    /**
     * Like the short type overload, the catalog sid is trusted as given and only the aspect id is
     * checked.
     */
    protected long getAspectSid(OrgAspectCrudService orgAspectCrudService, long orgCatalogSid, String orgAspectId, long tenantSid){
        if (StringUtils.isEmpty(orgAspectId)) {
            throw new OperateException("orgAspectId or orgAspectSid is empty");
        }

        return orgAspectCrudService.getSidByUnionKey(tenantSid, orgCatalogSid, orgAspectId);
    }
}
