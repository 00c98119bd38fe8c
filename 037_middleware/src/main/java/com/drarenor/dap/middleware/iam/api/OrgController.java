/*
 * Serves the tenant-scoped organization endpoints under /api/iam/v2/org: creating and updating
 * orgs and aspects, enabling and disabling orgs, importing, querying trees, ancestors and
 * cascades, and linking users to orgs. Most handlers take the tenant sid from the authenticated
 * user attribute or from UserUtils, then resolve an org sid from the body directly or from a URI.
 * They check that the org exists, sometimes within the tenant, and delegate to the query, CRUD or
 * update services. The helpers checkOrgInTenant and getExistOrgSid carry the shared
 * lookup-and-throw step. Write endpoints are @Transactional with rollbackFor Exception, so several
 * writes in one request are undone together when any of them throws.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.api.base.OrgBaseController;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.UserStatusEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.org.BatchReplaceVO;
import com.drarenor.dap.middleware.iam.domain.org.ImportOrgExcelVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgAncestor;
import com.drarenor.dap.middleware.iam.domain.org.OrgAspectVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgBean;
import com.drarenor.dap.middleware.iam.domain.org.OrgCascadeResultVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgImportContext;
import com.drarenor.dap.middleware.iam.domain.org.OrgListRequest;
import com.drarenor.dap.middleware.iam.domain.org.OrgPath;
import com.drarenor.dap.middleware.iam.domain.org.OrgQueryRequest;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgRoleTreeNode;
import com.drarenor.dap.middleware.iam.domain.org.OrgTreeRequest;
import com.drarenor.dap.middleware.iam.domain.org.OrgTreeVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgVO;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportResultVO;
import com.drarenor.dap.middleware.iam.domain.user.BatchQueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.BatchQueryUserInOrgVO;
import com.drarenor.dap.middleware.iam.domain.user.BatchUserInOrgVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserOrgPageVO;
import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.OrgAspect;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.OrgMapper;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.service.org.EnableOrgService;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgPathService;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgUpdateService;
import com.drarenor.dap.middleware.iam.support.validate.OrgValidateService;
import com.drarenor.dap.middleware.iam.util.SpringBeanUtils;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.util.AssertUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/api/iam/v2/org")
public class OrgController extends OrgBaseController {

    @Autowired
    private OrgPathService orgPathService;
    @Autowired
    private OrgCatalogCrudService orgCatalogCrudService;
    @Autowired
    private OrgAspectCrudService orgAspectCrudService;
    @Autowired
    private OrgCrudService orgCrudService;
    @Autowired
    private OrgQueryService orgQueryService;
    @Autowired
    private OrgValidateService orgValidateService;
    /**
     * The mapper is used directly only by updateOrg, to list the descendants of an org whose
     * parent changes.
     */
    @Autowired
    private OrgMapper orgMapper;
    @Autowired
    private EnableOrgService enableOrgService;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private UserInOrgQueryService userInOrgQueryService;
    @Autowired
    private UserInOrgUpdateService userInOrgUpdateService;
    /**
     * Supplies the lookup by tenant sid and org sid that the ownership checks below rely on; a
     * null result means the org is not in that tenant.
     */
    @Autowired
    private OrgRepository orgRepository;
    /**
     * Provides the manager tenant id that queryOrg compares against, letting that one tenant read
     * orgs of other tenants.
     */
    @Autowired
    private EnvProperties envProperties;

    /**
     * 查询租户的级联组织
     */
    @GetMapping(value = "/cascade")
    public ResponseEntity<?> getOrgCascadeInTenant(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        // Assert.isTrue throws IllegalArgumentException when the tenant sid is zero or negative,
        // so an unresolved tenant never reaches the query.
        Assert.isTrue(authoredUser.getTenantSid() > 0, String.format("无法得到当前用户[%s]的租户信息！", authoredUser.getUserId()));
        Map<String, List<OrgRoleTreeNode>> orgRoleTrees = orgQueryService.findOrgRoleTreeByTenantSid(authoredUser.getTenantSid());
        return ResponseEntity.ok(orgRoleTrees);
    }

    /**
     * 删除组织
     */
    @PostMapping(value = "/del")
    public ResponseEntity<?> deleteOrg(@RequestBody RequestParameterVO body) {

        // Ownership is checked before deleting, using the tenant from UserUtils, so a sid
        // belonging to another tenant fails with ORG_NOT_EXIST instead of being deleted.
        checkOrgInTenant(UserUtils.getTenantSid(), body.getSid());
        orgCrudService.deleteOrgBySid(body.getSid());
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * 新增或修改组织
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/update")
    public ResponseEntity<?> updateOrg(@RequestBody OrgVO orgVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {

        long tenantSid = authoredUser.getTenantSid();
        // The label is checked first, so a bad id fails with ORG_ID_ERROR before parameter
        // validation or any database work.
        if (!StringUtil.checkSpecialId(orgVO.getLabel())) {
            throw new BusinessException(I18nError.ORG_ID_ERROR);
        }
        //参数校验
        orgValidateService.checkParameters(orgVO, authoredUser, tenantSid);

        // The tenant sid is always overwritten from the authenticated user before conversion, so a
        // tenant sid sent in the body has no effect on the saved entity.
        orgVO.setTenantSid(tenantSid);
        Org org = orgVO.convertToOrg();
        // The uri and urn are derived from catalog, aspect, parent, label and name, and are
        // recomputed on both create and update, so renaming an org changes its path too.
        OrgPath orgPath = orgPathService.getOrgPath(orgVO.getOrgCatalogSid(), orgVO.getOrgAspectSid(), orgVO.getParentSid(), orgVO.getLabel(), orgVO.getName());
        org.setUri(orgPath.getOrgUri());
        org.setUrn(orgPath.getOrgUrn());
        // A positive sid means update; zero means create.
        if (orgVO.getSid() > 0) {
            // The old parent is read before the update is written, because reading it afterwards
            // would return the new parent and the change would never be detected.
            long oldOrgParentSid = orgCrudService.findBySid(orgVO.getSid()).getParentSid();
            orgCrudService.update(org);
            if (org.getParentSid() != oldOrgParentSid) {
                // 父组织变更时，不能挂到自身或子组织下，并重新计算子组织路径
                List<OrgResultVO> childOrgs = orgMapper.findChildOrgsById(orgVO.getOrgCatalogSid(), orgVO.getOrgAspectSid(), org.getTenantSid(), org.getId());
                // Blocks cycles: for example, moving org 5 under its own descendant 9 finds sid 9
                // in childOrgs and throws ORG_UPDATE_PARENT_ORG_ERROR with the org id.
                if (orgVO.getParentSid() == orgVO.getSid() || (!childOrgs.isEmpty() && childOrgs.stream().anyMatch(co -> co.getSid() == orgVO.getParentSid()))) {
                    throw new BusinessException(I18nError.ORG_UPDATE_PARENT_ORG_ERROR, new Object[]{org.getId()});
                }
                if (!childOrgs.isEmpty()) {
                    // Each descendant is reloaded as a full entity so that update writes a
                    // complete record; only uri and urn change, and they are rebuilt from the
                    // descendant's own parent, label and name with the moved org's catalog and
                    // aspect.
                    childOrgs.forEach(childOrg -> {
                        Org updateChildOrg = orgCrudService.findBySid(childOrg.getSid());
                        OrgPath childOrgPath = orgPathService.getOrgPath(orgVO.getOrgCatalogSid(), orgVO.getOrgAspectSid(), childOrg.getParentSid(), childOrg.getLabel(), childOrg.getName());
                        updateChildOrg.setUri(childOrgPath.getOrgUri());
                        updateChildOrg.setUrn(childOrgPath.getOrgUrn());
                        orgCrudService.update(updateChildOrg);
                    });
                }
            }
        } else {
            //新增
            orgCrudService.create(org);
        }

        // Returns the sid the entity holds after create or update, which is what callers use to
        // refer to a newly created org.
        return ResponseEntity.ok(org.getSid());
    }

    /**
     * 导入组织
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/import")
    public StdData<ImportResultVO<List<ImportOrgExcelVO>>> importOrg(@Valid @RequestBody List<ImportOrgExcelVO> orgVOs) {
        // The import context is fetched from the Spring context on each call instead of being
        // injected as a field; it holds the per-import check results between the calls below.
        OrgImportContext orgImportContext = SpringBeanUtils.getBean(OrgImportContext.class);
        // checkImport must run before doImport; if it records any failure, nothing is imported and
        // the failures come back in the same result shape as a successful import.
        orgImportContext.checkImport(orgVOs);
        if(!orgImportContext.getCheckFailure().isEmpty()){
            return StdData.ok(orgImportContext.getImportResult());
        }
        orgImportContext.doImport();
        return StdData.ok(orgImportContext.getImportResult());
    }



    /**
     * 根据catalog和aspect获取该aspect下的组织
     */
    @PostMapping(value = "/aspect")
    public ResponseEntity<?> getOrgAspect(@RequestBody OrgAspectVO orgAspectVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long tenantSid = authoredUser.getTenantSid();
        //获取aspectSid
        long aspectSid = getAspectSid(orgCatalogCrudService, orgAspectCrudService, orgAspectVO.getCatalogSid(), orgAspectVO.getCatalogId(), orgAspectVO.getSid(), orgAspectVO.getId(), tenantSid);

        List<OrgResultVO> orgResultVOS = orgQueryService.getAspect(tenantSid, aspectSid);
        return ResponseEntity.ok(orgResultVOS);
    }

    /**
     *  获取org列表
     */
    @PostMapping(value = "/list")
    public StdData<?> listOrg(@RequestBody OrgListRequest req, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // A null sid list is rejected, but an empty list passes through to the query.
        AssertUtils.paramNotNull(req.getSids(),"org sids");
        List<OrgResultVO> list = orgQueryService.listOrg(authoredUser.getTenantSid(),req.getSids());
        return StdData.ok(list);
    }

    /**
     * 新增或修改org_aspect记录
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/aspect/update")
    public ResponseEntity<?> updateAspect(@RequestBody OrgAspectVO orgAspectVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long tenantSid = authoredUser.getTenantSid();
        // The aspect id must pass checkSpecialId; otherwise an IllegalArgumentException is thrown
        // before any lookup.
        if (!StringUtil.checkSpecialId(orgAspectVO.getId())) {
            throw new IllegalArgumentException("传入orgCatalogId为空或者含有特殊字符：号！");
        }
        long orgCatalogSid = getOrgCatalogSid(orgCatalogCrudService, orgAspectVO.getCatalogSid(), orgAspectVO.getCatalogId(), tenantSid);
        // Looks up an existing aspect by its union key of tenant, catalog sid and aspect id, to
        // decide between update, create and conflict.
        long sid = orgAspectCrudService.getSidByUnionKey(tenantSid, orgCatalogSid, orgAspectVO.getId());
        // Example: a body sid of 7 throws unless the key lookup returns exactly 7, including when
        // the new id is unused. A body sid of 0 whose key maps to 9 becomes an update of 9. A body
        // sid of 0 with no positive match is created.
        if (orgAspectVO.getSid() > 0 && sid != orgAspectVO.getSid()) {
            throw new IllegalArgumentException("传入的数据和已经存在的sid冲突");
        } else if (orgAspectVO.getSid() == 0 && sid > 0) {
            orgAspectVO.setSid(sid);
        }
        // Resolved catalog sid and tenant are set on the VO before conversion, so the entity never
        // keeps the values sent by the client.
        orgAspectVO.setCatalogSid(orgCatalogSid);
        orgAspectVO.setTenantSid(tenantSid);
        OrgAspect orgAspect = orgAspectVO.convertToOrgAspect();
        if (orgAspectVO.getSid() > 0) {
            orgAspectCrudService.update(orgAspect);
        } else {
            orgAspectCrudService.create(orgAspect);
        }
        return ResponseEntity.ok(orgAspect.getSid());
    }

    /**
     * 启用组织
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/enable")
    public ResponseEntity<?> enableOrg(@RequestBody OrgVO orgVO) {
        // Enable checks ownership with the tenant from UserUtils and accepts only a sid, with no
        // uri fallback.
        checkOrgInTenant(UserUtils.getTenantSid(), orgVO.getSid());
        enableOrgService.enable(orgVO.getSid());
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * 停用组织
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/disable")
    public ResponseEntity<?> disableOrg(@RequestBody RequestParameterVO requestParameterVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long tenantSid = authoredUser.getTenantSid();
        // With sid 0 and a uri present, the sid is resolved from the uri within the tenant; the
        // resolved sid then goes through the same ownership check as a sid sent directly.
        if (requestParameterVO.getSid() == 0 && requestParameterVO.getUri() != null) {
            long sid = orgQueryService.getOrgSidByUri(tenantSid, requestParameterVO.getUri());
            requestParameterVO.setSid(sid);
        }
        checkOrgInTenant(tenantSid, requestParameterVO.getSid());
        enableOrgService.disable(requestParameterVO.getSid());
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * 强制停用组织
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/disable/force")
    public ResponseEntity<?> forceDissableOrg(@RequestBody RequestParameterVO requestParameterVO) {
        // Force disable needs the sid in the body; unlike disableOrg it has no uri fallback.
        checkOrgInTenant(UserUtils.getTenantSid(), requestParameterVO.getSid());
        enableOrgService.forceDisable(requestParameterVO.getSid());
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * Throws ORG_NOT_EXIST with the org sid as its message argument when the org is absent or
     * belongs to another tenant.
     */
    private void checkOrgInTenant(long tenantSid, long orgSid) {
        if (orgRepository.findByTenantSidAndSid(tenantSid, orgSid) == null) {
            throw new BusinessException(I18nError.ORG_NOT_EXIST, new Object[]{orgSid});
        }
    }

    /**
     * 根据组织URI，显示组织Ancestor
     */
    @PostMapping(value = "/query/ancestor")
    public ResponseEntity<?> getOrgAncestor(@RequestBody RequestParameterVO requestParameterVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long tenantSid = authoredUser.getTenantSid();
        // Only the uri is read here; any sid in the body is ignored, and the ancestor query then
        // runs on the resolved sid.
        long orgSid = orgQueryService.getOrgSidByUri(tenantSid, requestParameterVO.getUri());
        OrgAncestor orgAncestor = orgQueryService.getOrgAncestor(orgSid);
        return ResponseEntity.ok(orgAncestor);
    }

    /**
     * 获取租户下停用的组织
     */
    @PostMapping(value = "/query/disabled")
    public ResponseEntity<?> getOrgDisabled(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long tenantSid = authoredUser.getTenantSid();
        // Returns the tenant's disabled orgs as produced by the service, with no filtering here.
        List<OrgResultVO> orgResultVOS = orgQueryService.getDisOrg(tenantSid);
        return ResponseEntity.ok(orgResultVOS);
    }


    /**
     * 根据组织sid或uri查询级联组织
     */
    @PostMapping(value = "/query/cascade")
    public ResponseEntity<?> getOrgCascade(@RequestBody OrgBean orgBean, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        long tenantSid = authoredUser.getTenantSid();
        long sid = orgBean.getSid();
        String uri = orgBean.getUri();
        // A non-zero sid takes precedence over the uri. A sid of 0 needs a uri, and the resolved
        // sid is written back into the bean because getOrgCascade reads it from there.
        if (sid == 0 && uri == null) {
            throw new IllegalArgumentException("sid or uri 为空");
        } else if (sid == 0 && uri != null) {
            sid = orgQueryService.getOrgSidByUri(tenantSid, uri);
            orgBean.setSid(sid);
        }

        OrgCascadeResultVO orgCascadeResultVO = orgQueryService.getOrgCascade(orgBean, tenantSid);
        return ResponseEntity.ok(orgCascadeResultVO);
    }

    /**
     * 根据组织sid、组织uri查询组织成员
     * <p>
     * body 入参
     * {
     * orgSid:1,		//组织ID	- 当组织ID为0时，按照uri检索组织ID
     * orgUri:"ORG DEMO"	//组织URI
     * }
     */
    @PostMapping(value = "/userinorg")
    public ResponseEntity<?> getUserInOrg(@RequestBody QueryUserInOrgResultVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        //确认组织Sid是否存在
        long orgSid = getExistOrgSid(authoredUser.getTenantSid(), body.getOrgSid(), body.getOrgUri());
        //获取组织下的所有用户
        List<QueryUserInOrgResultVO> queryUserInOrgResultVOList = userInOrgQueryService.queryUserInOrgByOrg(authoredUser.getTenantSid(), orgSid);

        // The raw ResponseEntity constructor is used, so the list goes out unchanged with status
        // 200.
        return new ResponseEntity(queryUserInOrgResultVOList, HttpStatus.OK);

    }

    /**
     * 根据组织sid、组织uri查询级联组织成员
     * <p>
     * body 入参
     * {
     * orgSid:1,		//组织ID	- 当组织ID为0时，按照uri检索组织ID
     * orgUri:"ORG DEMO"	//组织URI
     * }
     */
    @PostMapping(value = "/userinorg/cascade")
    public ResponseEntity<?> getUserInOrgCascade(@RequestBody QueryUserInOrgResultVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        //确认组织Sid是否存在
        long orgSid = getExistOrgSid(authoredUser.getTenantSid(), body.getOrgSid(), body.getOrgUri());

        //查询所有子组织Sid
        List<Long> orgSids = orgQueryService.getChildrenOrgSids(orgSid);
        //将当前组织sid加入List
        orgSids.add(orgSid);

        // 获取组织下的所有用户
        List<QueryUserInOrgResultVO> queryUserInOrgResultVOList = new ArrayList<>();
        // The list from getChildrenOrgSids gets the current sid appended, so it must be mutable.
        // One query runs per org, and results are concatenated without de-duplication, so a user
        // linked to both a parent and a child appears once for each link.
        for (Long sid : orgSids) {
            queryUserInOrgResultVOList.addAll(userInOrgQueryService.queryUserInOrgByOrg(authoredUser.getTenantSid(), sid));
        }
        return new ResponseEntity(queryUserInOrgResultVOList, HttpStatus.OK);
    }

    /**
     * 取消用户与组织的关联关系
     * <p>
     * body 入参
     * {
     * userId:"",		//用户ID
     * orgSid:1,		//组织ID	- 当组织ID为0时，按照uri检索组织ID
     * orgUri:"ORG DEMO"	//组织URI
     * }
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/userinorg/disable")
    public ResponseEntity<?> disableUserInOrg(@RequestBody QueryUserInOrgResultVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        //确认用户ID
        User user = userCrudService.findById(body.getUserId());
        // The user is looked up by id, not sid; Assert.notNull throws IllegalArgumentException
        // when it is missing, before the org is resolved.
        Assert.notNull(user, String.format("此用户[%s]不存在！", body.getUserId()));
        long orgSid = getExistOrgSid(authoredUser.getTenantSid(), body.getOrgSid(), body.getOrgUri());
        // Only the link between this user and this org is disabled, using the user's sid from the
        // lookup above.
        userInOrgUpdateService.disableUserInOrgByOrg(authoredUser.getTenantSid(),orgSid, user.getSid());
        return new ResponseEntity(HttpStatus.OK);
    }

    /**
     * Shared resolver: a zero orgSid falls back to the uri, and both absent is an error. orgSid
     * must be non-null because the comparison with 0 unboxes it. Existence is checked with
     * findBySid, which takes no tenant argument.
     */
    private long getExistOrgSid(Long tenantSid, Long orgSid, String uri) {
        if (orgSid == 0 && uri == null) {
            throw new IllegalArgumentException("组织Sid和组织uri不能同时为空！");
        } else if (orgSid == 0) {
            orgSid = orgQueryService.getOrgSidByUri(tenantSid, uri);
        }
        //判断组织ID是否存在
        Org org = orgCrudService.findBySid(orgSid);
        Assert.notNull(org, String.format("此组织[%s]不存在！", orgSid));

        return orgSid;
    }

    @PostMapping(value = "/userinorg/batch/add")
    public StdData<?> batchAdd(@RequestBody BatchUserInOrgVO body) {
        // The whole body is handed to the service; on success an empty OK payload is returned.
        userInOrgUpdateService.batchAdd(body);
        return StdData.ok().<Void>build();
    }

    @PostMapping(value = "/userinorg/batch/del")
    public StdData<?> batchDel(@RequestBody BatchUserInOrgVO body) {
        // Same delegation as batchAdd, but removes the links the body describes.
        userInOrgUpdateService.batchDel(body);
        return StdData.ok().<Void>build();
    }

    /**
     * 获取组织中没有关联的用户
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping(value = "/userinorg/not")
    public StdData<PageSerializable<QueryUserInOrgResultVO>> getUserNotInOrg(@RequestBody QueryUserOrgPageVO body) {
        // The tenant sid in the paging request is always replaced with the caller's, so the query
        // only sees that tenant.
        body.setTenantSid(UserUtils.getTenantSid());
        PageSerializable<QueryUserInOrgResultVO> result = orgQueryService.getUserNotInOrg(body);
        return StdData.ok(result);
    }

    /**
     * 批量查询组织关联的用户
     */
    @PostMapping(value = "/userinorg/list/simple")
    public StdData<?> batchGetUserInOrg(@RequestBody @Valid BatchQueryUserInOrgVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Fetches the links for all requested orgs in one call and then regroups them by org sid
        // in memory.
        List<QueryUserInOrgResultVO> userInOrgList = userInOrgQueryService.batchQueryUserInOrgByOrg(authoredUser.getTenantSid(), body.getOrgSids());

        // A null result is treated as empty. Orgs with no linked users produce no group, so they
        // are absent from the response rather than listed with an empty user list.
        Map<Long,List<QueryUserInOrgResultVO>> orgSidUserMap = Optional.ofNullable(userInOrgList).orElse(Collections.emptyList()).stream().collect(Collectors.groupingBy(QueryUserInOrgResultVO::getOrgSid));

        List<BatchQueryUserInOrgResultVO> resultList = orgSidUserMap.entrySet().stream().map(e->{
            BatchQueryUserInOrgResultVO resultVO = new BatchQueryUserInOrgResultVO();
            resultVO.setOrgSid(e.getKey());
            resultVO.setUsers(e.getValue().stream().map(u-> {
                UserSimpleVO user = new UserSimpleVO();
                user.setSid(u.getUserSid());
                user.setId(u.getUserId());
                user.setName(u.getUserName());
                // Status reflects the user-to-org relation, not the user's own account state; for
                // example, an active user whose link is disabled is reported with the DISABLE
                // code.
                user.setStatus(u.isRelationDisabled() ? UserStatusEnum.DISABLE.getCode():UserStatusEnum.ACTIVE.getCode());
                return user;
            }).collect(Collectors.toList()));
            return resultVO;
        }).collect(Collectors.toList());

        return StdData.ok(resultList);

    }

    /**
     * 查询组织的子组织和用户
     */
    @PostMapping(value = "/children/users")
    public StdData<?> getOrgChildrenAndUsers(@RequestBody OrgTreeRequest body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // Without an org sid, the tenant's root orgs (parent sid 0) are returned with no users.
        if(body.getOrgSid() == null) {
            List<Org> orgList = orgCrudService.findByParentSid(authoredUser.getTenantSid(), 0L);
            return StdData.ok(new OrgTreeVO(orgList));
        }
        // With an org sid, the org must belong to the caller's tenant; its direct children and its
        // linked users are then returned together.
        Org org = orgRepository.findByTenantSidAndSid(authoredUser.getTenantSid(), body.getOrgSid());
        if(org == null) {
            throw new BusinessException(I18nError.ORG_NOT_EXIST, new Object[]{body.getOrgSid()});
        }
        List<Org> orgList = orgCrudService.findByParentSid(authoredUser.getTenantSid(), org.getSid());
        List<User> userList = userInOrgQueryService.findUserByOrgSid(authoredUser.getTenantSid(), org.getSid());
        return StdData.ok(new OrgTreeVO(org, orgList, userList));
    }

    /**
     * 替换组织
     */
    @PostMapping(value = "/batch/replace")
    public StdData<?> batchReplaceRole(@Validated @RequestBody BatchReplaceVO vo) {

        // Both orgs are looked up in the caller's tenant, and the old one is checked first, so
        // when both are missing the error names the old sid.
        Org oldOrg = orgRepository.findByTenantSidAndSid(UserUtils.getTenantSid(), vo.getOldSid());
        Org newOrg = orgRepository.findByTenantSidAndSid(UserUtils.getTenantSid(), vo.getNewSid());

        if(oldOrg == null) {
            throw new BusinessException(I18nError.ORG_NOT_EXIST, new Object[]{vo.getOldSid()});
        } else if(newOrg == null) {
            throw new BusinessException(I18nError.ORG_NOT_EXIST, new Object[]{vo.getNewSid()});
        }
        // Only existence is checked here; the whole VO goes to the service that moves the links
        // from the old org to the new one.
        userInOrgUpdateService.batchReplaceOrg(vo);
        return StdData.ok().<Void>build();
    }

    @GetMapping(value = "/tenant" )
    public StdData<?> queryOrg(OrgQueryRequest orgVO) {
        // Allowed when the requested tenant is the caller's own, or when the caller's tenant id
        // equals the manager tenant. For example, caller tenant 3 asking for tenant 5 is rejected
        // unless the caller is the manager tenant.
        if (UserUtils.getTenantSid() != orgVO.getTenantSid() && !envProperties.getManagerTenant().equals(UserUtils.getTenantId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // Resolves catalog id to catalog sid, then aspect id to aspect sid within it, and returns
        // that aspect's orgs for the requested tenant.
        long orgCatalogSid = orgQueryService.getCatalogSid(orgVO.getOrgCatalogId(), orgVO.getTenantSid());
        long orgAspectSid =   orgQueryService.getAspectSid(orgVO.getTenantSid(),orgCatalogSid,orgVO.getOrgAspectId());
        List<OrgResultVO> orgResultVOS = orgQueryService.getAspect(orgVO.getTenantSid(), orgAspectSid);
        return StdData.ok(orgResultVOS);
    }
}
