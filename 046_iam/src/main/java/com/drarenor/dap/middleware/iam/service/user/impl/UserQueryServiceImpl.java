/*
 * Answers read-only user queries for the identity service by combining relational mappers,
 * JPA-style repositories and remote services: CacService supplies authorization data, GmcService
 * supplies multilingual product details, and MetadataQueryService/MetadataMapper supply per-user
 * values such as language and wechat. Most methods fetch a base list, run one batch lookup keyed
 * by ids or sids, and merge the results into the returned view objects in memory. Every
 * caller-supplied sort clause passes through checkOrderBy before it reaches a mapper or the
 * PageHelper thread-local paging. Some methods call back into this service through the injected
 * userQueryService bean instead of calling themselves directly.
 */
package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.BaseVO;
import com.drarenor.dap.middleware.iam.domain.dev.EnterpriseUserVO;
import com.drarenor.dap.middleware.iam.domain.excel.UserWechatExcelVO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleInfo;
import com.drarenor.dap.middleware.iam.domain.tenant.AddUsersToTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAppDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantRelevantInfoVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSimpleVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantDTO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantWithSysAuthInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserAndTenantSimpleInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.domain.user.UserContacts;
import com.drarenor.dap.middleware.iam.domain.user.UserDataVO;
import com.drarenor.dap.middleware.iam.domain.user.UserExcludeSensitiveInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInOrgVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInRoleInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.user.UserQueryPageVO;
import com.drarenor.dap.middleware.iam.domain.user.UserQueryRspVO;
import com.drarenor.dap.middleware.iam.domain.user.UserRolesVO;
import com.drarenor.dap.middleware.iam.domain.user.UserSimpleVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysOnPlatform;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.MetadataMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInOrgMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInTenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.SysOnPlatformRepository;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserQueryService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.MultiLanguageQueryVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplicationDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.AppAuthUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.AppInfo;
import com.drarenor.dap.middleware.iam.support.remote.domain.cac.AuthedUserInfoVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsAlias;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.page.PageMethod;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Stateless apart from its injected collaborators, so one instance can serve concurrent requests;
 * each call builds its own lists and maps.
 */
@Service
public class UserQueryServiceImpl implements UserQueryService {

    /**
     * Accepts one or more comma-separated columns made of word characters and dots, each
     * optionally followed by ASC or DESC in any case, with surrounding whitespace. For example,
     * "name desc, t.sid" matches, while "name desc; x" or "lower(name)" does not, because
     * semicolons and parentheses are outside the allowed characters.
     */
    private static final Pattern ORDER_BY_PATTERN = Pattern.compile(
            "^\\s*[\\w.]+(\\s+(asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(asc|desc))?)*\\s*$", Pattern.CASE_INSENSITIVE);

    @Autowired
    private CacService cacService;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private UserMapper userMapper;
    /**
     * Injected reference to this same service type; getUserContacts and both
     * queryAuthorizedUserList methods call through it instead of this, so the calls go to the
     * container-managed bean and any proxy behaviour on it applies.
     */
    @Autowired
    private UserQueryService userQueryService;
    @Autowired
    private UserInRoleMapper userInRoleMapper;
    @Autowired
    private UserInOrgMapper userInOrgMapper;
    @Autowired
    private GmcService gmcService;
    @Autowired
    private MetadataQueryService metadataQueryService;
    @Autowired
    private TenantMapper tenantMapper;
    @Autowired
    private MetadataMapper metadataMapper;
    @Autowired
    private UserInTenantMapper userInTenantMapper;
    @Autowired
    private SysOnPlatformRepository sysOnPlatformRepository;
    @Autowired
    private TenantRepository tenantRepository;
    @Autowired
    private SysRepository sysRepository;

    /**
     * 获取ServiceCloud来源用户的SALT
     *
     * @param id 用户id
     * @return 用户salt, 非ServiceCloud来源返回空串
     */
    @Override
    public String getUserSalt(String id) {
        User user = userCrudService.findById(id);
        // The comparison is exact and case-sensitive, so a comeFrom of "servicecloud" or a missing
        // user falls through to the empty string.
        String serviceCloud = "ServiceCloud";
        if (user != null && user.getComeFrom() != null && serviceCloud.equals(user.getComeFrom())) {
            return user.getSalt();
        }
        return "";
    }

    @Override
    public List<BaseVO> getUserApplication(TenantApplicationDTO tenantApplicationDTO) {
        // Each authorization's code is treated as a Sys id and a goods id; the same code list
        // drives the Sys lookup and the multilingual lookup.
        List<AuthorizationResultVO> authorizations = cacService.getAuthorizations(tenantApplicationDTO.getTenantId(),
                tenantApplicationDTO.getUserId());
        List<String> soIds = authorizations.stream().map(AuthorizationResultVO::getCode).collect(Collectors.toList());
        List<Sys> sysList = sysRepository.findByIdIn(soIds);
        //获取gmc多语言数据
        List<MultiLanguageQueryVO> goodsMultiLanguageVOS = gmcService.getGoodsMultiLanguageVos(soIds);
        // Builds goods id to localized goodsName, skipping entries with no contents or a null
        // content; if one goods id carries several goodsName rows, the first one encountered is
        // kept.
        Map<String, String> goodsNameMap = goodsMultiLanguageVOS.stream()
                .filter(g -> g.getContents() != null)
                .flatMap(g -> g.getContents().stream()
                        .filter(c -> "goodsName".equals(c.getFieldName()) && c.getContent() != null)
                        .map(c -> new AbstractMap.SimpleEntry<>(g.getId(), c.getContent())))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (v1, v2) -> v1));
        // Output order and membership follow sysList, so a code with no matching Sys record is
        // absent; the name falls back to the Sys name when GMC has no goodsName for that id.
        List<BaseVO> baseVOS = sysList.stream().map(sys -> {
            BaseVO baseVO = new BaseVO();
            baseVO.setSid(sys.getSid());
            baseVO.setId(sys.getId());
            baseVO.setName(goodsNameMap.getOrDefault(sys.getId(), sys.getName()));
            return baseVO;
        }).collect(Collectors.toList());
        return baseVOS;
    }

    @Override
    public List<TenantApplication> getTenantApplicationByUser(TenantApplicationDTO tenantApplicationDTO) {
        // Assert.hasText throws IllegalArgumentException for a null or blank userId before any
        // lookup runs.
        Assert.hasText(tenantApplicationDTO.getUserId(), "userId is null");
        boolean exists = userCrudService.existsById(tenantApplicationDTO.getUserId());
        if (!exists) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, new Object[]{tenantApplicationDTO.getUserId()});
        }
        Tenant tenant = tenantCrudService.findById(tenantApplicationDTO.getTenantId());
//        cac 获取租户用户应用授权信息
        List<AuthorizationResultVO> authorizations = cacService.getAuthorizations(tenantApplicationDTO.getTenantId(),
                tenantApplicationDTO.getUserId());
        // soIds is extended further down, so the later GMC and Sys lookups also cover the
        // tenant-level apps added there.
        List<String> soIds = authorizations.stream().map(AuthorizationResultVO::getCode).collect(Collectors.toList());
//        iam获取sysOnPlatform
        List<SysOnPlatform> sysOnPlatforms = sysOnPlatformRepository.getBySysIdIn(soIds);
//        cac 获取租户应用授权信息
        List<AuthorizationResultVO> allAuthorization = cacService.queryAllAuthorization(tenantApplicationDTO.getTenantId());
        // Keeps a tenant-wide authorization only if its code is the platformSysId of a platform
        // hosting one of the user's own systems and the user does not already hold that code. For
        // example, user codes [A] with platform row (sysId A, platformSysId P) and tenant codes
        // [A, P, Q] leave only P.
        allAuthorization.removeIf(s -> sysOnPlatforms.stream().noneMatch(p -> s.getCode().equals(p.getPlatformSysId()))
                || authorizations.stream().anyMatch(before -> before.getCode().equals(s.getCode())));
        authorizations.addAll(allAuthorization);
        soIds.addAll(allAuthorization.stream().map(AuthorizationResultVO::getCode).collect(Collectors.toList()));
//        gmc 获取多语言信息
        List<MultiLanguageQueryVO> multiLanguageResources = gmcService.getGoodsMultiLanguageVos(soIds);
//        iam获取sys
        List<Sys> sysList = sysRepository.findByIdIn(soIds);
        Map<String, Sys> sysMap = sysList.stream().collect(Collectors.toMap(BaseEntityWithId::getId, a -> a));

        List<TenantApplication> tenantApplications = new ArrayList<>();
        // Every multilingual entry is scanned for every authorization, so the cost is
        // authorizations times entries; entries with the same id all apply, and the later one wins
        // on each field.
        for (AuthorizationResultVO o : authorizations) {
            multiLanguageResources.forEach(multiLanguageVO -> {
                if (o.getCode().equals(multiLanguageVO.getId())) {
                    if (!CollectionUtils.isEmpty(multiLanguageVO.getContents())) {
                        multiLanguageVO.getContents().forEach(con -> {
                            // If several goodsName rows exist for one entry, the last one sets
                            // displayName.
                            if (con.getFieldName().equals("goodsName")) {
                                o.setDisplayName(con.getContent());
                            }
                        });
                    }
                    // The alias name is resolved only when the authorization names an alias id and
                    // GMC returned aliases; the first alias with the same id is used.
                    if (!StringUtils.isEmpty(o.getGoodsAliasId()) &&
                            null != multiLanguageVO.getGoodsAliases()) {
                        Optional<GoodsAlias> goodsAlias =
                                multiLanguageVO.getGoodsAliases().stream().filter(a -> a.getGoodsAliasId().equals(o.getGoodsAliasId())).findFirst();
                        if (goodsAlias.isPresent()) {
                            o.setGoodsAliasName(goodsAlias.get().getGoodsAliasName());
                        }
                    }
                    o.setGoodsCategoryList(multiLanguageVO.getGoodsCategoryList());
                    o.setLogoImage(multiLanguageVO.getLogoImage());
                    o.setDescription(multiLanguageVO.getDescription());
                    o.setCloudwebsite(multiLanguageVO.getCloudwebsite());
                    o.setCloudwebsiteHw(multiLanguageVO.getCloudwebsiteHw());
                    o.setPlatformCodes(multiLanguageVO.getPlatformCodes());
                    o.setShowConsole(multiLanguageVO.getShowConsole());
                }
            });
            // The enriched authorization and the tenant found earlier are wrapped here, with false
            // as the third constructor argument for every entry.
            TenantApplication tenantApplication = new TenantApplication(tenant, o, false);
            // A code with no Sys record gets the sid of a freshly constructed Sys instead of
            // failing.
            Sys sys = sysMap.getOrDefault(o.getCode(), new Sys());
            tenantApplication.setSid(sys.getSid());
            tenantApplications.add(tenantApplication);
        }

        //判断后端是否需要根据平台id排除应用
        if (!StringUtils.isEmpty(tenantApplicationDTO.getExcludePlatformCode())) {
            // Removes apps whose platformCodes contain the excluded code; apps with null
            // platformCodes count as an empty list and are kept.
            tenantApplications = tenantApplications.stream().filter(
                    x -> !Optional.ofNullable(x.getPlatformCodes()).orElse(Collections.emptyList()).contains(tenantApplicationDTO.getExcludePlatformCode())
            ).collect(Collectors.toList());
        }

        // When a showConsole filter is given, only apps whose showConsole equals it remain; apps
        // with a null showConsole are then dropped.
        if (tenantApplicationDTO.getShowConsole() != null) {
            tenantApplications = tenantApplications.stream().filter(
                    o -> tenantApplicationDTO.getShowConsole().equals(o.getShowConsole())
            ).collect(Collectors.toList());
        }

        return tenantApplications;
    }

    @Override
    public List<UserInfoVO> getTenantUsers() {
        List<UserInfoVO> users = userMapper.getAllUsers();
        List<QueryRoleResultVO> roles = userInRoleMapper.findAllUserRoles();
        // Users span all tenants, so roles are grouped under a composite "tenantSid-userSid" key;
        // for example tenant 5 and user 42 give "5-42", which keeps the same user's roles in
        // different tenants apart.
        Map<String, List<QueryRoleResultVO>> roleMap =
                roles.stream().collect(Collectors.groupingBy(o -> o.getTenantSid() + "-" + o.getUserSid()));
        List<QueryUserInOrgResultVO> orgs = userInOrgMapper.findAllUserOrgs();
        Map<String, List<QueryUserInOrgResultVO>> orgMap =
                orgs.stream().collect(Collectors.groupingBy(o -> o.getTenantSid() + "-" + o.getUserSid()));
        // A user with no roles or organizations is left untouched, so those fields keep whatever
        // value the mapper produced.
        users.forEach(o -> {
            if (roleMap.containsKey(o.getTenantSid() + "-" + o.getSid())) {
                o.setRoles(roleMap.get(o.getTenantSid() + "-" + o.getSid()));
            }
            if (orgMap.containsKey(o.getTenantSid() + "-" + o.getSid())) {
                o.setUserInOrgs(orgMap.get(o.getTenantSid() + "-" + o.getSid()));
            }
        });
        return users;
    }

    @Override
    public List<UserInfoVO> getTenantUsers(long tenantSid) {
        List<UserInfoVO> users = userMapper.getAllUsers(tenantSid);
        List<QueryRoleResultVO> roles = userInRoleMapper.findUserRoles(tenantSid);
        // Everything here is already limited to one tenant, so grouping by user sid alone is
        // enough.
        Map<Long, List<QueryRoleResultVO>> roleMap =
                roles.stream().collect(Collectors.groupingBy(QueryRoleResultVO::getUserSid));
        List<QueryUserInOrgResultVO> orgs = userInOrgMapper.findUserOrgs(tenantSid);
        Map<Long, List<QueryUserInOrgResultVO>> orgMap =
                orgs.stream().collect(Collectors.groupingBy(QueryUserInOrgResultVO::getUserSid));
        users.forEach(o -> {
            if (roleMap.containsKey(o.getSid())) {
                o.setRoles(roleMap.get(o.getSid()));
            }
            if (orgMap.containsKey(o.getSid())) {
                o.setUserInOrgs(orgMap.get(o.getSid()));
            }
        });
        return users;
    }

    @Override
    public List<UserWechatExcelVO> getTenantUsersWechatExcelVO(long tenantSid) {
        List<UserWechatExcelVO> list = new ArrayList<>();
        List<User> users = userMapper.getUsersByTenantSid(tenantSid);
        // Issues one metadata query per user, so the cost grows linearly with tenant size; the
        // wechat value is the first "wechat" key found, or null when absent.
        for (User user : users) {
            List<UserMetadataVO> metadataVOS = metadataQueryService.queryUserMetadataByTenantSidAndUserSid(tenantSid, user.getSid());
            String wechat = metadataVOS.stream()
                    .filter(x -> "wechat".equals(x.getKey()))
                    .findFirst()
                    .map(UserMetadataVO::getValue)
                    .orElse(null);
            list.add(new UserWechatExcelVO(user.getId(), user.getName(), wechat));
        }
        return list;
    }

    @Override
    public List<UserSimpleVO> getUserSimpleByTenant(long tenantSid) {
        return userMapper.findUserSimpleVoByTenantSid(tenantSid);
    }

    @Override
    public PageSerializable<UserSimpleVO> getUserByPage(long tenantSid, Page page) {
        // The mapper receives the page number, size and validated sort clause and returns only
        // that page's rows.
        List<UserSimpleVO> users =
                userMapper.findUserByPage(tenantSid, page.getPageNum(), page.getPageSize(), checkOrderBy(page.getOrderBy()));
        if (!users.isEmpty()) {
            // Organization links for the whole page are loaded in one query by user sid, then
            // split per user; a user with no links gets an empty list rather than null.
            List<UserInOrgVO> orgInUsers = userInOrgMapper.queryOrgInUsers(tenantSid,
                    users.stream().map(UserSimpleVO::getSid).collect(Collectors.toList()));
            users.forEach(u -> {
                List<UserInOrgVO> matchOrgs = orgInUsers.stream()
                        .filter(r -> u.getSid() == r.getUserSid()).collect(Collectors.toList());
                u.setUserInOrgs(matchOrgs);
            });
        }
        // PageSerializable.of takes the total from the list when it is a PageHelper Page;
        // otherwise the total is the list size.
        return PageSerializable.of(users);

    }

    @Override
    public UserAndTenantSimpleInfo getUserAndTenantSimpleInfo(long userSid, long tenantSid) {
        UserAndTenantSimpleInfo userAndTenantSimpleInfo = new UserAndTenantSimpleInfo();
        // Membership is checked first; when the user is not in the tenant, or either record is
        // missing, an empty info object is returned instead of null or an exception.
        if (userInTenantCrudService.existsByUnionKey(tenantSid, userSid)) {
            User user = userCrudService.findBySid(userSid);
            Tenant tenant = tenantCrudService.findBySid(tenantSid);
            if (user != null && tenant != null) {
                userAndTenantSimpleInfo.setUserId(user.getId());
                userAndTenantSimpleInfo.setUserName(user.getName());
                userAndTenantSimpleInfo.setEmail(user.getEmail());
                // Language is read from metadata stored under tenant sid 0 in group "basic" with
                // key "dapAcceptLanguage", and is left unset when no such value exists.
                Optional.ofNullable(metadataQueryService.getUserMetadataValue(0L, userSid, "basic", "dapAcceptLanguage"))
                        .ifPresent(language -> userAndTenantSimpleInfo.setLanguage(language.getValue()));
                userAndTenantSimpleInfo.setTenantId(tenant.getId());
                userAndTenantSimpleInfo.setTenantName(tenant.getName());
            }
        }
        return userAndTenantSimpleInfo;
    }

    @Override
    @Transactional
    public List<UserSimpleVO> getUserSimpleVOSByEmpSimple(UserSimpleVO userSimpleCondition, int pageNum, int pageSize,
                                                          String orderBy, long tenantSid) {
        return userMapper.findUserSimpleVOSByUserSimple(userSimpleCondition, pageNum,
                pageSize, checkOrderBy(orderBy), tenantSid);
    }

    @Override
    public UserContacts getUserContacts(String id, Integer type) {
        UserContacts userContacts;
        // Type 0 resolves the value as an id, email or telephone through the service bean; any
        // other type, including null, looks it up only by id through the mapper.
        if (Integer.valueOf(0).equals(type)) {
            userContacts = userQueryService.getUserContactsById(id);
        } else {
            userContacts = userMapper.getUserContacts(id);
        }

        if (userContacts != null) {
            if (!StringUtils.isEmpty(userContacts.getTelephone())) {
                // Masks every run of 11 consecutive digits, keeping the first three and last four;
                // for example "13812345678" becomes "138****5678", and shorter numbers stay
                // unchanged.
                userContacts.setTelephone(userContacts.getTelephone().replaceAll("(\\d{3})\\d{4}(\\d{4})",
                        "$1****$2"));
            }

            return userContacts;
        } else {
            // A missing user is reported with the password-update error code, with the requested
            // id as its argument.
            throw new BusinessException(I18nError.PASSWORD_UPDATE_USER_NOT_EXIST, new Object[]{id});
        }
    }

    @Override
    public PageSerializable<EnterpriseUserVO> getEnterpriseUsers(Integer pageNum, Integer pageSize, String orderBy,
                                                                 UserConditionVO userConditionVO, Long tenantSid) {
        List<EnterpriseUserVO> users =
                userMapper.getEnterpriseUsers(pageNum, pageSize, checkOrderBy(orderBy), tenantSid, userConditionVO);

        // 逐个查询每个用户的角色
        if (!users.isEmpty()) {
            // Runs one role query per user on the returned page, so the number of queries equals
            // the page size plus one.
            users.forEach(user -> {
                List<RoleInfo> roles = userInRoleMapper.queryRolesByUser(tenantSid, user.getSid());
                user.setRoles(roles);
            });
        }

        return new PageSerializable<>(users);
    }

    @Override
    public List<UserRolesVO> getUserWithRoles(String account, String tenantId) {
        // The tenant id is first converted to its sid because the mapper filters by sid.
        long tenantSid = tenantCrudService.getSidById(tenantId);
        // The same account string is passed for all four match arguments, so one value can find a
        // user through any of them.
        return userMapper.getUsersByIdOrEmailOrTelOrWechatAndTenantId(account, account, account, account, tenantSid);
    }

    @Override
    public List<UserDataVO> getUserDetailWithRolesInTenant(List<AddUsersToTenantVO> usersWithTenants) {
        List<String> userIds = new ArrayList<>();
        // Collects user ids across all requests; the same user may appear more than once when
        // listed under several tenants.
        usersWithTenants.forEach(u -> userIds.addAll(u.getUserIds()));
        List<String> tenantIds =
                usersWithTenants.stream().map(AddUsersToTenantVO::getTenantId).collect(Collectors.toList());
        List<UserDataVO> userDataVOS = new ArrayList<>();
        // With no tenants, nothing is queried and an empty list is returned.
        if (!tenantIds.isEmpty()) {
            List<TenantSimpleVO> tenantSimpleVOS = tenantMapper.getTenantSidsByTenantIds(tenantIds);
            if (!CollectionUtils.isEmpty(userIds)) {
                // One query loads user rows for every requested user and tenant combined; they are
                // then split per tenant below.
                List<UserDataVO> userAllDataVOS = userMapper.getUserInTenantByIds(userIds, tenantIds);
                tenantSimpleVOS.forEach(t -> {
                    List<UserDataVO> filterTenants = userAllDataVOS.stream()
                            .filter(u -> u.getTenantId().equals(t.getTenantId())).collect(Collectors.toList());
                    // A tenant with no matching rows still contributes one row carrying only its
                    // sid, id and test flag.
                    if (filterTenants.isEmpty()) {
                        UserDataVO userDataVO = new UserDataVO();
                        userDataVO.setTenantSid(t.getTenantSid());
                        userDataVO.setTenantId(t.getTenantId());
                        userDataVO.setTestTenant(t.getTestTenant());
                        userDataVOS.add(userDataVO);
                    } else {
                        List<String> currentUserIds = new ArrayList<>();
                        // Gathers the user ids requested for this tenant, merging requests that
                        // repeat the same tenant id.
                        usersWithTenants.stream().filter(s -> s.getTenantId().equals(t.getTenantId()))
                                .collect(Collectors.toList()).forEach(r -> currentUserIds.addAll(r.getUserIds()));
                        filterTenants.forEach(data -> {
                            // If this tenant's requests listed no users, one tenant-only row is
                            // added per user row found, so the tenant can appear several times.
                            if (currentUserIds.isEmpty()) {
                                UserDataVO userDataVO = new UserDataVO();
                                userDataVO.setTenantSid(t.getTenantSid());
                                userDataVO.setTenantId(t.getTenantId());
                                userDataVO.setTestTenant(t.getTestTenant());
                                userDataVOS.add(userDataVO);
                            } else if (currentUserIds.contains(data.getUserId())) {
                                String roleName =
                                        data.getRoles().stream().collect(Collectors.joining(";"));
                                data.setRoleName(roleName);
                                userDataVOS.add(data);
                            }
                        });
                    }
                });
            } else {
                // No user ids were given at all, so each tenant found yields one tenant-only row.
                tenantSimpleVOS.forEach(t -> {
                    UserDataVO userDataVO = new UserDataVO();
                    userDataVO.setTenantSid(t.getTenantSid());
                    userDataVO.setTenantId(t.getTenantId());
                    userDataVO.setTestTenant(t.getTestTenant());
                    userDataVOS.add(userDataVO);
                });
            }
        }
        return userDataVOS;
    }

    @Override
    public UserContacts getUserContactsById(String id) {
        // The same value is passed as id, email and telephone.
        return userMapper.getUserContactsByIdOrEmailOrTel(id, id, id);
    }

    @Override
    public UserExcludeSensitiveInfoVO getUserByIdOrEmailOrTelOrWechat(String account) {
        return userMapper.getUserByIdOrEmailOrTelOrWechat(account, account, account, account);
    }

    @Override
    public List<UserInfoVO> queryUserInfosInRole(UserInRoleInfoVO body) {
        // Tenant ids are converted to sids for the role query; ids that match no tenant are
        // silently left out.
        List<Long> tenantSids = tenantRepository.findByIdIn(body.getTenantIds()).stream()
                .map(BaseEntity::getSid).collect(Collectors.toList());
        List<UserInfoVO> users = userInRoleMapper.queryUsersByRole(tenantSids, body.getRoleId(), body);
        List<String> userIds = users.stream().map(UserInfoVO::getId).collect(Collectors.toList());
        if (!userIds.isEmpty()) {
            // 查询用户的多语言
            List<UserMetadataVO> metadataVOS = metadataMapper.findByTenantSidAndColumnInUserIds(body.getTenantIds(),
                    "basic", "dapAcceptLanguage", userIds);
            users.forEach(u -> {
                // Prefers a language stored for the user in that user's own tenant; otherwise
                // falls back to a user-level value stored under tenant sid 0; with neither,
                // language stays unset.
                UserMetadataVO currentMetadataVO =
                        metadataVOS.stream().filter(m -> u.getId().equals(m.getUserId()) && u.getTenantId().equals(m.getTenantId())).findFirst().orElse(null);
                if (currentMetadataVO == null) {
                    currentMetadataVO =
                            metadataVOS.stream().filter(m -> u.getId().equals(m.getUserId()) && m.getTenantSid().longValue() == 0L).findFirst().orElse(null);
                }
                if (currentMetadataVO != null) {
                    u.setLanguage(currentMetadataVO.getValue());
                }
            });
        }
        return users;
    }

    @Override
    public List<TenantRelevantInfoVO> getUserJoinedTenants(String account) {
        // The fixed 0 type argument limits which user records the account can resolve to; no match
        // throws ERROR_21001 with the account.
        User user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(account, account, account, 0);
        if (user == null) {
            throw new BusinessException(I18nError.ERROR_21001, new Object[]{account});
        }
        return userInTenantMapper.findAllTenantByUser(user.getSid());
    }

    @Override
    public List<UserSimpleVO> queryUserList(long tenantSid, UserInTenantDTO dto, int pageNum, int pageSize,
                                            String orderBy) {
        return userMapper.getUserInfoList(tenantSid, dto, pageNum, pageSize, checkOrderBy(orderBy));
    }

    @Override
    public List<UserSimpleVO> queryUserList(long tenantSid, UserInTenantDTO dto) {
        return userMapper.getUserInfoList(tenantSid, dto);
    }

    @Override
    public PageSerializable<UserSimpleVO> queryAuthorizedUserList(UserInTenantDTO dto, int pageNum, int pageSize,
                                                                  String orderBy) {
        // Tenant id and sid come from the current request context through UserUtils, not from the
        // dto.
        List<String> userIds = cacService.getAuthorizedUserIds(UserUtils.getTenantId(),
                dto.getAppId());
        // No authorized users means an empty page without querying the database.
        if (CollectionUtils.isEmpty(userIds)) {
            return new PageSerializable<>();
        }

        // The caller's dto is changed in place, so the authorized ids stay on it after the call
        // returns.
        dto.setUserIds(userIds);
        return PageSerializable.of(userQueryService.queryUserList(UserUtils.getTenantSid(), dto, pageNum, pageSize,
                orderBy));

    }

    @Override
    public List<UserSimpleVO> queryAuthorizedUserList(UserInTenantDTO dto) {
        List<String> userIds = cacService.getAuthorizedUserIds(UserUtils.getTenantId(),
                dto.getAppId());
        if (CollectionUtils.isEmpty(userIds)) {
            return Collections.emptyList();
        }

        dto.setUserIds(userIds);
        return userQueryService.queryUserList(UserUtils.getTenantSid(), dto);
    }

    @Override
    public PageSerializable<UserQueryRspVO> getUserInfoPage(UserQueryPageVO vo) {
        // startPage stores paging in a thread-local that PageHelper applies to the next query on
        // this thread, so the mapper call must follow directly. checkOrderBy runs as an argument
        // first, so an invalid clause throws before any paging is set.
        PageMethod.startPage(vo.getPageNum(), vo.getPageSize(), checkOrderBy(vo.getOrderBy()));
        return new PageSerializable<>(userMapper.getUserInfoPage(vo));
    }

    @Override
    public PageSerializable<UserSimpleVO> getAuthUsers(TenantAppDTO tenantAppDTO) {

        List<String> userIds = new ArrayList<>();
        List<String> tenantIds = tenantAppDTO.getTenantIds();
        String appId = tenantAppDTO.getAppId();
        // A positive userSid takes precedence and replaces any userId on the dto; a sid with no
        // user returns an empty page.
        if (null != tenantAppDTO.getUserSid() && 0 < tenantAppDTO.getUserSid()) {
            User user = userCrudService.findBySid(tenantAppDTO.getUserSid());
            if (null == user) {
                return new PageSerializable<>();
            }
            tenantAppDTO.setUserId(user.getId());
        }
        if (StringUtils.hasText(tenantAppDTO.getUserId())) {
            // With a single user, CAC confirms that the user is authorized for the app in at least
            // one listed tenant; an empty answer yields an empty page.
            List<TenantWithSysAuthInfo> cacTenantResult =
                    cacService.checkUserInTenantAuth(appId, tenantAppDTO.getUserId(), tenantIds);
            if (CollectionUtils.isEmpty(cacTenantResult)) {
                return new PageSerializable<>();
            }
            userIds.add(tenantAppDTO.getUserId());
        } else {
            // Without a user, ids are gathered from every tenant result whose app entry matches
            // appId, and results that lack that app are skipped.
            List<AppAuthUserVO> authUsers = cacService.getAppAuthUsers4Tenant(Collections.singletonList(appId),
                    tenantIds);

            authUsers.forEach(a -> {
                AppInfo appInfo =
                        a.getApps().stream().filter(p -> appId.equals(p.getAppId())).findFirst().orElse(null);
                if (null != appInfo && appInfo.getUserIds().size() > 0) {
                    userIds.addAll(appInfo.getUserIds());
                }
            });
        }

        if (userIds.isEmpty()) {
            return new PageSerializable<>();
        }
        // Duplicate ids from several tenants are removed before the query; note that page size is
        // passed before page number.
        List<UserSimpleVO> userSimpleVOS = userMapper.getUserSimples(userIds.stream().distinct().collect(Collectors.toList()), tenantAppDTO, tenantAppDTO.getPageSize(),
                tenantAppDTO.getPageNum());
        return new PageSerializable<>(userSimpleVOS);
    }


    @Override
    public List<UserInfoVO> getAllDrareNorUsersExcludeCurrentApp(String tenantId, String name, String appId) {
        List<UserInfoVO> userInfoVOS = userMapper.getAllDrareNorUsers(name);
        // Authorized users are matched by user id with Objects.equals, so null ids on either side
        // compare without throwing.
        List<AuthedUserInfoVO> userIds = cacService.getAuthedUserInfo(tenantId, appId);
        userInfoVOS.removeIf(u -> userIds.stream().anyMatch(a -> Objects.equals(a.getUserId(),
                u.getId())));
        return userInfoVOS;
    }

    @Override
    public List<UserSimpleVO> getUsersByCondition(TenantAppDTO condition, List<String> userIds) {
        // Null page size and number are passed, so the mapper call carries no paging arguments.
        return userMapper.getUserSimples(userIds, condition, null, null);
    }

    private static String checkOrderBy(String orderBy) {
        // Null or blank clauses pass through unchanged so that no sort is applied; anything else
        // must match ORDER_BY_PATTERN or Assert throws IllegalArgumentException with "orderBy is
        // invalid".
        if (StringUtils.hasText(orderBy)) {
            Assert.isTrue(ORDER_BY_PATTERN.matcher(orderBy).matches(), "orderBy is invalid");
        }
        return orderBy;
    }
}
