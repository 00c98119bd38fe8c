/*
 * Exposes REST endpoints that upsert, enable, disable, delete and query organization types. Most
 * handlers take the tenant sid from the authenticated user request attribute and resolve the
 * catalog sid with the inherited getOrgCatalogSid, which accepts either a catalog sid or a catalog
 * id. They then resolve the type sid and hand the work to the injected services. The write
 * handlers run in a transaction that rolls back on any exception, so a failure in a later service
 * call also undoes the earlier writes.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.api.base.OrgBaseController;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.org.OrgTypeCascade;
import com.drarenor.dap.middleware.iam.domain.org.OrgTypePath;
import com.drarenor.dap.middleware.iam.domain.org.OrgTypeVO;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.entity.OrgType;
import com.drarenor.dap.middleware.iam.service.org.EnableOrgTypeService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypePathService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeQueryService;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/iam/v2/org")
public class OrgTypeController extends OrgBaseController {

    @Autowired
    private OrgTypeCrudService orgTypeCrudService;
    @Autowired
    private OrgTypePathService orgTypePathService;
    @Autowired
    private OrgCatalogCrudService orgCatalogCrudService;
    @Autowired
    private LanguageCrudService languageCrudService;
    @Autowired
    private EnableOrgTypeService enableOrgTypeService;
    @Autowired
    private OrgTypeQueryService orgTypeQueryService;

    /**
     * Works as an upsert: an existing record is found by its tenant, catalog and id key, and the
     * request is then turned into either an update or a create.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/type/update")
    public ResponseEntity<?> updateType(@RequestBody OrgTypeVO orgTypeVO,
                                        @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long tenantSid = authoredUser.getTenantSid();
        long orgCatalogSid = this.getOrgCatalogSid(this.orgCatalogCrudService, orgTypeVO.getCatalogSid(), orgTypeVO.getCatalogId(), tenantSid);
        // The key lookup runs before any write, so the sid given by the client can be checked
        // against the stored record for the same key.
        long orgTypeSid = this.orgTypeCrudService.getSidByUnionKey(tenantSid, orgCatalogSid, orgTypeVO.getId());
        // Rejects a request that names a sid which is not the one the key resolves to. For
        // example, a body with sid 5 whose id resolves to 7 fails, and no write happens.
        if(orgTypeVO.getSid() > 0 && orgTypeSid != orgTypeVO.getSid()) {
            throw new IllegalArgumentException("传入的数据和已经存在的sid冲突");
        }
        else if(orgTypeVO.getSid() == 0 && orgTypeSid > 0){
            orgTypeVO.setSid(orgTypeSid);
        }
        orgTypeVO.setCatalogSid(orgCatalogSid);
        orgTypeVO.setTenantSid(tenantSid);
        OrgType orgType = orgTypeVO.convertToOrgType();
        // The uri and urn are derived from the parent type, the catalog, the id and the name, and
        // are set on the entity before it is persisted.
        OrgTypePath orgTypePath = this.orgTypePathService.getOrgTypePath(tenantSid, orgTypeVO.getParentSid(), orgCatalogSid, orgTypeVO.getId(), orgTypeVO.getName());
        orgType.setUri(orgTypePath.getOrgTypeUri());
        orgType.setUrn(orgTypePath.getOrgTypeUrn());
        // Starts as the request sid for updates and is replaced by the value that create returns.
        // This keeps the language save below keyed to the right record in both cases.
        long sid = orgTypeVO.getSid();
        if(orgTypeVO.getSid() > 0) {
            this.orgTypeCrudService.update(orgType);
        }
        else {
            sid = this.orgTypeCrudService.create(orgType);
        }
        // Stores the name as a translatable "name" entry keyed by the type sid. It runs inside the
        // same transaction as the type write.
        this.languageCrudService.save(sid, "name", orgType.getName());
        return ResponseEntity.ok(orgType.getSid());
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/type/disable")
    public ResponseEntity<?> disableType(@RequestBody OrgTypeVO orgTypeVO,
                                         @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // The type sid comes from the request sid, or from the id within the resolved catalog, for
        // the caller's tenant.
        long orgTypeSid = this.getOrgTypeSid(this.orgCatalogCrudService, this.orgTypeCrudService, orgTypeVO.getCatalogSid(), orgTypeVO.getCatalogId(), orgTypeVO.getSid()
                , orgTypeVO.getId(), authoredUser.getTenantSid());
        this.enableOrgTypeService.disable(authoredUser.getTenantSid(), orgTypeSid);
        // The response body is the HttpStatus.OK value itself, not a payload.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/type/enable")
    public ResponseEntity<?> enableType(@RequestBody OrgTypeVO orgTypeVO,
                                         @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long orgTypeSid = this.getOrgTypeSid(this.orgCatalogCrudService, this.orgTypeCrudService, orgTypeVO.getCatalogSid(), orgTypeVO.getCatalogId(), orgTypeVO.getSid()
                , orgTypeVO.getId(), authoredUser.getTenantSid());
        this.enableOrgTypeService.enable(authoredUser.getTenantSid(), orgTypeSid);
        return ResponseEntity.ok(HttpStatus.OK);
    }

    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/type/del")
    public ResponseEntity<?> deleteOrgType(@RequestBody RequestParameterVO requestParameterVO ) {

        // The delete uses only the sid from the request parameter.
        try{
            this.orgTypeCrudService.deleteById(requestParameterVO.getSid());
        }catch (BusinessException exception){
            // A BusinessException from the delete is replaced by the localized
            // ORG_TYPE_DELETE_ERROR. Other exceptions propagate unchanged, and all of them roll
            // back the transaction.
            throw new BusinessException(I18nError.ORG_TYPE_DELETE_ERROR);
        }
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * 描述:根据组织分类id查询组织类型级联树
     */
    @PostMapping(value = "/type/query/cascade")
    public ResponseEntity<?> queryCascadeType(@RequestBody OrgTypeVO orgTypeVO,
                                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long tenantSid = authoredUser.getTenantSid();
        long orgCatalogSid = this.getOrgCatalogSid(this.orgCatalogCrudService, orgTypeVO.getCatalogSid(), orgTypeVO.getCatalogId(), tenantSid);
        long orgTypeSid = orgTypeVO.getSid();
        // A sid of 0 together with an id means the type is looked up by key. Otherwise the request
        // sid is used as given, which may still be 0.
        if (orgTypeVO.getSid() == 0 && orgTypeVO.getId() != null) {
            orgTypeSid = this.orgTypeCrudService.getSidByUnionKey(tenantSid, orgCatalogSid, orgTypeVO.getId());
        }
        // Builds the cascade tree for the resolved catalog and type sids. This read endpoint is
        // not transactional.
        OrgTypeCascade orgTypeCascade = this.orgTypeQueryService.getCascadeType(orgCatalogSid, orgTypeSid);
        return ResponseEntity.ok(orgTypeCascade);
    }

}
