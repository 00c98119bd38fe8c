/*
 * Applies synchronization payloads for tenants, application credentials, users and the
 * organization tree to the IAM store, with each public entry point running in one transaction.
 * User and organization payloads arrive as JSON strings, are parsed into lists and are split
 * against stored records into create, update or delete work. User sync first qualifies names with
 * the tenant id and drops other tenants' entries. It then creates or updates users with their
 * tenant, role and org links and, outside UPDATE, adjusts the product's authorized user set.
 * Organization sync works on the tenant's default catalog and aspect, validating each node through
 * checkOrg before createOrg, updateOrg or deleteOrg write to storage.
 */
package com.drarenor.dap.middleware.iam.support.huawei.impl;

import com.alibaba.excel.util.StringUtils;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.crypto.DigestUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.org.OrgPath;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgVO;
import com.drarenor.dap.middleware.iam.domain.sync.ApplicationSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.AuthSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.FlagEnum;
import com.drarenor.dap.middleware.iam.domain.sync.OrgSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.OrgSyncInfo;
import com.drarenor.dap.middleware.iam.domain.sync.SaveTenantAuthSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.TenantSyncDTO;
import com.drarenor.dap.middleware.iam.domain.sync.UserSyncInfo;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.SysInTenant;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInOrg;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.UserInOrgMapper;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgPathService;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.support.huawei.ProduceSyncService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.GoodsAliasVO;
import com.drarenor.dap.middleware.iam.support.validate.OrgValidateService;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class ProduceSyncServiceImpl implements ProduceSyncService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProduceSyncServiceImpl.class);
    /**
     * One shared mapper, built by JsonUtils, parses the userList and orgInfo JSON strings for
     * every request.
     */
    private static final ObjectMapper objectMapper = JsonUtils.createObjectMapper();
    /**
     * Shared by all randomPassword calls, so the generator is seeded once per class load.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Due date given to every user-tenant link created here, so links made by sync carry a
     * far-future expiry.
     */
    public static final LocalDateTime LOCAL_DATE_TIME_9999 = LocalDateTime.of(9999, 12, 31, 23, 59, 59);

    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private SysInTenantCrudService sysInTenantCrudService;
    @Autowired
    private SysInTenantQueryService sysInTenantQueryService;
    @Autowired
    private OrgCrudService orgCrudService;
    @Autowired
    private OrgPathService orgPathService;
    @Autowired
    private OrgRepository orgRepository;
    @Autowired
    private OrgCatalogCrudService orgCatalogCrudService;
    @Autowired
    private OrgAspectCrudService orgAspectCrudService;
    @Autowired
    private OrgQueryService orgQueryService;
    @Autowired
    private OrgValidateService orgValidateService;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private RoleCrudService roleCrudService;
    @Autowired
    private UserInRoleCrudService userInRoleCrudService;
    @Autowired
    private CacService cacService;

    @Autowired
    private GmcService gmcService;

    @Autowired
    private UserInOrgCrudService userInOrgCrudService;

    @Autowired
    private UserInRoleService userInRoleService;

    @Autowired
    private UserInOrgMapper userInOrgMapper;

    /**
     * Binds the tenant to a single external tenant code. When the stored code is null or empty, it
     * takes the payload's code. With the same code, only the domain name is refreshed. With a
     * different code, the call throws. Example: stored "T1" and payload "T2" throws; stored empty
     * and payload "T2" stores "T2" plus the domain name.
     */
    @Override
    @Transactional
    public boolean updateTenantSync(TenantSyncDTO dto, long tenantSid) {
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, tenantSid);
        }
        if (StrUtils.isNotEmpty(tenant.getTenantCode()) && !tenant.getTenantCode().equals(dto.getTenantCode())) {
            throw new BusinessException("已存在租户[" + tenant.getTenantCode() + "]同步信息，不支持多个租户。");
        }
        tenant.setTenantCode(dto.getTenantCode());
        tenant.setDomainName(dto.getDomainName());
        tenantCrudService.update(tenant);
        return true;
    }

    /**
     * Resolves the payload appId as a goods alias to a goods code, then overwrites the client id
     * and secret on the caller tenant's system record for that goods.
     */
    @Override
    @Transactional
    public boolean saveTenantAppSync(ApplicationSyncDTO dto, AuthoredUser authoredUser) {
        String goodsCode = getGoodsCodeByGoodsAlias(dto.getAppId());
        // Lookup arguments are tenant sid first, then goods code; a null result means the goods is
        // not opened for this tenant.
        SysInTenant sysInTenant = sysInTenantQueryService.getSysInTenantBySysIdAndTenantSid(authoredUser.getTenantSid(), goodsCode);
        if (sysInTenant == null) {
            throw new BusinessException(I18nError.TENANT_SYS_NOT_EXIST, authoredUser.getTenantId(), goodsCode);
        }
        sysInTenant.setClientId(dto.getClientId());
        sysInTenant.setClientSecret(dto.getClientSecret());
        sysInTenantCrudService.update(sysInTenant);
        return true;
    }

    /**
     * Same credential update as saveTenantAppSync, but the goods code is taken directly from the
     * payload and the tenant comes from the current request context through UserUtils.
     */
    @Override
    @Transactional
    public boolean saveTenantAppSyncSave(ApplicationSyncDTO dto) {
        String goodsCode = dto.getGoodsCode();
        SysInTenant sysInTenant = sysInTenantQueryService.getSysInTenantBySysIdAndTenantSid(UserUtils.getTenantSid(), goodsCode);
        if (sysInTenant == null) {
            throw new BusinessException(I18nError.TENANT_SYS_NOT_EXIST, UserUtils.getTenantId(), goodsCode);
        }
        sysInTenant.setClientId(dto.getClientId());
        sysInTenant.setClientSecret(dto.getClientSecret());
        sysInTenantCrudService.update(sysInTenant);
        return true;
    }


    /**
     * Parses and normalizes the user list, then splits it into users that already exist and users
     * to create. With the UPDATE flag it only updates existing users and stops, skipping any
     * authorization step. Any other flag creates the missing users, resolves the goods code,
     * requires an authorization record and then lets authUser grow or shrink the authorized set.
     */
    @Override
    @Transactional
    public boolean saveTenantAuthSync(AuthSyncDTO dto, AuthoredUser authoredUser) {
        List<UserSyncInfo> userList;
        try {
            userList = objectMapper.readValue(dto.getUserList(), new TypeReference<List<UserSyncInfo>>() {
            });
        } catch (IOException e) {
            // Malformed userList JSON surfaces as PARAM_ERROR rather than an IOException.
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
        // A JSON "null" or "[]" payload ends here with false and writes nothing.
        if (CollectionUtils.isEmpty(userList)) {
            LOGGER.info("租户[{}]下userList为空，退出保存", authoredUser.getTenantId());
            return false;
        }
        //补全用户账号并过滤出本租户的用户
        List<String> userIdList = getUserIdList(authoredUser, userList);
        if (userIdList.isEmpty()) {
            LOGGER.info("租户[{}]下userList为空，退出保存", authoredUser.getTenantId());
            return false;
        }

        // Ids are already tenant-qualified by getUserIdList, so this exact-id lookup matches
        // stored users; the found ids decide which branch each entry takes.
        List<User> existsUserList = userRepository.findByIdIn(userIdList);
        List<String> existsUserIdList = existsUserList.stream().map(User::getId).collect(Collectors.toList());
        //更新
        if (FlagEnum.UPDATE.getValue().equals(dto.getFlag())) {
            // Only entries whose qualified name is stored reach updateUser; updateUser always
            // returns true, so this branch reports true whenever it is reached.
            List<UserSyncInfo> updateUserList = userList.stream().filter(x -> existsUserIdList.contains(x.getUserName())).collect(Collectors.toList());
            return updateUser(updateUserList, existsUserList, authoredUser.getTenantSid());
        }
        //新增
        List<UserSyncInfo> addUserList = userList.stream().filter(x -> !existsUserIdList.contains(x.getUserName())).collect(Collectors.toList());
        // For every flag other than UPDATE, DELETE included, entries with no stored user are
        // created before authorization is looked at.
        createUser(addUserList, authoredUser.getTenantSid());
        // The resolved goods code is written back into the DTO because authUser reads it from
        // there.
        String goodsCode = getGoodsCodeByGoodsAlias(dto.getAppId());
        dto.setGoodsCode(goodsCode);
        AuthorizationResultVO authorization = cacService.queryAllAuthorization(authoredUser.getTenantId(), dto.getGoodsCode());
        // Without an authorization record the call throws before authUser changes any counts.
        if (authorization == null) {
            throw new BusinessException(I18nError.TENANT_NO_AUTHORIZATION_INFO, authoredUser.getTenantId(), dto.getGoodsCode());
        }

        // userIdList holds both pre-existing and newly created users, in the same order as the
        // filtered userList.
        authUser(dto, authoredUser, userList, userIdList, authorization);
        return true;
    }

    /**
     * Runs the same parse, normalize and split steps as saveTenantAuthSync but does no goods or
     * authorization handling. It reports the outcome through a SaveTenantAuthSyncDTO instead of a
     * plain boolean.
     */
    @Override
    @Transactional
    public SaveTenantAuthSyncDTO saveTenantAuthSyncIAM(AuthSyncDTO dto, AuthoredUser authoredUser) {
        SaveTenantAuthSyncDTO result = new SaveTenantAuthSyncDTO();

        List<UserSyncInfo> userList;
        try {
            userList = objectMapper.readValue(dto.getUserList(), new TypeReference<List<UserSyncInfo>>() {
            });
        } catch (IOException e) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
        if (CollectionUtils.isEmpty(userList)) {
            LOGGER.info("租户[{}]下userList为空，退出保存", authoredUser.getTenantId());
            return result.returnResult(false);
        }
        //补全用户账号并过滤出本租户的用户
        List<String> userIdList = getUserIdList(authoredUser, userList);
        if (userIdList.isEmpty()) {
            LOGGER.info("租户[{}]下userList为空，退出保存", authoredUser.getTenantId());
            return result.returnResult(false);
        }

        List<User> existsUserList = userRepository.findByIdIn(userIdList);
        List<String> existsUserIdList = existsUserList.stream().map(User::getId).collect(Collectors.toList());
        //更新
        if (FlagEnum.UPDATE.getValue().equals(dto.getFlag())) {
            // On the update path the result is built from updateUser's boolean through
            // returnResult, and userIdList is not set.
            List<UserSyncInfo> updateUserList = userList.stream().filter(x -> existsUserIdList.contains(x.getUserName())).collect(Collectors.toList());
            return result.returnResult(updateUser(updateUserList, existsUserList, authoredUser.getTenantSid()));
        }
        //新增
        List<UserSyncInfo> addUserList = userList.stream().filter(x -> !existsUserIdList.contains(x.getUserName())).collect(Collectors.toList());
        createUser(addUserList, authoredUser.getTenantSid());
        // The returned id list covers existing and newly created users of this tenant, not only
        // the ones created here.
        result.setUserIdList(userIdList);
        result.setSuccess(true);
        return result;
    }

    /**
     * Asks the goods service for aliases with goodsAliasId equal to appId. An empty result throws
     * SYS_NOT_GOODS. With several matches, the first entry's goods code is used.
     */
    private String getGoodsCodeByGoodsAlias(String appId) {
        List<GoodsAliasVO> goodsAliasList = gmcService.findGoodsAliasList(Collections.singletonMap("goodsAliasId", appId));
        if (goodsAliasList.isEmpty()) {
            throw new BusinessException(I18nError.SYS_NOT_GOODS, appId);
        }
        String goodsCode = goodsAliasList.get(0).getGoodsCode();
        LOGGER.info("goodsCode={}, goodsAliasList={}", goodsCode, goodsAliasList);
        return goodsCode;
    }

    /**
     * Applies one org change chosen by flag. checkOrg runs before the dispatch, so a code or name
     * that fails validation throws even for a delete.
     */
    @Override
    @Transactional
    public boolean saveOrgSync(OrgSyncDTO dto, AuthoredUser authoredUser) {
        //校验组织：同时进行校验和转换Vo
        OrgVO orgVO = checkOrg(dto.getOrgCode(), dto.getOrgName(), authoredUser);
        //新增：查询父组织列表 组装URI/URN，保存
        if (FlagEnum.ADD.getValue().equals(dto.getFlag())) {
            return createOrg(dto.getParentCode(), authoredUser, orgVO);

        }
        //更新:查询本组织，修改名称并更新URN
        if (FlagEnum.UPDATE.getValue().equals(dto.getFlag())) {
            return updateOrg(dto, authoredUser, orgVO);
        }
        //删除：查询本组织，判断有无子组织，无则删除
        if (FlagEnum.DELETE.getValue().equals(dto.getFlag())) {
            return deleteOrg(dto, authoredUser);
        }
        // A flag that is none of ADD, UPDATE or DELETE changes nothing and returns false.
        return false;
    }

    /**
     * Reconciles the whole default org tree with the payload, matching stored nodes by label and
     * payload entries by org code. It first deletes stored nodes missing from the payload, then
     * adds payload entries with no stored node, then renames nodes whose name differs.
     */
    @Override
    @Transactional
    public boolean saveAllOrgSync(OrgSyncDTO dto, AuthoredUser authoredUser) {
        List<OrgSyncInfo> orgInfoList;
        try {
            orgInfoList = objectMapper.readValue(dto.getOrgInfo(), new TypeReference<List<OrgSyncInfo>>() {
            });
        } catch (IOException e) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
        if (CollectionUtils.isEmpty(orgInfoList)) {
            LOGGER.warn("租户[{}]下orgInfoList为空，退出保存", authoredUser.getTenantId());
            // An empty payload returns true without touching the tree, so it never deletes every
            // org.
            return true;
        }

        // A null sid means the default catalog or aspect is missing for this tenant; the sync
        // reports false without writing anything.
        Long orgAspectSid = getAspectSid(authoredUser);
        if (orgAspectSid == null) {
            return false;
        }

        // Each returned entry supplies the label, name, sid and parent sid used by the three
        // reconcile steps.
        List<OrgResultVO> orgResultList = orgQueryService.getAspect(authoredUser.getTenantSid(), orgAspectSid);

        List<String> newCodeList = orgInfoList.stream().map(OrgSyncInfo::getOrgCode).collect(Collectors.toList());
        // Taken before any deletion; deleted codes are absent from newCodeList, so their stale
        // presence here cannot block an add.
        List<String> oldCodeList = orgResultList.stream().map(OrgResultVO::getLabel).collect(Collectors.toList());

        // Deleting first, then adding, then renaming keeps a node's add and rename from both
        // firing: nodes already stored are skipped by addOrgList, and new ones are absent from
        // orgResultList.
        delOrgList(orgResultList, newCodeList);
        addOrgList(authoredUser, orgInfoList, oldCodeList);
        updateOrgList(authoredUser, orgInfoList, orgResultList);
        return true;
    }

    /**
     * Resolves the fixed default catalog id, then the default aspect under it. A sid of 0 from
     * either lookup is treated as not found and yields null.
     */
    private Long getAspectSid(AuthoredUser authoredUser) {
        String orgCatalogId = "defaultOrgCatalog";
        String orgAspectId = "defaultOrgAspect";

        long orgCatalogSid = orgCatalogCrudService.getSidByTenantAndId(authoredUser.getTenantSid(), orgCatalogId);
        if (orgCatalogSid == 0L) {
            LOGGER.warn("租户[{}]下组织分类[{}]不存在", authoredUser.getTenantId(), orgCatalogId);
            return null;
        }

        long orgAspectSid = orgAspectCrudService.getSidByUnionKey(authoredUser.getTenantSid(), orgCatalogSid, orgAspectId);
        if (orgAspectSid == 0L) {
            LOGGER.warn("租户[{}]下组织树[{}]不存在", authoredUser.getTenantId(), orgAspectId);
            return null;
        }

        return orgAspectSid;
    }

    /**
     * Picks stored nodes whose label appears in the payload with a different name. Example: stored
     * "D01" named "Sales" and payload "D01" named "Sales East" is picked. The org is then
     * reloaded, renamed, given a URN rebuilt from its parent and new name, and saved. Its URI is
     * left as is.
     */
    private void updateOrgList(AuthoredUser authoredUser, List<OrgSyncInfo> orgInfoList, List<OrgResultVO> orgResultList) {
        List<OrgResultVO> updateList = orgResultList.stream()
                .filter(x -> orgInfoList.stream()
                        .anyMatch(o -> Objects.equals(x.getLabel(), o.getOrgCode()) &&
                                !Objects.equals(x.getName(), o.getName())))
                .collect(Collectors.toList());
        for (OrgResultVO updateOrg : updateList) {
            // Validates with the stored name; the resulting OrgVO is then used only for its
            // catalog sid, filled in during checkOrg's validation.
            OrgVO orgVO = checkOrg(updateOrg.getLabel(), updateOrg.getName(), authoredUser);
            Org org = orgCrudService.findBySid(updateOrg.getSid());

            // Matches the reloaded org by id against the payload code; with duplicate codes in the
            // payload the first entry's name wins.
            orgInfoList.stream()
                    .filter(x -> Objects.equals(org.getId(), x.getOrgCode()))
                    .findFirst()
                    .ifPresent(x -> {
                        org.setName(x.getName());
                        OrgPath orgPath = orgPathService.getOrgPath(orgVO.getOrgCatalogSid(), org.getOrgAspectSid(), org.getParentSid(), org.getId(), org.getName());
                        org.setUrn(orgPath.getOrgUrn());
                        orgCrudService.update(org);
                    });
        }
    }

    private void addOrgList(AuthoredUser authoredUser, List<OrgSyncInfo> orgInfoList, List<String> oldCodeList) {
        List<OrgSyncInfo> addList = orgInfoList.stream().filter(x -> !oldCodeList.contains(x.getOrgCode())).collect(Collectors.toList());
        // Orgs whose parent is not created yet are retried after the other new orgs are added.
        boolean progress = true;
        // Each pass either creates at least one org or ends the loop, so a list of n entries needs
        // at most n passes. Example: payload order B (parent A) then A (root). Pass one fails B
        // because A is missing and creates A. Pass two creates B.
        while (progress && !addList.isEmpty()) {
            progress = false;
            Iterator<OrgSyncInfo> iterator = addList.iterator();
            while (iterator.hasNext()) {
                OrgSyncInfo addOrg = iterator.next();
                // Validation reruns on every attempt, and a validation exception aborts the whole
                // sync rather than leaving the entry for a later pass.
                OrgVO orgVO = checkOrg(addOrg.getOrgCode(), addOrg.getName(), authoredUser);
                // createOrg also returns false when the org already exists under that parent, so
                // such entries stay in the list and end up in the warnings below.
                if (createOrg(addOrg.getParentCode(), authoredUser, orgVO)) {
                    iterator.remove();
                    progress = true;
                }
            }
        }
        // Whatever remains could not be created: its parent was never found or the org already
        // existed.
        for (OrgSyncInfo addOrg : addList) {
            LOGGER.warn("租户[{}]下组织[{}]未能新增", authoredUser.getTenantId(), addOrg.getOrgCode());
        }
    }

    private void delOrgList(List<OrgResultVO> orgResultList, List<String> newCodeList) {
        // Stored nodes whose label is absent from the new payload are the deletion candidates.
        List<OrgResultVO> delList = orgResultList.stream().filter(x -> !newCodeList.contains(x.getLabel())).collect(Collectors.toList());
        List<Long> delSidList = delList.stream().map(OrgResultVO::getSid).collect(Collectors.toList());
        // Drops every candidate whose parent is also a candidate, so only the topmost node of each
        // removed subtree is passed to deleteOrgBySid. Example: A(sid 1) with child B(parent 1),
        // both missing from the payload: B is dropped and only sid 1 is deleted.
        delList.removeIf(o -> delSidList.contains(o.getParentSid()));
        for (OrgResultVO delOrg : delList) {
            orgCrudService.deleteOrgBySid(delOrg.getSid());
        }
    }

    /**
     * Builds the OrgVO for a department in the default aspect and catalog, using the org code as
     * both id and label. A code rejected by StringUtil.checkSpecialId throws ORG_ID_ERROR before
     * the broader parameter checks run. The catalog and aspect sids read later from this OrgVO are
     * not set here.
     */
    private OrgVO checkOrg(String orgCode, String orgName, AuthoredUser user) {
        OrgVO orgVO = new OrgVO();
        orgVO.setOrgAspectId("defaultOrgAspect");
        orgVO.setOrgCatalogId("defaultOrgCatalog");
        orgVO.setTypeId("department");
        orgVO.setTenantSid(user.getTenantSid());
        orgVO.setId(orgCode);
        orgVO.setLabel(orgCode);
        orgVO.setName(orgName);
        if (!StringUtil.checkSpecialId(orgVO.getLabel())) {
            throw new BusinessException(I18nError.ORG_ID_ERROR);
        }
        orgValidateService.checkParameters(orgVO, user, user.getTenantSid());
        return orgVO;
    }

    /**
     * Creates one org under the given parent code and reports whether it did. A false result
     * covers a missing parent, which lets addOrgList retry later, and an existing org with the
     * same tenant, aspect, id and parent.
     */
    private boolean createOrg(String parentCode, AuthoredUser user, OrgVO orgVO) {
        // A null or empty parent code makes the org a root, with parent sid 0.
        if (StringUtils.isEmpty(parentCode)) {
            orgVO.setParentSid(0L);
        } else {
            // The parent is looked up by tenant and code only, and the first match is used.
            List<Org> parentOrgList = orgCrudService.findByTenantSidAndId(user.getTenantSid(), parentCode);
            if (CollectionUtils.isEmpty(parentOrgList)) {
                LOGGER.error("租户[{}]下父组织[{}]不存在", user.getTenantId(), parentCode);
                return false;
            }
            orgVO.setParentSid(parentOrgList.get(0).getSid());

        }
        Org org = orgVO.convertToOrg();
        // The URI and URN are derived from catalog, aspect, parent, label and name before the
        // duplicate check, so the path is computed even for orgs that are then skipped.
        OrgPath orgPath = orgPathService.getOrgPath(orgVO.getOrgCatalogSid(), orgVO.getOrgAspectSid(), orgVO.getParentSid(), orgVO.getLabel(), orgVO.getName());
        org.setUri(orgPath.getOrgUri());
        org.setUrn(orgPath.getOrgUrn());

        // The key includes the parent sid, so the same code under a different parent is not
        // treated as a duplicate here.
        Org oldOrg = orgCrudService.findByUnionKey(org.getTenantSid(), org.getOrgAspectSid(), org.getId(), org.getParentSid());
        if (oldOrg != null) {
            LOGGER.error("租户[{}]下组织[{}]已存在，退出新增", user.getTenantId(), orgVO.getId());
            return false;
        }
        orgCrudService.create(org);
        return true;
    }

    /**
     * Renames the first stored org with the payload code and rebuilds only its URN from its stored
     * parent and the validated label and name. A missing org returns false.
     */
    private boolean updateOrg(OrgSyncDTO dto, AuthoredUser user, OrgVO orgVO) {
        List<Org> oldOrgList = orgCrudService.findByTenantSidAndId(user.getTenantSid(), dto.getOrgCode());
        if (CollectionUtils.isEmpty(oldOrgList)) {
            LOGGER.error("租户[{}]下组织[{}]不存在，退出更新", user.getTenantId(), dto.getOrgCode());
            return false;
        }
        Org org = oldOrgList.get(0);
        org.setName(dto.getOrgName());
        //更新组织路径
        OrgPath orgPath = orgPathService.getOrgPath(orgVO.getOrgCatalogSid(), orgVO.getOrgAspectSid(), org.getParentSid(), orgVO.getLabel(), orgVO.getName());
        org.setUrn(orgPath.getOrgUrn());
        orgCrudService.update(org);
        return true;
    }

    /**
     * Deletes the first stored org with the payload code, but only when it has no child orgs.
     */
    private boolean deleteOrg(OrgSyncDTO dto, AuthoredUser user) {
        List<Org> oldOrgList = orgCrudService.findByTenantSidAndId(user.getTenantSid(), dto.getOrgCode());
        if (CollectionUtils.isEmpty(oldOrgList)) {
            LOGGER.warn("租户[{}]下组织[{}]已删除", user.getTenantId(), dto.getOrgCode());
            // An org that is already absent counts as success, so repeating a delete is harmless.
            return true;
        }
        Org org = oldOrgList.get(0);
        List<Org> childOrgs = orgRepository.findByParentSid(org.getSid());
        // Any child keeps the org in place and returns false, leaving the tree unchanged.
        if (!CollectionUtils.isEmpty(childOrgs)) {
            LOGGER.error("租户[{}]下组织[{}]下存在多个组织，退出删除", user.getTenantId(), dto.getOrgCode());
            return false;
        }
        orgCrudService.deleteOrgBySid(org.getSid());
        return true;
    }

    /**
     * Normalizes each entry in place and returns the qualified names. Example with tenant "t1":
     * "alice" becomes "t1$alice" and is kept, while "t2$bob" keeps its name and is removed. Role
     * "admin" becomes "superadmin" and every other role becomes null.
     */
    private static List<String> getUserIdList(AuthoredUser authoredUser, List<UserSyncInfo> userList) {
        Iterator<UserSyncInfo> iterator = userList.iterator();
        while (iterator.hasNext()) {
            UserSyncInfo x = iterator.next();
            // A "$" anywhere in the name marks it as already qualified, so it is left unchanged.
            if (!x.getUserName().contains("$")) {
                x.setUserName(authoredUser.getTenantId() + "$" + x.getUserName());
            }
            // After this mapping, createUser and updateUser only ever see "superadmin" or a null
            // role.
            if ("admin".equals(x.getRole())) {
                x.setRole("superadmin");
            } else {
                x.setRole(null);
            }
            // Entries whose username does not start with this tenant's "<tenantId>$" prefix are
            // removed from userList itself. The caller's list is changed in place, so later steps
            // see only this tenant's users, in the same order as the returned id list.
            if (!x.getUserName().startsWith(authoredUser.getTenantId() + "$")) {
                iterator.remove();
            }
        }
        return userList.stream().map(UserSyncInfo::getUserName).collect(Collectors.toList());
    }

    /**
     * Adjusts the set of authorized user ids for the goods and pushes it back only if its size
     * changed. DELETE removes the payload ids. ADD appends the leading payload ids, up to the free
     * seats. Other flags leave the set as fetched.
     */
    private void authUser(AuthSyncDTO dto, AuthoredUser authoredUser, List<UserSyncInfo> userList, List<String> userIdList, AuthorizationResultVO authorization) {
        //已授权的用户
        List<String> authUserIds = cacService.getAuthorizedUserIds(authoredUser.getTenantId(), dto.getGoodsCode());
        int size = authUserIds.size();
        if (FlagEnum.DELETE.getValue().equals(dto.getFlag())) {
            authUserIds.removeAll(userIdList);
        } else if (FlagEnum.ADD.getValue().equals(dto.getFlag())) {
            // A negative total means unlimited seats; otherwise the free seats are the total minus
            // the used count. Example: total 10, used 7, five payload users gives min(5, 3) = 3,
            // so the first three ids are appended.
            authUserIds.addAll(userIdList.subList(0, Math.min(userList.size(),
                    authorization.getTotalUserCount() < 0 ? Integer.MAX_VALUE : authorization.getTotalUserCount() - authorization.getUserCount())));
        }
        // Comparing sizes skips the remote update when nothing was added or removed, for example a
        // DELETE of users that were never authorized.
        if (size != authUserIds.size()) {
            cacService.updateUserInCounting(authoredUser.getTenantId(), dto.getGoodsCode(), authUserIds);
        }
    }

    /**
     * For each payload user with a stored record, ensures the tenant link, syncs the name and
     * role, and reconciles org links. Other org links are removed and a link to the payload org is
     * added when missing and that org exists. Always returns true.
     */
    private boolean updateUser(List<UserSyncInfo> updateUserList, List<User> existsUserList, long tenantSid) {
        for (UserSyncInfo o : updateUserList) {
            // Entries without a matching stored user are skipped silently.
            existsUserList.stream().filter(u -> u.getId().equals(o.getUserName())).findFirst().ifPresent(user -> {
                //判断租户用户关系是否存在
                if (!userInTenantCrudService.existsByUnionKey(tenantSid, user.getSid())) {
                    UserInTenant userInTenant = new UserInTenant();
                    userInTenant.setTenantSid(tenantSid);
                    userInTenant.setUserSid(user.getSid());
                    userInTenant.setDueDate(LOCAL_DATE_TIME_9999);
                    userInTenant.setDisabled(false);
                    userInTenant.setUserType(Boolean.FALSE);
                    userInTenantCrudService.create(userInTenant);
                }
                // 判断用户名中姓名是否变更 变更后更新
                String encryptName = o.getName();
                // The name is written only when it differs, which avoids an update call for
                // unchanged users.
                if (!Objects.equals(encryptName, user.getName())) {
                    user.setName(encryptName);
                    userCrudService.update(user);
                }
                //更新用户角色
                userInRoleService.updateUserInRoleByUser(tenantSid, user.getSid(), Collections.singletonList(o.getRole()));

                //用户组织关系
                List<QueryUserInOrgResultVO> existsUserInOrg = userInOrgMapper.queryUserInOrgByUser(tenantSid, user.getSid());
                // Every link whose org label differs from the payload code is deleted, so a null
                // or empty payload code removes all of the user's org links.
                List<QueryUserInOrgResultVO> needDelList = existsUserInOrg.stream().filter(x -> !x.getOrgLabel().equals(o.getOrgCode())).collect(Collectors.toList());
                for (QueryUserInOrgResultVO existes : needDelList) {
                    userInOrgCrudService.deleteById(existes.getSid());
                }
                if (!StringUtils.isEmpty(o.getOrgCode())) {
                    // An existing link to the payload org is kept as is, so no duplicate link is
                    // created.
                    QueryUserInOrgResultVO orgResultVO = existsUserInOrg.stream().filter(x -> x.getOrgLabel().equals(o.getOrgCode())).findFirst().orElse(null);
                    if (orgResultVO == null) {
                        List<Org> oldOrgList = orgCrudService.findByTenantSidAndId(tenantSid, o.getOrgCode());
                        if (CollectionUtils.isEmpty(oldOrgList)) {
                            // This return exits only the lambda for this user; the loop continues
                            // with the next payload entry.
                            return;
                        }
                        Org org = oldOrgList.get(0);
                        userInOrgCrudService.create(new UserInOrg(user.getSid(), org.getSid()));
                    }
                }
            });
        }
        return true;
    }

    private static String randomPassword() {
        // 32 random bytes encode to a 43-character URL-safe Base64 string without padding.
        byte[] bytes = new byte[32];
        SECURE_RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private void createUser(List<UserSyncInfo> addUserList, long tenantSid) {
        for (UserSyncInfo o : addUserList) {
            //保存用户
            User user = new User();
            user.setId(o.getUserName());
            // Only the SHA-256 digest of the random password is stored and the plain value is
            // discarded.
            user.setPassword(DigestUtils.sha256(randomPassword()));
            user.setChanged(false);
            user.setActivated(true);
            // A user is created with changed false and activated true.
            user.setType(1);
            //密文名称
            String encryptName = o.getName();
            user.setName(encryptName);
            // The returned sid keys the tenant, role and org links created below.
            long userSid = userCrudService.create(user);
            //判断租户用户关系是否存在
            if (!userInTenantCrudService.existsByUnionKey(tenantSid, userSid)) {
                UserInTenant userInTenant = new UserInTenant();
                userInTenant.setTenantSid(tenantSid);
                userInTenant.setUserSid(userSid);
                userInTenant.setDueDate(LOCAL_DATE_TIME_9999);
                userInTenant.setDisabled(false);
                userInTenant.setUserType(Boolean.FALSE);
                userInTenantCrudService.create(userInTenant);
            }

            //保存租户用户角色关系
            if (!StringUtils.isEmpty(o.getRole())) {
                // Only roles that exist in this tenant are linked; an unknown role is skipped, and
                // the link is created once per tenant, user and role.
                Role role = roleCrudService.findByTenantSidAndId(tenantSid, o.getRole());
                if (role != null) {
                    Association association = new Association();
                    association.setTenantSid(tenantSid);
                    association.setRoleSid(role.getSid());
                    association.setUserSid(userSid);
                    association.setStatus(Boolean.TRUE);
                    if (!userInRoleCrudService.existsByUnionKey(tenantSid, userSid, role.getSid())) {
                        userInRoleCrudService.create(association);
                    }
                }
            }

            //保存用户组织关系
            if (StringUtils.isEmpty(o.getOrgCode())) {
                // Without an org code the user stays unbound to any org.
                continue;
            }
            // A missing org only logs a warning and skips binding; the user and its other links
            // are kept.
            List<Org> oldOrgList = orgCrudService.findByTenantSidAndId(tenantSid, o.getOrgCode());
            if (CollectionUtils.isEmpty(oldOrgList)) {
                LOGGER.warn("租户[{}]下组织[{}]不存在，用户{}跳过绑定组织", tenantSid, o.getOrgCode(), o.getUserName());
                continue;
            }
            // The first org with this code in the tenant is the one bound.
            Org org = oldOrgList.get(0);
            userInOrgCrudService.create(new UserInOrg(userSid, org.getSid()));
        }
    }

}
