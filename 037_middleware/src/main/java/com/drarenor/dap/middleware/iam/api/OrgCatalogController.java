/*
 * Serves organization catalog endpoints under /api/iam/v2/org, each scoped to the tenant of the
 * authenticated user. The two query endpoints pass the request's sid and id to the inherited
 * getOrgCatalogSid to pick a catalog. They then load the entity types or the aspects of that
 * catalog, and the types go through LanguageService before they are returned. The update endpoint
 * creates or updates a catalog, keyed by tenant and id, inside one transaction.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.api.base.OrgBaseController;
import com.drarenor.dap.middleware.iam.domain.org.OrgTypeResultVO;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.entity.OrgAspect;
import com.drarenor.dap.middleware.iam.entity.OrgCatalog;
import com.drarenor.dap.middleware.iam.entity.OrgType;
import com.drarenor.dap.middleware.iam.repository.OrgAspectRepository;
import com.drarenor.dap.middleware.iam.repository.OrgCatalogRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeQueryService;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.language.service.LanguageService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 组织目录管理
 */
@RestController
@RequestMapping("/api/iam/v2/org")
public class OrgCatalogController extends OrgBaseController {
    @Autowired
    private OrgCatalogCrudService orgCatalogCrudService;
    @Autowired
    private OrgTypeQueryService orgTypeQueryService;
    @Autowired
    private LanguageService languageService;
    @Autowired
    private OrgCatalogRepository orgCatalogRepository;
    @Autowired
    private OrgAspectRepository orgAspectRepository;

    /**
     * 获取目录下的实体类型，传入orgCatalog.sid或者.id确定目录
     */
    @PostMapping(value = "/catalog/query/type")
    public ResponseEntity<?> queryTypeByCatalog(
            @RequestBody RequestParameterVO requestParameterVO,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        long orgCatalogSid = getOrgCatalogSid(
                orgCatalogCrudService, requestParameterVO.getSid(), requestParameterVO.getId(), authoredUser.getTenantSid());
        // The types found in the resolved catalog are passed to LanguageService.parse with the VO
        // and entity classes before the list is returned.
        List<OrgTypeResultVO> orgTypeResultVOS = orgTypeQueryService.findOrgTypeInOrgCatalog(orgCatalogSid);
        languageService.parse(orgTypeResultVOS,OrgTypeResultVO.class, OrgType.class);
        return ResponseEntity.ok(orgTypeResultVOS);
    }

    /**
     * Upserts a catalog by tenant and id. The id must pass StringUtil.checkSpecialId, and
     * rollbackFor = Exception also rolls back on checked exceptions.
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/catalog/update")
    public ResponseEntity<?> updateCatalog(@RequestBody OrgCatalog orgCatalog,
                                           @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        long tenantSid = authoredUser.getTenantSid();
        if (!StringUtil.checkSpecialId(orgCatalog.getId())) {
            throw new IllegalArgumentException("传入orgCatalogId为空或者含有特殊字符：号！");
        }
        // The stored sid for this tenant and id is compared with the body sid, where 0 means none.
        // A body sid of 42 with stored 42 updates; a body sid of 42 with stored 0 or 7 is
        // rejected; a body sid of 0 with stored 42 adopts 42 and updates; 0 with 0 creates.
        long sid = orgCatalogCrudService.getSidByTenantAndId(tenantSid, orgCatalog.getId());
        if (orgCatalog.getSid() > 0L && sid != orgCatalog.getSid()) {
            throw new IllegalArgumentException("传入的数据和已经存在的sid冲突");
        }
        if (orgCatalog.getSid() == 0 && sid > 0L) {
            orgCatalog.setSid(sid);
        }
        // The tenant always comes from the caller, overriding whatever the body sent.
        orgCatalog.setTenantSid(tenantSid);
        if (orgCatalog.getSid() > 0) {
            orgCatalogCrudService.update(orgCatalog);
        } else {
            orgCatalogCrudService.create(orgCatalog);
        }
        return ResponseEntity.ok(orgCatalog.getSid());
    }

    @RequestMapping(value = "/catalog", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseEntity<?> getOrgCatalogs(
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        // Lists every catalog of the caller's tenant, answering both GET and POST.
        List<OrgCatalog> orgCatalogs = orgCatalogRepository.findByTenantSid(authoredUser.getTenantSid());
        return ResponseEntity.ok(orgCatalogs);
    }

    /**
     * 根据目录的sid或者id获取目录下的维度信息
     */
    @PostMapping(value = "/catalog/query/aspect")
    public ResponseEntity<?> getOrgAspectInCatalog(
            @RequestBody RequestParameterVO requestParameterVO,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        long orgCatalogSid = getOrgCatalogSid(
                orgCatalogCrudService, requestParameterVO.getSid(), requestParameterVO.getId(), authoredUser.getTenantSid());
        // The aspects are loaded by the catalog sid that was resolved from the request's sid or id
        // within the caller's tenant.
        List<OrgAspect> orgAspects = orgAspectRepository.findOrgAspectsByOrgCatalogSid(orgCatalogSid);
        return ResponseEntity.ok(orgAspects);
    }
}
