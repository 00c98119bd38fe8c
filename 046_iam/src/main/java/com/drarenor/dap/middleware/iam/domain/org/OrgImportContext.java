/*
 * Imports an organization tree for the current tenant in two passes over one prototype-scoped
 * instance. checkImport flattens the nested rows parent-first and builds their URIs and URNs. It
 * loads the tenant's existing orgs into all, then sorts each row into an update, a validated
 * insert or a failure. Every existing org that is absent from the import is renamed with a '-封存'
 * suffix and queued in removed. doImport writes those queues, so it must run after checkImport on
 * the same instance, and the prototype scope gives each lookup a fresh set of lists.
 */
package com.drarenor.dap.middleware.iam.domain.org;

import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportResultVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 导入组织
 */
@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class OrgImportContext {

    private static final Logger log = LoggerFactory.getLogger(OrgImportContext.class);

    @Resource
    private OrgCatalogCrudService orgCatalogCrudService;
    @Resource
    private OrgAspectCrudService orgAspectCrudService;
    @Resource
    private OrgTypeCrudService orgTypeCrudService;
    @Resource
    private OrgRepository orgRepository;
    @Resource
    private OrgCrudService orgCrudService;

    /**
     * Rows that passed (all updates plus valid inserts) and rows that failed validation;
     * getImportResult counts both.
     */
    private final List<ImportOrgExcelVO> checkSuccess = new ArrayList<>();
    private final List<ImportOrgExcelVO> checkFailure = new ArrayList<>();
    /**
     * New orgs in the pre-order that flat produced, so a parent is always queued ahead of its
     * children.
     */
    private final List<Org> toInsert = new ArrayList<>();
    /**
     * Existing orgs missing from the import, already renamed by changeName before they are saved.
     */
    private final List<Org> removed = new ArrayList<>();
    private final List<Org> toUpdate = new ArrayList<>();
    /**
     * Starts as the tenant's existing orgs and grows as doImport creates each new org, so later
     * children can find their parent by URI.
     */
    private final List<Org> all = new ArrayList<>();
    private long orgCatalogSid;
    private long orgAspectSid;
    /**
     * Maps org type id to sid for the tenant; if two types share an id, the later one in the query
     * result wins through HashMap.put.
     */
    private HashMap<String, Long> orgTypeMap;
    private long tenantSid;

    /**
     * 执行导入
     */
    public void doImport() {
        // Returns early only when there is nothing to insert, update or seal.
        if (toInsert.isEmpty() && toUpdate.isEmpty() && removed.isEmpty()) {
            return;
        }
        // NOTE: 逐条插入 保存父编码
        for (Org org : toInsert) {
            String uri = org.getUri();
            // Parent URI is the child's URI minus its last ':' segment, e.g.
            // '...:defaultOrgAspect:rd:fe' gives '...:defaultOrgAspect:rd'; when no org in all has
            // that URI, parentSid keeps the value convertToOrg set.
            String parentUri = uri.substring(0, uri.lastIndexOf(":"));
            Optional<Org> parent = all.stream().filter(a -> a.getUri().equals(parentUri)).findFirst();
            parent.ifPresent(value -> org.setParentSid(value.getSid()));
            orgCrudService.create(org);
            // Appending after create lets the following children in toInsert match this org as
            // their parent, which only works because toInsert is parent-first.
            all.add(org);
        }
        // NOTE: 批量更新
        orgCrudService.saveAll(toUpdate);
        // NOTE: 封存废弃
        orgCrudService.saveAll(removed);
    }

    /**
     * 检查导入
     *
     * @param orgVOs 部门VO
     */
    public void checkImport(List<ImportOrgExcelVO> orgVOs) {
        // Null or empty input returns before any tenant data is loaded, so every queue stays empty
        // and a later doImport does nothing.
        if (CollectionUtils.isEmpty(orgVOs)) {
            return;
        }

        // 准备数据
        this.tenantSid = UserUtils.getTenantSid();
        // Resolves the default catalog and aspect sids once; create stamps them on every new row.
        this.orgCatalogSid = orgCatalogCrudService.getSidByTenantAndId(tenantSid, "defaultOrgCatalog");
        this.orgAspectSid = orgAspectCrudService.getSidByUnionKey(tenantSid, this.orgCatalogSid, "defaultOrgAspect");
        orgTypeMap = orgTypeCrudService.findByTenantSid(tenantSid).stream()
                .collect(HashMap::new, (m, v) -> m.put(v.getId(), v.getSid()), HashMap::putAll);

        // NOTE: 解析VO
        List<ImportOrgExcelVO> originVOs = new ArrayList<>();
        // Mutates the input rows to set uri and urn, and fills originVOs in parent-first order.
        flat(orgVOs, originVOs);

        // NOTE: 获取原Org
        all.addAll(orgRepository.findByTenantSid(this.tenantSid));

        // NOTE: 判断是更新还是新增
        for (ImportOrgExcelVO origin : originVOs) {
            // A row is an update when its URI already exists for the tenant (operation 1),
            // otherwise an insert (operation 0); each check is a linear scan of all.
            if (all.stream().noneMatch(a -> a.getUri().equals(origin.getUri()))) {
                origin.setOperation(0);
                continue;
            }
            origin.setOperation(1);
        }

        // NOTE: 封存
        for (Org org : all) {
            // Any existing org whose URI is not among the imported rows is sealed; the suffix is
            // skipped when the name already contains it, so '研发' becomes '研发-封存' and stays that
            // way on a repeat import.
            if (originVOs.stream().noneMatch(a -> a.getUri().equals(org.getUri()))) {
                removed.add(org);
                changeName(org, org.getName().contains("-封存") ? org.getName() : org.getName() + "-封存");
            }
        }

        // NOTE: 逐个校验
        HashSet<String> checkedOrgIds = new HashSet<>();
        for (ImportOrgExcelVO orgVO : originVOs) {
            // NOTE: 修改直接保存
            if (orgVO.getOperation() == 1) {
                // Existing rows skip all validation and always count as successes.
                modify(orgVO);
                continue;
            }
            // NOTE: 创建
            create(orgVO, checkedOrgIds);
        }
    }

    /**
     * 修改
     *
     * @param orgVO vo
     */
    private void modify(ImportOrgExcelVO orgVO) {
        // Reloads the org from the repository by tenant and URI instead of reusing the entry in
        // all; only its name and URN change.
        Org mod = orgRepository.findByTenantSidAndUri(this.tenantSid, orgVO.getUri());
        // NOTE: 简单更新
        changeName(mod, orgVO.getName());
        checkSuccess.add(orgVO);
        toUpdate.add(mod);
    }

    /**
     * 创建
     *
     * @param orgVO          vo
     * @param checkedOrgIds 检查过的ID
     */
    private void create(ImportOrgExcelVO orgVO, HashSet<String> checkedOrgIds) {
        // Collects every validation message for the row rather than stopping at the first, so one
        // row can report several errors.
        StringBuilder errorMessage = new StringBuilder();
        // NOTE: 校验ID是否重复
        if (checkedOrgIds.contains(orgVO.getOrgId())) {
            errorMessage.append(I18nError.ORG_ID_REPEAT.getErrorMessage(orgVO.getOrgId()));
        }

        // 设置租户sid
        orgVO.setTenantSid(this.tenantSid);

        // NOTE: 校验ID是否符合规则
        if (!StringUtil.checkSpecialId(orgVO.getOrgId())) {
            errorMessage.append(I18nError.ORG_ID_ERROR.getErrorMessage());
        }

        // NOTE: 校验类别ID是否为空
        if (orgVO.getTypeId() == null) {
            errorMessage.append(I18nError.ORG_TYPE_NOT_EXISTED.getErrorMessage());
        }

        // NOTE: 设置引用的ID
        orgVO.setOrgCatalogSid(this.orgCatalogSid);
        orgVO.setOrgAspectSid(this.orgAspectSid);

        // 查找orgTypeSid
        Long orgTypeSid = orgTypeMap.get(orgVO.getTypeId());

        // NOTE: 设置从IAM查找的sid
        if (orgTypeSid != null && orgTypeSid > 0) {
            // Only a positive sid found in orgTypeMap is accepted; a missing or non-positive one
            // fails the row.
            orgVO.setTypeSid(orgTypeSid);
        } else {
            errorMessage.append(I18nError.ORG_TYPE_NOT_EXISTED.getErrorMessage());
        }

        // NOTE: 判断是否发生异常
        if (errorMessage.length() > 0) {
            // A failed row keeps the joined message and goes to checkFailure only; nothing is
            // queued for insert.
            orgVO.setError(errorMessage.toString());
            checkFailure.add(orgVO);
        } else {
            // NOTE: 转换为PO
            Org org = orgVO.convertToOrg();
            // Only accepted rows register their id and are queued for doImport, in the same order
            // the rows were flattened.
            checkedOrgIds.add(org.getId());
            checkSuccess.add(orgVO);
            toInsert.add(org);
        }
        // NOTE: 标记错误
        if (orgVO.hasError()) {
            // hasError is tested after setError, so any row that failed above calls
            // recursiveSetChildrenError.
            orgVO.recursiveSetChildrenError();
        }
    }

    /**
     * 设置名称和URN
     *
     * @param org  org
     * @param name 新的部门名称
     */
    private static void changeName(Org org, String name) {
        org.setName(name);
        // Replaces only the last ':' segment of the URN with the new name, e.g. '默认组织分类:默认组织树:研发'
        // renamed to '研发-封存' becomes '默认组织分类:默认组织树:研发-封存'; a null URN stays null.
        if (org.getUrn() != null) {
            String[] urn = org.getUrn().split(":");
            urn[urn.length - 1] = name;
            org.setUrn(String.join(":", urn));
        }
    }

    /**
     * 打平VO 设置uri urn
     *
     * @param orgVOs 原始VO 根据树形结构
     * @param destVOs 目标VO 根据顺序结构
     */
    private static void flat(List<ImportOrgExcelVO> orgVOs, List<ImportOrgExcelVO> destVOs) {
        // Pre-order depth-first walk: each row is appended before its children, and each child
        // gets parentUri and parentUrn from the row just built before the recursion.
        if (CollectionUtils.isEmpty(orgVOs)) {
            return;
        }
        for (ImportOrgExcelVO orgVO : orgVOs) {
            String parentUri = orgVO.getParentUri();
            // 有父部门时拼接父级uri，顶层部门使用默认前缀
            if (parentUri != null) {
                // e.g. parent URI '...:defaultOrgAspect:rd' and orgId 'fe' give
                // '...:defaultOrgAspect:rd:fe'; the URN is built the same way from names.
                orgVO.setUri(orgVO.getParentUri() + ":" + orgVO.getOrgId());
                orgVO.setUrn(orgVO.getParentUrn() + ":" + orgVO.getName());
            }
            else {
                // A row with no parentUri is a top-level org under the fixed default catalog and
                // aspect prefix.
                orgVO.setUri("drn:iam:org:defaultOrgCatalog:defaultOrgAspect:" + orgVO.getOrgId());
                orgVO.setUrn("默认组织分类:默认组织树:" + orgVO.getName());
            }
            destVOs.add(orgVO);
            if (!CollectionUtils.isEmpty(orgVO.getChildrenOrgs())) {
                // 子节点设置父节点uri
                orgVO.getChildrenOrgs().forEach(a -> a.setParentUri(orgVO.getUri()));
                // NOTE: 子节点设置父节点urn
                orgVO.getChildrenOrgs().forEach(a -> a.setParentUrn(orgVO.getUrn()));
                flat(orgVO.getChildrenOrgs(), destVOs);
            }
        }
    }

    public ImportResultVO<List<ImportOrgExcelVO>> getImportResult() {
        ImportResultVO<List<ImportOrgExcelVO>> importResultVO = new ImportResultVO<>();
        // 使用自定义的成功行
        importResultVO.setSuccessCount(checkFailure.isEmpty() ? checkSuccess.size() : 0);
        importResultVO.setErrorCount(checkFailure.size());
        if (!checkFailure.isEmpty()) {
            importResultVO.setError(checkFailure);
        }
        return importResultVO;
    }

    /**
     * Returns the live list rather than a copy, so callers share the same entries getImportResult
     * reads.
     */
    public List<ImportOrgExcelVO> getCheckFailure() {
        return checkFailure;
    }

}
