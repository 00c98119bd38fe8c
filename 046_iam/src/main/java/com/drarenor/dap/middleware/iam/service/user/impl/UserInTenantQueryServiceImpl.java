/*
 * Answers read-only questions about which tenants a user belongs to, is invited to, has applied to
 * or awaits approval for, and which users belong to a tenant. Tenant lists come from mapper or
 * repository queries and are then enriched in place: each enrichment helper resolves one metadata
 * column by a (type, key) pair, fetches that column's values for all listed tenant sids in one
 * query, and copies each value onto the view whose sid matches. queryUserRelatedTenant picks a
 * list by a type word, and for "all" merges joined, invited and applied tenants. Other methods
 * filter joined tenants by a permission check, pick a single tenant for an ISV login, and page a
 * tenant's users into basic info views.
 */
package com.drarenor.dap.middleware.iam.service.user.impl;

import cn.hutool.core.util.ReflectUtil;

import com.drarenor.dap.middleware.entity.BaseEntity;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.TenantEnterpriseTypeEnum;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationPageVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationResultVO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantSimpleDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantRelationWithUserWithStatusVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserConditionVO;
import com.drarenor.dap.middleware.iam.entity.Action;
import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantMetadata;
import com.drarenor.dap.middleware.iam.entity.TenantMetadataColumn;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.IntellyMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMetadataMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInTenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.repository.InvitedUserHistoryRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserInTenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.app.ActionCrudService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyCalcService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserBasicInfoQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantQueryService;
import com.github.pagehelper.PageSerializable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class UserInTenantQueryServiceImpl implements UserInTenantQueryService {

    @Autowired
    private PolicyCalcService policyCalcService;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private TenantRepository tenantRepository;

    @Autowired
    private UserInRoleService userInRoleService;

    @Autowired
    private ActionCrudService actionCrudService;

    @Autowired
    private UserInTenantRepository userInTenantRepository;

    @Autowired
    private InvitedUserHistoryRepository invitedUserHistoryRepository;

    @Autowired
    private TenantMapper tenantMapper;

    @Autowired
    private TenantMetadataMapper tenantMetadataMapper;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private TenantMetadataColumnCrudService tenantMetadataColumnCrudService;

    @Autowired
    private UserBasicInfoQueryService userBasicInfoQueryService;

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private IntellyMapper intellyMapper;

    @Autowired
    private UserInTenantMapper userInTenantMapper;

    /**
     * The type word is lower-cased first, so "ALL" and "all" behave the same; it must not be null.
     * Any word outside the five cases falls to default and returns an empty list.
     */
    @Override
    public List<TenantRelationWithUserWithStatusVO> queryUserRelatedTenant(String type, User user,
        final Boolean excludeSensitiveData) {
        List<TenantRelationWithUserWithStatusVO> results = new ArrayList<>();

        switch (type.toLowerCase()) {
            case "all":
                // 1.用户已加入或者创建的租户
                List<TenantRelationWithUserWithStatusVO> joinList = queryUserJoinedTenant(user.getSid(), excludeSensitiveData);

                // Keys are joined tenant sids, so pending invitations or applications for a tenant
                // the user already belongs to are dropped below. Only the keys are read, so a
                // duplicate sid here does no harm.
                Map<Long, TenantRelationWithUserWithStatusVO> joinMap = new HashMap<>();
                for (TenantRelationWithUserWithStatusVO item : joinList) {
                    joinMap.put(item.getSid(), item);
                }

                results.addAll(joinList);

                // 2.被租户邀请
                List<TenantRelationWithUserWithStatusVO> invitedList = queryUserInvitedByTenant(user.getType(), user.getSid(), user.getEmail(), user.getTelephone(), excludeSensitiveData);
                // An invitation is kept only while it still awaits agreement, carries an
                // applyOrInvited record and is not for a joined tenant. Example: joined tenant 7,
                // pending invites from 7 and 9, so the result holds joined 7 plus invite 9.
                for (TenantRelationWithUserWithStatusVO item : invitedList) {
                    if (IamConstants.AcceptedStatus.InvitedWaitAgree.toString().equals(item.getStatus()) &&
                        item.getApplyOrInvited() != null &&
                        !joinMap.containsKey(item.getSid())) {
                        results.add(item);
                    }
                }

                // 3.用户申请的租户
                List<TenantRelationWithUserWithStatusVO> applyList = queryUserApplyTenant(user.getSid(), excludeSensitiveData);
                // Applications follow the same rule as invitations, with the apply-waiting status
                // in place of the invite-waiting one.
                for (TenantRelationWithUserWithStatusVO item : applyList) {
                    if (IamConstants.AcceptedStatus.ApplyWaitAgree.toString().equals(item.getStatus()) &&
                        item.getApplyOrInvited() != null &&
                        !joinMap.containsKey(item.getSid())) {
                        results.add(item);
                    }
                }

                break;

            case "joined":
                // 1.用户已加入或者创建的租户
                results.addAll(queryUserJoinedTenant(Long.valueOf(user.getSid()), excludeSensitiveData));
                break;

            case "apply":
                // 2.用户申请的租户
                results.addAll(queryUserApplyTenant(Long.valueOf(user.getSid()), excludeSensitiveData));
                break;

            case "invited":
                // 3.被租户邀请
                results.addAll(queryUserInvitedByTenant(user.getType(), Long.valueOf(user.getSid()), user.getEmail(), user.getTelephone(), excludeSensitiveData));
                break;
            case "audit":
                // 4.待审核租户
                results.addAll(queryUserAuditTenant(Long.valueOf(user.getSid()), excludeSensitiveData));
                break;

            default:
                break;
        }

        return results;
    }

    /**
     * Walks every membership row of the user and loads its tenant, costing one tenant lookup per
     * row and one member count per kept tenant. A tenant is kept only when the user owns it and
     * its confirm flag is not 1. It is marked Create and dated by the membership row, and
     * userNumber counts the tenant's visible members.
     */
    private List<TenantRelationWithUserWithStatusVO> queryUserAuditTenant(Long userSid, Boolean excludeSensitiveData) {
        List<UserInTenant> userInTenants = userInTenantRepository.findByUserSid(userSid);
        List<TenantRelationWithUserWithStatusVO> results = new ArrayList<>();

        for (UserInTenant userInTenant : userInTenants) {
            Optional<Tenant> optionalTenant = tenantRepository.findById(Long.valueOf(userInTenant.getTenantSid()));
            if (optionalTenant.isPresent()) {
                Tenant tenant = optionalTenant.get();
                if (tenant.getOwnerUserSid() == userSid && tenant.getConfirm()!=1) {
                    TenantRelationWithUserWithStatusVO result = new TenantRelationWithUserWithStatusVO(tenant, IamConstants.AcceptedStatus.Create.toString(), userInTenant.getCreateDate(), excludeSensitiveData);
                    result.setUserNumber(userInTenantRepository.countByTenantSidAndVisible(tenant.getSid(),true));
                    results.add(result);
                }
            }
        }

        // The metadata lookups run after the loop, so each costs one batch query for the whole
        // list, not one per tenant.
        getTenantDefaultLanguage(results);
        getTenantCorpId(results);

        return results;
    }

    /**
     * 查询用户加入的租户
     */
    @Override
    public List<TenantRelationWithUserWithStatusVO> queryUserJoinedTenant(Long userSid, final Boolean excludeSensitiveData) {
        List<TenantRelationWithUserWithStatusVO> tenants;
        if (!excludeSensitiveData) {
            tenants = tenantMapper.getTenantWithUserByJoinedUserSid(userSid);
        } else {
            tenants = tenantMapper.getTenantExcludeSensitiveWithUserByJoinedUserSid(userSid);
        }

        // If no user row is found, defaultTenantSid stays null and no tenant is flagged as
        // default.
        User user = userMapper.findBySid(userSid);

        Long defaultTenantSid = Objects.nonNull(user) ? Long.valueOf(user.getDefaultTenantSid()) : null;
        for (TenantRelationWithUserWithStatusVO tenant : tenants) {
            // Ownership decides the status: the owner sees Create and every other member sees
            // Joined.
            if (Objects.equals(tenant.getOwnerUserSid(), userSid)) {
                tenant.setStatus(IamConstants.AcceptedStatus.Create.toString());
            } else {
                tenant.setStatus(IamConstants.AcceptedStatus.Joined.toString());
            }
            if (Objects.nonNull(defaultTenantSid) && defaultTenantSid.equals(tenant.getSid())) {
                tenant.setWasDefault(true);
            }
        }

        // Each helper resolves its own metadata column and issues its own query, so a joined list
        // costs up to six extra metadata queries in total.
        getTenantDefaultLanguage(tenants);
        getTenantCorpId(tenants);
        getTenantPasswordSpan(tenants);
        getTenantPasswordAttempts(tenants);

        // These two keys are copied by field name through reflection, so the third argument must
        // match a field on the view class.
        populateMeta(tenants,"basic", "eocEntrance", "eocEntrance");
        populateMeta(tenants,"basic", "autoEOC", "autoEOC");

        return tenants;
    }

    /**
     * Generic form of the metadata helpers below. It collects the sids, resolves the column by
     * metaType and metaKey, and skips the query when the column is missing or the list is empty.
     * For each metadata row it sets fieldName on the first tenant with the same sid. If two rows
     * share a tenant sid, the later row's value wins.
     */
    private void populateMeta(final List<TenantRelationWithUserWithStatusVO> results,
                                    String metaType, String metaKey, String fieldName){
        List<Long> tenantSids = results.stream()
            .map(TenantVO::getSid)
            .collect(Collectors.toList());

        TenantMetadataColumn columns = tenantMetadataColumnCrudService.findByUnionKey(metaType, metaKey);

        if (columns != null && !tenantSids.isEmpty()) {
            List<TenantMetadata> tenantMetadatas = tenantMetadataMapper.findMetadatasByTenantSidsAndColumnSid(
                tenantSids,
                columns.getSid()
            );
            tenantMetadatas.forEach(meta ->
                results.stream().filter(tenant -> tenant.getSid().equals(meta.getTenantSid()))
                    .findFirst()
                    .ifPresent(aTenant ->
                        ReflectUtil.setFieldValue(aTenant , fieldName,meta.getValue())
                    )
            );
        }
    }

    /**
     * Lighter variant that reads the user's default tenant sid from each row, not from a user
     * lookup, and enriches only the default language.
     */
    @Override
    public List<TenantRelationWithUserWithStatusVO> queryUserJoinedTenantBasicInfo(Long userSid) {
        List<TenantRelationWithUserWithStatusVO> tenants = tenantMapper.getTenantBasicInfoWithUserByJoinedUserSid(userSid);

        getTenantDefaultLanguage(tenants);
        tenants.forEach(t -> {
            if (Objects.equals(t.getSid(), t.getUserDefaultTenantSid())) {
                t.setWasDefault(true);
            }
            if (Objects.equals(t.getOwnerUserSid(), userSid)) {
                t.setStatus(IamConstants.AcceptedStatus.Create.toString());
            } else {
                t.setStatus(IamConstants.AcceptedStatus.Joined.toString());
            }
        });
        // Only an explicit FALSE hides a tenant; a null visibility flag keeps it in the list.
        tenants.removeIf(a -> Boolean.FALSE.equals(a.getTenantVisible()));
        return tenants;
    }

    /**
     * Invitations are looked up only for users of type 0; any other type yields an empty list. The
     * type is unboxed in the comparison, so it must be non-null. An invitation whose tenant no
     * longer exists is skipped silently.
     */
    private List<TenantRelationWithUserWithStatusVO> queryUserInvitedByTenant(Integer type, Long userSid, String email, String telephone, final Boolean excludeSensitiveData) {
        List<TenantRelationWithUserWithStatusVO> results = new ArrayList<>();
        if (0 == type) {
            invitedUserHistoryRepository.findTenantInvitedUser(userSid, email, telephone).forEach(invitedUserHistory -> {
                tenantRepository.findById(invitedUserHistory.getTenantSid()).ifPresent(tenant -> results.add(new TenantRelationWithUserWithStatusVO(invitedUserHistory, tenant, excludeSensitiveData)));
            });
            getTenantDefaultLanguage(results);
            getTenantCorpId(results);
        }
        return results;
    }

    /**
     * Each application record becomes a view built from the record and its tenant. Records whose
     * tenant cannot be found are skipped.
     */
    private List<TenantRelationWithUserWithStatusVO> queryUserApplyTenant(Long userSid, final Boolean excludeSensitiveData) {
        List<InvitedUserHistory> invitedUserHistoryList = invitedUserHistoryRepository.findTenantApplyUser(userSid);
        List<TenantRelationWithUserWithStatusVO> results = new ArrayList<>();
        for (InvitedUserHistory invitedUserHistory : invitedUserHistoryList) {
            Optional<Tenant> optionalTenant = tenantRepository.findById(invitedUserHistory.getTenantSid());
            optionalTenant.ifPresent(tenant -> {
                results.add(new TenantRelationWithUserWithStatusVO(invitedUserHistory, tenant, excludeSensitiveData));
            });
        }

        getTenantDefaultLanguage(results);
        getTenantCorpId(results);
        return results;
    }

    @Override
    public List<TenantRelationWithUserWithStatusVO> queryUserHasPermissionTenant(long userSid) {
        // The action is resolved once before the loop; per tenant only its sid is compared against
        // the policy's action sids.
        Action action = actionCrudService.findByUri("drn:iam:app:DrarenorCloud:djc-cloud-management:djc-mang-order");
        // Full joined tenants with sensitive data are used, so the confirm flag and the visibility
        // flag are both present for the filters below.
        List<TenantRelationWithUserWithStatusVO> tenants = queryUserJoinedTenant(userSid,false);
        long sysSid = sysCrudService.getSidById("DrarenorCloud");
        // 有订单管理权限的租户
        List<TenantRelationWithUserWithStatusVO> results = new ArrayList<>();
        tenants.forEach(tenant -> {
            // Only confirmed tenants (confirm equal to 1) are considered; a super admin qualifies
            // without a policy check, others need the order management action among their policy
            // actions for the DrarenorCloud system.
            if(tenant.getConfirm() == 1){
                if(userInRoleService.checkSuperAdmin(tenant.getSid(),userSid)){
                    results.add(tenant);
                }else {
                    List<Long> actionSids = policyCalcService.getPolicyAction(tenant.getSid(), "user", userSid, sysSid);
                    if (actionSids.stream().anyMatch(actionSid -> actionSid == action.getSid())) {
                        results.add(tenant);
                    }
                }
            }
        });
        // 不可见的租户不展示
        results.removeIf(a -> Boolean.FALSE.equals(a.getTenantVisible()));

        // After filtering, the remaining tenants also get their form relations attached by
        // getTenantForms.
        getTenantDefaultLanguage(results);
        getTenantCorpId(results);
        getTenantForms(results);
        return results;

    }

    /**
     * Matches on the string tenant id, not the numeric sid. The page size of 99999 asks for all
     * relations of the listed tenants in a single page. Results are grouped by their id, and each
     * tenant gets its group, or null when it has none. An empty query result leaves every tenant
     * untouched.
     */
    private void getTenantForms(final List<TenantRelationWithUserWithStatusVO> results) {
        List<String> tenantIds = results.stream()
                .map(TenantVO::getId)
                .collect(Collectors.toList());
        IntellyRelationPageVO param = new IntellyRelationPageVO();
        param.setPageSize(99999);
        param.setTenantIds(tenantIds);
        List<IntellyRelationResultVO> relationResults = intellyMapper.queryIntellyTenantPage(param);
        if (CollectionUtils.isEmpty(relationResults)) {
            return;
        }
        Map<String, List<IntellyRelationResultVO>> intellyRelMap = relationResults.stream().collect(Collectors.groupingBy(IntellyRelationResultVO::getId));
        results.forEach(tenant -> {
            tenant.setIntellyRelations(intellyRelMap.get(tenant.getId()));
        });
    }

    /**
     * Compares every tenant with every metadata row, so work grows with tenants times rows. If
     * several rows match one tenant, the last one sets the language. The column lookup always
     * runs; only the metadata query is skipped for an empty list.
     */
    private void getTenantDefaultLanguage(List<TenantRelationWithUserWithStatusVO> results) {
        List<Long> tenantSids = results.stream()
            .map(TenantVO::getSid)
            .collect(Collectors.toList());
        TenantMetadataColumn columns = tenantMetadataColumnCrudService.findByUnionKey("basic", "defaultLanguage");
        if (columns !=null && tenantSids.size() > 0) {
            List<TenantMetadata> tenantMetadatas = tenantMetadataMapper.findMetadatasByTenantSidsAndColumnSid(tenantSids, columns.getSid());
            results.forEach(tenant -> {
                tenantMetadatas.forEach(tenantMetadata -> {
                    if (tenant.getSid().equals(tenantMetadata.getTenantSid())) {
                        tenant.setDefaultLanguage(tenantMetadata.getValue());
                    }
                });
            });
        }
    }

    /**
     * Same pattern as the default-language helper, reading the "contact"/"corpId" column into
     * corpId.
     */
    private void getTenantCorpId(List<TenantRelationWithUserWithStatusVO> results) {
        List<Long> tenantSids = results.stream()
            .map(TenantVO::getSid)
            .collect(Collectors.toList());
        TenantMetadataColumn columns = tenantMetadataColumnCrudService.findByUnionKey("contact", "corpId");
        if (columns !=null && tenantSids.size() > 0) {
            List<TenantMetadata> tenantMetadatas = tenantMetadataMapper.findMetadatasByTenantSidsAndColumnSid(tenantSids, columns.getSid());
            results.forEach(tenant -> {
                tenantMetadatas.forEach(tenantMetadata -> {
                    if (tenant.getSid().equals(tenantMetadata.getTenantSid())) {
                        tenant.setCorpId(tenantMetadata.getValue());
                    }
                });
            });
        }
    }

    /**
     * Same pattern, copying the "basic"/"passwordSpan" value as-is into passwordSpan.
     */
    private void getTenantPasswordSpan(List<TenantRelationWithUserWithStatusVO> results) {
        List<Long> tenantSids = results.stream()
            .map(TenantVO::getSid)
            .collect(Collectors.toList());
        TenantMetadataColumn columns = tenantMetadataColumnCrudService.findByUnionKey("basic", "passwordSpan");
        if (columns !=null && tenantSids.size() > 0) {
            List<TenantMetadata> tenantMetadatas = tenantMetadataMapper.findMetadatasByTenantSidsAndColumnSid(tenantSids, columns.getSid());
            results.forEach(tenant -> {
                tenantMetadatas.forEach(tenantMetadata -> {
                    if (tenant.getSid().equals(tenantMetadata.getTenantSid())) {
                        tenant.setPasswordSpan(tenantMetadata.getValue());
                    }
                });
            });
        }
    }

    /**
     * Same pattern for "basic"/"passwordAttempts"; an empty list or a missing column leaves
     * passwordAttempts untouched.
     */
    private void getTenantPasswordAttempts(List<TenantRelationWithUserWithStatusVO> results) {
        List<Long> tenantSids = results.stream()
            .map(TenantVO::getSid)
            .collect(Collectors.toList());
        TenantMetadataColumn columns = tenantMetadataColumnCrudService.findByUnionKey("basic",
            "passwordAttempts");
        if (columns !=null && !tenantSids.isEmpty()) {
            List<TenantMetadata> tenantMetadatas = tenantMetadataMapper.findMetadatasByTenantSidsAndColumnSid(tenantSids, columns.getSid());
            results.forEach(tenant -> {
                tenantMetadatas.forEach(tenantMetadata -> {
                    if (tenant.getSid().equals(tenantMetadata.getTenantSid())) {
                        tenant.setPasswordAttempts(tenantMetadata.getValue());
                    }
                });
            });
        }
    }

    /**
     * The mapper receives pageNum and pageSize itself. Wrapping its list in PageSerializable lets
     * PageHelper report the overall total when the list is a Page, and the list size otherwise.
     * Each user then costs a basic-info query plus a membership lookup.
     */
    @Override
    public PageSerializable<UserBasicInfoVO> getUserInfoByTenantWithPage(long tenantSid, UserConditionVO userConditionVO, int pageNum, int pageSize) {
        List<UserBasicInfoVO> userBasicInfoVOs = new ArrayList<>();
        List<User> users = userMapper.getUsersByTenantWithPage(tenantSid, userConditionVO, pageNum, pageSize);
        PageSerializable<User> pageSerializable = new PageSerializable<>(users);
        for (User user : users) {
            UserBasicInfoVO userBasicInfoVO = userBasicInfoQueryService.getUserBasicInfo(tenantSid, user);

            // The membership row is used without a null check, so every paged user is expected to
            // have one for this tenant.
            UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenantSid, user.getSid());
            userBasicInfoVO.setEnabled(!userInTenant.isDisabled());
            userBasicInfoVO.setUserTenantModifyDate(userInTenant.getModifyDate());
            // The membership's boolean user type is exposed as 1 when true and 0 when false.
            if (userInTenant.isUserType()) {
                userBasicInfoVO.setUserType(1);
            } else {
                userBasicInfoVO.setUserType(0);
            }

            userBasicInfoVOs.add(userBasicInfoVO);
        }

        PageSerializable<UserBasicInfoVO> lists = new PageSerializable<>();
        lists.setTotal(pageSerializable.getTotal());
        lists.setList(userBasicInfoVOs);
        return lists;
    }

    /**
     * Avoids per-user queries: the roles of all paged users are fetched in one call and grouped by
     * user sid. Users without roles keep their role unset.
     */
    @Override
    public PageSerializable<UserBasicInfoVO> getUserInfoByTenantWithPageSimple(final long tenantSid,
                                                                         final UserConditionVO userConditionVO, int pageNum, int pageSize) {
        final List<UserBasicInfoVO> result = new ArrayList<>();
        final List<User> users = userMapper.getUsersByTenantWithPage(tenantSid, userConditionVO, pageNum, pageSize);

        final List<QueryRoleResultVO> roles = userMapper
                .getUserRolesByTenantSidAndUserSids(tenantSid
                        , users.stream().map(BaseEntity::getSid).collect(Collectors.toList()));

        final Map<Long, List<QueryRoleResultVO>> roleMap = roles.stream().collect(Collectors.groupingBy(QueryRoleResultVO::getUserSid));

        for (final User user : users) {
            final UserBasicInfoVO aResult = new UserBasicInfoVO();
            result.add(aResult);
            aResult.setUser(user);
            Optional.ofNullable(roleMap.get(user.getSid())).ifPresent(aResult::setRole);
        }

        // The result list is a plain ArrayList, so its own total would equal the page size. The
        // total is therefore taken from the mapper's list, which carries the paging count.
        final PageSerializable<UserBasicInfoVO> resultPage = new PageSerializable<>(result);
        resultPage.setTotal(new PageSerializable<>(users).getTotal());

        return resultPage;
    }

    /**
     * Picks one tenant through a fallback chain, each step keeping the first match in mapper
     * order. The steps are an ISV-flagged non-test tenant, then a non-test tenant whose id starts
     * with "ISV", then the user's non-test default, then any non-test tenant, then an
     * individual-type tenant even if it is a test tenant. Example: tenants [A test ISV, B non-test
     * default] gives B at the third step.
     */
    @Override
    public TenantRelationWithUserWithStatusVO getOauthIsvTenantInfo(long userSid, String userId, String userName) {
        // User ids "virtual" and "integration", in any letter case, get null without a tenant
        // query.
        if (Arrays.asList("virtual".toUpperCase(), "integration".toUpperCase()).contains(userId.toUpperCase())) return null;

        List<TenantRelationWithUserWithStatusVO> tenantLists = tenantMapper.getTenantBasicInfoWithUserByJoinedUserSid(userSid);
        // A user with no joined tenants gets null rather than the placeholder built at the end.
        if (CollectionUtils.isEmpty(tenantLists)) return null;

        TenantRelationWithUserWithStatusVO tenant = tenantLists.stream()
            .filter(t -> t.getIsv() && !t.getTestTenant())
            .findFirst()
            .orElse(null);

        if (tenant == null) {
            tenant = tenantLists.stream()
                .filter(t -> t.getId().startsWith("ISV") && !t.getTestTenant())
                .findFirst()
                .orElse(null);
        }

        if (tenant == null) {
            tenant = tenantLists.stream()
                .filter(t -> t.getSid().equals(t.getUserDefaultTenantSid()) && !t.getTestTenant())
                .findFirst()
                .orElse(null);
        }

        if (tenant == null) {
            tenant = tenantLists.stream()
                .filter( t -> !t.getTestTenant())
                .findFirst()
                .orElse(null);
        }

        if (tenant == null) {
            tenant = tenantLists.stream()
                .filter( tenantItem -> TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue().equals(tenantItem.getEnterpriseType()))
                .findFirst()
                .orElse(null);
        }

        // When no step matches, a transient view is returned with id "pro-" plus the user id and
        // the user name as its name; it is not saved.
        if (tenant == null) {
            tenant = new TenantRelationWithUserWithStatusVO();
            tenant.setId("pro-" + userId);
            tenant.setName(userName);
        }

        return tenant;
    }

    /**
     * Passes the filter object to the mapper unchanged, adding no enrichment or filtering.
     */
    @Override
    public List<UserInTenantVO> listUserInTenant(UserInTenantSimpleDTO dto) {
        return userInTenantMapper.listUserInTenant(dto);
    }
}
