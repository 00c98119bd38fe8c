/*
 * Manages a user's membership in a tenant: applying to join, accepting or refusing an invitation,
 * leaving, and the role, org and app grants made on joining. Invitation and application state is
 * kept in InvitedUserHistory records, membership in UserInTenant rows, and app grants go through
 * CacService after a per-app seat quota check. agreeTenantInvited validates an invitation, creates
 * the membership, then passes the invitation's stored lists into the initializeUserData overloads.
 * Those overloads bind an EOC employee id, attach roles and orgs, authorize apps and sync a chat
 * account. The mode-driven overload and operateUserInTenant serve bulk authorization, where a
 * caller-supplied map caches quota lookups and DEL removes the user's tenant relations.
 */
package com.drarenor.dap.middleware.iam.service.user.impl;

import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.ObjectUtil;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.TenantEnterpriseTypeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.UpdateModeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.UserTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.enumeration.ActionEnum;
import com.drarenor.dap.middleware.iam.domain.enumeration.StopTypeEnum;
import com.drarenor.dap.middleware.iam.domain.metadata.MetadaVO;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.domain.tenant.InvitedUserVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantCorpConfigDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.UserInTenantRepository;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.service.authorization.record.ServiceAuthorizationRecordService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.AutoEOCService;
import com.drarenor.dap.middleware.iam.service.tenant.InvitedUserHistoryCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgUpdateService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;
import com.drarenor.dap.middleware.iam.support.clean.PolicyCascadeDeleteService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.WeComUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.message.EmpUserVO;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.iam.util.UserIdUtil;
import com.drarenor.dap.middleware.service.CascadeDeleteEntityService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring singleton with no per-call instance state; every method works only through its arguments
 * and the injected services.
 */
@Service
public class UserInTenantOperationServiceImpl implements UserInTenantOperationService {


    private static final Logger logger = LoggerFactory.getLogger(UserInTenantOperationServiceImpl.class);

    /**
     * Shared static mapper used to turn the role, org and app JSON strings stored on an invitation
     * record back into GeneralParametersVO lists.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    @Autowired
    private CacService cacService;
    @Autowired
    private RemoteEocService remoteEocService;
    @Autowired
    private OrgCrudService orgCrudService;
    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private RoleCrudService roleCrudService;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private SysInTenantCrudService sysInTenantCrudService;
    @Autowired
    private CascadeDeleteEntityService cascadeDeleteEntityService;
    @Autowired
    private UserInTenantRepository userInTenantRepository;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private UserInRoleService userInRoleService;
    @Autowired
    private UserInOrgUpdateService userInOrgUpdateService;
    @Autowired
    private InvitedUserHistoryCrudService invitedUserHistoryCrudService;
    @Autowired
    private TenantQueryService tenantQueryService;
    @Autowired
    private RemoteEMCService remoteEmcService;
    @Autowired
    private MetadataUpdateService metadataUpdateService;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private TenantMapper tenantMapper;
    @Autowired
    private UserInRoleCrudService userInRoleCrudService;
    @Autowired
    private PolicyCascadeDeleteService policyCascadeDeleteService;
    @Autowired
    private ServiceAuthorizationRecordService serviceAuthorizationRecordService;
    @Autowired
    private ChangeLogService changeLogService;
    @Autowired
    private SysNoticeService sysNoticeService;
    @Autowired
    private AutoEOCService autoEOCService;
    /**
     * 用户申请加入企业，无法直接操作，因为是申请类型
     *
     * @param userSid
     * @param tenant
     * @param content
     * @param dueDate
     */
    @Override
    public void applyJoinTenant(long userSid, Tenant tenant, String content, String dueDate) {
        // The user must exist and be activated before any application record is written.
        User user = userCrudService.findBySid(userSid);
        Assert.notNull(user, String.format("无法得到当前用户[%s]！", userSid));
        if(!user.isActivated()){
            throw new BusinessException(I18nError.LOGIN_USER_NOT_ACTIVE, user.getId());
        }
        //查看用户已加入的企业
        List<UserInTenant> alreadyJoinedList = userInTenantRepository.findByUserSid(userSid);
        // Collects the sids of every tenant the user already belongs to, so a member who applies
        // again gets no new application.
        List<Long> joinTenantSids = new ArrayList<>();
        for (UserInTenant userInTenant : alreadyJoinedList) {
            joinTenantSids.add(userInTenant.getTenantSid());
        }
        // Already a member: the method returns without writing anything or raising an error.
        if (!joinTenantSids.contains(tenant.getSid())) {
            // The new record is built before the existing-record check because its parsed due date
            // is also copied onto a pending record that gets refreshed.
            InvitedUserHistory invitedUserHistory = new InvitedUserHistory().generateHistoryUserApplyTenant(tenant.getSid(), user.getSid(), content);
            // The date is parsed before any record is touched, so a malformed due date fails the
            // call even when only a refresh would have happened.
            if (!StringUtils.isEmpty(dueDate)) {
                //如果存在，需要进行格式转换
                try {
                    // Expects the pattern shown, e.g. "2024-05-01 18:00:00"; any parse failure
                    // becomes PARAM_ERROR rather than a raw exception.
                    invitedUserHistory.setDueDate(LocalDateTimeUtil.parse(dueDate, "yyyy-MM-dd HH:mm:ss"));
                } catch (Exception e) {
                    throw new BusinessException(I18nError.PARAM_ERROR);
                }
            }
            //是否存在已申请记录
            List<InvitedUserHistory> invitedUserHistoryList = invitedUserHistoryCrudService.findApplyTenantHistories(tenant.getSid(), userSid, null, null);
            // Only the first returned application is inspected; any later records are not looked
            // at.
            if (invitedUserHistoryList.size() > 0) {
                // The record is reused only while it is still waiting for approval; a record in
                // any other state leads to a new application row.
                InvitedUserHistory history = invitedUserHistoryList.get(0);
                //只更新待同意状态申请的申请时间和过期日
                if (IamConstants.AcceptedStatus.ApplyWaitAgree.toString().equals(history.getAcceptedStatus())) {
                    // Refreshing a pending application moves its request time to now and replaces
                    // its due date, which becomes null when no dueDate was passed in.
                    history.setRequestDate(LocalDateTime.now());
                    history.setDueDate(invitedUserHistory.getDueDate());
                    invitedUserHistoryCrudService.update(history);
                } else {
                    // The earlier application was already settled, so a fresh one is stored beside
                    // it.
                    invitedUserHistoryCrudService.create(invitedUserHistory);
                }
            } else {
                invitedUserHistoryCrudService.create(invitedUserHistory);
            }

        }
    }

    /**
     * 邀请选择同意，并对用户加入企业的业务数据进行初始化
     *
     * @param userSid
     * @param invitedHistorySid
     * @return
     */
    @Override
    public List<GeneralParametersVO> agreeTenantInvited(long userSid, long invitedHistorySid) {
        // Resolves the invitation first; a missing record is reported as ERROR_21023 before the
        // user is even looked up.
        InvitedUserHistory history = invitedUserHistoryCrudService.findBySid(invitedHistorySid);
        if(history==null){
            throw new BusinessException(I18nError.ERROR_21023);
        }
        // A null user fails fast through Assert, which throws IllegalArgumentException rather than
        // a BusinessException.
        User user = userCrudService.findBySid(userSid);
        Assert.notNull(user, String.format("无法得到当前用户[%s]！", userSid));
        //对业务数据的安全性校验
        if (history.getUserSid()==userSid || !Strings.isEmpty(history.getUserEmail()) || !Strings.isEmpty(history.getUserTel())){
            // Together with the outer test, the invitation must either name this user's sid or
            // carry an email or phone that matches the user's, compared ignoring case; any other
            // caller gets NO_PERMISSION_OPERATE_USER_INFO.
            if (history.getUserSid()==userSid || StringUtil.equalsIgnoreCase(history.getUserEmail(),user.getEmail())|| StringUtil.equalsIgnoreCase(history.getUserTel(),user.getTelephone())){
                // A record whose type flag is true is refused with USER_NO_AGREE; inside, only
                // records still in InvitedWaitAgree may be accepted, anything else gives
                // AGREE_OR_REJECT.
                if (!history.getType()){
                    //待同意状态时才会允许同意
                    if (history.getAcceptedStatus().equals(IamConstants.AcceptedStatus.InvitedWaitAgree.name())) {
                        //查出邀请所属企业
                        Tenant tenant = tenantCrudService.findBySid(history.getTenantSid());
                        // The invitation's tenant must still exist before its status is changed.
                        Assert.notNull(tenant, String.format("该企业[%s]不存在！", history.getTenantSid()));

                        //更新同意时间，并更新申请状态为已同意
                        history.setConfirmDate(LocalDateTime.now());
                        // Marks the invitation accepted and stamps the confirm time, which also
                        // stops a second accept, since the status check above would then fail.
                        history.setAcceptedstatus(IamConstants.AcceptedStatus.Agree.toString());
                        invitedUserHistoryCrudService.update(history);
                        // Membership is created only if the user-tenant pair does not exist yet,
                        // so accepting while already a member does not duplicate the row.
                        if (!userInTenantCrudService.existsByUnionKey(tenant.getSid(), user.getSid())) {
                            UserInTenant userInTenant = new UserInTenant(user.getSid(), tenant.getSid());
                            // The invitation's due date and user type are copied onto the
                            // membership only when set, so a null leaves the UserInTenant
                            // defaults.
                            if (history.getDueDate() != null) {
                                userInTenant.setDueDate(history.getDueDate());
                            }
                            //邀请记录中有用户类型时设置用户类型
                            if (history.getUserType()!=null ){
                                userInTenant.setUserType(history.getUserType());
                            }
                            // The membership row is written before the role, org and app grants
                            // that follow.
                            userInTenantCrudService.create(userInTenant);
                        }


                        // 获取邀请记录中的数据
                        List<GeneralParametersVO> roleList;
                        // All three lists are stored as JSON on the invitation and must all
                        // deserialize; one bad payload aborts with PARAM_ERROR before any grant.
                        List<GeneralParametersVO> orgList;
                        List<GeneralParametersVO> appList;
                        try {
                            //反序列化相应数据
                            roleList = objectMapper.readValue(history.getRole(), new TypeReference<List<GeneralParametersVO>>() {
                            });
                            orgList = objectMapper.readValue(history.getOrg(), new TypeReference<List<GeneralParametersVO>>() {
                            });
                            appList = objectMapper.readValue(history.getApp(), new TypeReference<List<GeneralParametersVO>>() {
                            });
                        } catch (IOException e) {
                            // The parse error is replaced by a generic parameter error without its
                            // cause.
                            throw new BusinessException(I18nError.PARAM_ERROR);
                        }


                        // A missing user type on the invitation is treated as false for the EOC
                        // join; the same nullable value is then passed on, where only Boolean.TRUE
                        // triggers the outside-user notice.
                        autoEOCService.userJoinTenant(history.getEmpId(),user,tenant.getSid(),
                                Optional.ofNullable(history.getUserType()).orElse(false),false);
                        //如果用户确定加入企业，则需要对用户进行权限初始化
                        return initializeUserData(tenant, user, roleList, orgList, appList, history.getWechat(), history.getEmpId(), history.getUserType());
                    } else {
                        throw new BusinessException(I18nError.AGREE_OR_REJECT);
                    }
                }else{
                    throw new BusinessException(I18nError.USER_NO_AGREE);
                }

            }else{
                throw new BusinessException(I18nError.NO_PERMISSION_OPERATE_USER_INFO);
            }
        }else{
            throw new BusinessException(I18nError.NO_PERMISSION_OPERATE_USER_INFO);
        }
    }

    /**
     * 邀请拒绝，直接更新邀请状态即可 不需要额外操作
     *
     * @param userSid
     * @param invitedHistorySid
     */
    @Override
    public void refuseTenantInvitation(long userSid, long invitedHistorySid) {
        // Refusal repeats the acceptance checks but only updates the invitation; no membership or
        // grants are touched.
        InvitedUserHistory history = invitedUserHistoryCrudService.findBySid(invitedHistorySid);
        // A deleted invitation yields an Assert failure whose message tells the user to apply on
        // their own.
        Assert.notNull(history, "当前邀请已被取消，您可自行申请加入!");
        User user = userCrudService.findBySid(userSid);
        Assert.notNull(user, String.format("无法得到当前用户[%s]！", userSid));
        if (history.getUserSid()==userSid || !Strings.isEmpty(history.getUserEmail()) || !Strings.isEmpty(history.getUserTel())){
            // Unlike acceptance, email and phone are matched here with StringUtil.equals rather
            // than the ignore-case comparison.
            if (history.getUserSid()==userSid || StringUtil.equals(history.getUserEmail(),user.getEmail())|| StringUtil.equals(history.getUserTel(),user.getTelephone())){
                // Same gates as accepting: type flag must be false, then the status must still be
                // InvitedWaitAgree.
                if (!history.getType()){
                    //待同意状态时才允许拒绝加入
                    if (history.getAcceptedStatus().equals(IamConstants.AcceptedStatus.InvitedWaitAgree.name())) {
                        //查出邀请所属企业
                        Tenant tenant = tenantCrudService.findBySid(history.getTenantSid());
                        Assert.notNull(tenant, String.format("该企业[%s]不存在！", history.getTenantSid()));
                        //更新拒绝时间，并更新申请状态为已拒绝
                        history.setConfirmDate(LocalDateTime.now());
                        // Stores the refusal with the confirm time; because the status is no
                        // longer InvitedWaitAgree, later accept or refuse calls give
                        // AGREE_OR_REJECT.
                        history.setAcceptedstatus(IamConstants.AcceptedStatus.Refuse.toString());
                        invitedUserHistoryCrudService.update(history);
                    } else {
                        throw new BusinessException(I18nError.AGREE_OR_REJECT);
                    }
                }else{
                    throw new BusinessException(I18nError.USER_NO_AGREE);
                }

            }else{
                throw new BusinessException(I18nError.NO_PERMISSION_OPERATE_USER_INFO);
            }
        }else{
            throw new BusinessException(I18nError.NO_PERMISSION_OPERATE_USER_INFO);
        }

    }

    /**
     * 退出企业
     *
     * @param tenantSid
     * @param user
     */
    @Transactional
    @Override
    public void exitTenant(Long tenantSid, User user) {
        // Runs in one transaction for the local deletes; the user is removed from the tenant and
        // all of its relations.
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        Assert.notNull(tenant, "该租户不存在！");

        // The owner may leave only an individual tenant; owning any other enterprise type blocks
        // the exit.
        if (tenant.getOwnerUserSid()==user.getSid() && !TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue().equals(tenant.getEnterpriseType())){
            throw new BusinessException(String.format("用户[%s]是企业的创建者，无法退出！", user.getId()));
        }

        // If the tenant being left was the user's default, the default is cleared to 0 so it no
        // longer points at a tenant the user has left.
        if(tenantSid==user.getDefaultTenantSid()){
            user.setDefaultTenantSid(0l);
            userCrudService.update(user);
        }
        //删除userintenant表
        userInTenantCrudService.deleteByUnionKey(tenantSid, user.getSid());
        // Removes the user's tenant-scoped relations after the membership row itself is deleted.
        cascadeDeleteEntityService.deleteRelation("userrelationwithtenant", user.getSid(), tenantSid);
        // A user of the INTERNAL type is deleted outright on leaving, not just detached from the
        // tenant.
        if (Objects.equals(UserTypeEnum.INTERNAL.getCode(), user.getType())) {
            userCrudService.deleteById(user.getSid());
        }

        // EOC删除用户
        remoteEocService.deleteUserEmp(tenantSid, user.getId());
        // 清除当前用户在该租户的CAC应用授权
        cacService.deleteUser(tenant.getId(), user.getId());

        // Final EMC notification, sent after the EOC employee and CAC authorizations for this
        // tenant have been removed.
        remoteEmcService.doAfterUserExitTenant(tenantSid, user.getSid());
    }

    /**
     * 如果加入企业之前未选择行业应用、组织、角色，则可在加入企业后进行设置，对用户加入企业的业务数据进行初始化设置
     *
     * @param tenant
     * @param user
     * @param invitedUserDTO
     * @return
     */
    @Override
    public List<GeneralParametersVO> initializeUserData(Tenant tenant, User user, InvitedUserVO invitedUserDTO) {
        // Post-join setup from a DTO: no chat account is synced (wechat is null) and no EOC
        // employee id is bound, since this goes straight to the seven-argument overload.
        return initializeUserData(tenant, user, invitedUserDTO.getRole(), invitedUserDTO.getOrg(), invitedUserDTO.getApp(), null, invitedUserDTO.getUserType());
    }


    /**
     * 如果加入企业之前未选择行业应用、组织、角色，则可在加入企业后进行设置，对用户加入企业的业务数据进行初始化设置
     * @param tenant
     * @param user
     * @param roleList
     * @param orgList
     * @param appList
     * @return
     */
    @Override
    public List<GeneralParametersVO> initializeUserData(Tenant tenant, User user, List<GeneralParametersVO> roleList, List<GeneralParametersVO> orgList, List<GeneralParametersVO> appList,String wechat,Boolean tenantUserType) {
        // Collects the org sids that pass the existence check; only these are appended.
        List<Long> orgSids = new ArrayList<>();
        //判断需要入角色的实际存在数量
        List<String> roleIds = new ArrayList<>();
        //授权失败的应用
        List<GeneralParametersVO> authorizationFailureApps = new ArrayList<>();
        //如果角色不存在则不入角色,且需要对全局角色进行判断，否则会出现权限提升的问题
        if (!CollectionUtils.isEmpty(roleList)) {
            // Roles are kept only if they belong to this tenant, so a role sid from another tenant
            // or a global role is dropped rather than granted.
            roleList.forEach(role -> {
                if (roleCrudService.existsByTenantSidAndSid(tenant.getSid(), role.getSid())) {
                    roleIds.add(role.getId());
                }
            });
            // Runs only for a non-empty role list; if none of the roles exist, it is called with
            // an empty id list.
            userInRoleService.updateUserInRoleByUser(tenant.getSid(), user.getSid(), roleIds);
        }
        //如果组织不存在则不入组织
        if (!CollectionUtils.isEmpty(orgList)) {
            //判断用户需要入组织的实际存在数量
            orgList.forEach(org -> {
                // Orgs are filtered only on existence by sid; nonexistent ones are skipped
                // silently.
                if (orgCrudService.exists(org.getSid())) {
                    orgSids.add(org.getSid());
                }
            });
            // "onlyAppend" adds these orgs without removing the user's current ones.
            userInOrgUpdateService.updateUserInOrgByUser(tenant.getSid(), user.getSid(), "onlyAppend", orgSids);
        }
        //如果应用信息有问题，则不对该应用进行授权
        if (!CollectionUtils.isEmpty(appList)) {
            //判断应用信息不合法的数量及信息，并记录
            appList.forEach(app -> {
                // An app is granted only if it exists, is not an inside app and is installed in
                // this tenant; otherwise it is returned with code 1.
                Sys sys = sysCrudService.findById(app.getId());
                //需要保证是租户安装过的，否则会通过接口拿到权限
                if (sys != null && !sys.isInside() && sysInTenantCrudService.existsByUnionKey(tenant.getSid(), sys.getSid())) {
                    // User ids containing the domain checked here are authorized without any quota
                    // check.
                    if (user.getId().toLowerCase().contains("@drarenor.com")) {
                        cacService.addAuthorization(envProperties.getCacUri(), tenant.getId(), app.getId(), user.getId());
                    } else {
                        // Quota rule: a negative total means no limit, otherwise a seat is free
                        // while total > used, e.g. total 10 used 9 grants, used 10 fails; a null
                        // result also fails with code 0.
                        AuthorizationResultVO authorizationResultVO = cacService.queryAllAuthorization(tenant.getId(), app.getId());
                        //表示没有超过容量限制场景
                        if (authorizationResultVO != null && (authorizationResultVO.getTotalUserCount() < 0 || authorizationResultVO.getTotalUserCount() > authorizationResultVO.getUserCount())) {
                            // Nothing here counts the new seat, so each app's quota is queried
                            // again on every call.
                            cacService.addAuthorization(envProperties.getCacUri(), tenant.getId(), app.getId(), user.getId());
                        } else {
                            //应用授权达到上限的统一国际化提示
                            app.setMessage(String.format(I18nCode.SYS_AUTHORIZATION_MAX_USER_ERROR.getMessage(), app.getId()));
                            //0表示授权配额超过上限，1表示应用信息错误
                            app.setCode(0);
                            // The failing app object itself is mutated with message and code, so
                            // callers see these fields on their own list entries too.
                            authorizationFailureApps.add(app);
                        }
                    }
                } else {
                    // Code 1 covers unknown, inside or uninstalled apps, distinct from quota code
                    // 0.
                    app.setMessage(String.format("应用[%s]信息错误！", app.getId()));
                    //0表示授权配额超过上限，1表示应用信息错误
                    app.setCode(1);
                    authorizationFailureApps.add(app);
                }
            });
        }
        //在用户同意邀请时，再同步成员微信数据
        updateWechat(tenant, user, wechat, UserUtils.getToken());
        // Only an explicit Boolean.TRUE sends the outside-user notice; null or false skips it.
        if(ObjectUtil.equal(Boolean.TRUE, tenantUserType)){
            sysNoticeOutSideUser(tenant, user, appList);
        }
        // Returns only the apps that were not granted; an empty list means every app was
        // authorized.
        return authorizationFailureApps;
    }

    /**
     * Syncs a member's chat account into metadata, only when a wechat value is given and the
     * tenant has its corp app config on and the corp flag set.
     */
    @Override
    public void updateWechat(Tenant tenant, User user, String wechat, String userToken) {
        // Blank or null wechat returns at once, which is the usual case when the caller passes
        // null.
        if (!StringUtils.hasText(wechat)) {
            return;
        }
        // Every failure in the sync is logged and swallowed, so it never undoes or blocks the join
        // steps already done.
        try{
            // Loads the tenant's corp id and app config; only Boolean.TRUE on getAppConfig enables
            // the sync, so null counts as off.
            TenantCorpConfigDTO corpIdAndAppConfig = tenantQueryService.getTenantCorpIdAndAppConfig(tenant.getSid());
            //企业内部应用-企业微信
            if (Boolean.TRUE.equals(corpIdAndAppConfig.getAppConfig()) && tenant.isCorpWechat() ) {
                // Asks EMC whether the account exists in the tenant's corp directory; a null
                // result means nothing is written.
                WeComUserVO weComUserVO = remoteEmcService.checkWechatExistReturnOpenUserId(null, tenant.getId(),
                    wechat, user.getId(), userToken);
                if (Objects.nonNull(weComUserVO)) {
                    // The plain wechat account is stored first; the open user id below is written
                    // only when EMC returned a non-blank one.
                    metadataUpdateService.updateMetadata(new MetadaVO(user.getId(), tenant.getId() ,wechat));
                    if (StringUtils.hasText(weComUserVO.getOpen_userid())) {
                        //更新元数据 企业微信账号
                        UserMetadataVO openWeComMetadata = new UserMetadataVO();
                        // The open user id goes under catalog "contact", key "open_wecom", scoped
                        // by both tenant and user sid.
                        openWeComMetadata.setCatalogId("contact");
                        openWeComMetadata.setKey("open_wecom");
                        openWeComMetadata.setValue(weComUserVO.getOpen_userid());
                        openWeComMetadata.setTenantSid(tenant.getSid());
                        openWeComMetadata.setUserSid(user.getSid());
                        metadataUpdateService.updateMetadataValue(openWeComMetadata);
                    }

                }
            }
        }catch (Exception e){
            // The exception is passed as the last argument, so the logger records its stack trace
            // after the three placeholders.
            logger.error("【初始化用户数据失败】 成员微信账号失败：userId={}, tenantId={}, wechat={}", user.getId(), tenant.getId(), wechat, e);
        }
    }

    /**
     * 如果加入企业之前未选择行业应用、组织、角色，则可在加入企业后进行设置，对用户加入企业的业务数据进行初始化设置
     * @param tenant
     * @param user
     * @param roleList
     * @param orgList
     * @param appList
     * @param empId
     * @return
     */
    @Override
    public List<GeneralParametersVO> initializeUserData(Tenant tenant, User user, List<GeneralParametersVO> roleList, List<GeneralParametersVO> orgList, List<GeneralParametersVO> appList, String wechat, String empId, Boolean tenantUserType) {
        //租户启用EOC且有工号时，需要绑定工号
        if (tenant.isEoc() && !StringUtils.isEmpty(empId)) {
            // Binding needs both an EOC-enabled tenant and a non-empty employee id; otherwise this
            // overload only delegates.
            EmpUserVO vo = new EmpUserVO();
            vo.setTenantSid(tenant.getSid());
            vo.setEmpId(empId);
            vo.setUserId(user.getId());
            vo.setUserName(user.getName());
            // The employee binding happens before roles, orgs and apps are granted.
            remoteEocService.bindingUser(vo);
        }

        // Continues with the seven-argument overload, which does the role, org, app and chat
        // steps.
        return initializeUserData(tenant, user, roleList, orgList, appList, wechat, tenantUserType);
    }

    /**
     * Bulk variant where updateModeEnum controls whether the given lists add to or replace
     * existing grants; a null list skips that part, while an empty list is still passed on with
     * the mode.
     */
    @Override
    public List<GeneralParametersVO> initializeUserData( Tenant tenant, User user, List<GeneralParametersVO> roleList,
                 List<GeneralParametersVO> orgList, Map<String, AuthorizationResultVO> authorizationResultMap,
                 List<GeneralParametersVO> appList, Boolean tenantUserType, UpdateModeEnum updateModeEnum){
        // Roles are passed straight through without the per-tenant existence filter used in the
        // seven-argument overload; any such check is left to updateByUserRoles.
        if(roleList!=null) {
            userInRoleService.updateByUserRoles(tenant.getSid(), user.getSid(),roleList, updateModeEnum);
        }
        //如果组织为null则不更新组织
        if (orgList!=null) {
            // Org sids are forwarded without existence checks, using the mode's type string in
            // place of "onlyAppend".
            List<Long> orgSids = orgList.stream().map(GeneralParametersVO::getSid).collect(Collectors.toList());
            // With a replacing mode an empty orgList can clear the user's orgs, since the empty
            // sid list is still sent.
            userInOrgUpdateService.updateUserInOrgByUser(tenant.getSid(), user.getSid(), updateModeEnum.getType(), orgSids);
        }
        //如果应用信息有问题，则不对该应用进行授权
        List<GeneralParametersVO> authorizationFailureApps = new ArrayList<>();
        // authorizationResultMap must be non-null here unless every app is skipped or the user id
        // counts as internal, because userAuthAppList reads it for quota lookups.
        if (appList!=null) {
            // Failures are collected into the list created above through the shared argument.
            userAuthAppList(tenant, user, appList, authorizationResultMap, authorizationFailureApps, updateModeEnum);
        }
        // The notice is sent only for an explicit TRUE user type and a non-empty app list.
        if(ObjectUtil.equal(Boolean.TRUE, tenantUserType) && !CollectionUtils.isEmpty(appList)){
            sysNoticeOutSideUser(tenant, user, appList);
        }
        // Returns the apps that could not be authorized, each with code 0 and a message.
        return authorizationFailureApps;
    }

    /**
     * Grants each app the user does not already hold, using the caller's map as a quota cache it
     * updates, and in mode all revokes apps no longer listed.
     */
    private void userAuthAppList(Tenant tenant, User user, List<GeneralParametersVO> appList, Map<String,
            AuthorizationResultVO> authorizationResultMap, List<GeneralParametersVO> authorizationFailureApps,
                                 UpdateModeEnum updateModeEnum){
        //已授权的应用无需重新授权
        List<String> oldAuthAppIdList = cacService.queryGoodsCodeByCurrentAndUserId(user.getId(), UserUtils.getToken());
        // Apps already in the user's current CAC grant list are skipped, so repeats never use a
        // second seat.
        for (GeneralParametersVO app : appList){
            if(!oldAuthAppIdList.contains(app.getId())) {
                //内部账号直接进行授权
                if (UserIdUtil.isDrarenor(user.getId())) {
                    // For ids that UserIdUtil.isDrarenor accepts, no quota check or counter update
                    // is made.
                    cacService.addAuthorization(envProperties.getCacUri(), tenant.getId(), app.getId(), user.getId());
                } else {
                    AuthorizationResultVO authorizationResultVO;
                    // The cache key is the app id alone, so one map should cover one tenant; a
                    // cached null also counts as a hit.
                    if (authorizationResultMap.containsKey(app.getId())) {
                        authorizationResultVO = authorizationResultMap.get(app.getId());
                    } else {
                        // The first lookup per app is stored even when null, so the next user in
                        // the same batch skips the remote call.
                        authorizationResultVO = cacService.queryAllAuthorization(tenant.getId(), app.getId());
                        authorizationResultMap.put(app.getId(), authorizationResultVO);
                    }
                    // A null quota result means the tenant has no authorization data for the app;
                    // the app fails with code 0 and a TENANT_NO_AUTHORIZATION_INFO message.
                    if (authorizationResultVO != null){
                        // Full when total is non-negative and does not exceed used, e.g. total 5
                        // used 5; a negative total never fills.
                        if (authorizationResultVO.getTotalUserCount() >= 0 && authorizationResultVO.getTotalUserCount() <= authorizationResultVO.getUserCount()) {
                            //应用授权达到上限的统一国际化提示
                            app.setMessage(String.format(I18nCode.SYS_AUTHORIZATION_MAX_USER_ERROR.getMessage(), app.getId()));
                            app.setCode(0);
                            authorizationFailureApps.add(app);
                        } else {
                            // Granting the seat here is matched by the count increase below.
                            cacService.addAuthorization(envProperties.getCacUri(), tenant.getId(), app.getId(), user.getId());
                            // Bumps the cached used count so later users sharing the map see the
                            // seat taken, e.g. total 5 used 4 grants and becomes 5, and the next
                            // user fails.
                            authorizationResultVO.setUserCount(authorizationResultVO.getUserCount() + 1);
                        }
                    }else{
                        // This failure path also uses code 0, the same as a full quota.
                        app.setMessage(I18nError.TENANT_NO_AUTHORIZATION_INFO.getErrorMessage(tenant.getId(), app.getId()));
                        app.setCode(0);
                        authorizationFailureApps.add(app);
                    }
                }
            }
        }
        // Only mode all removes access; other modes keep existing grants.
        if(updateModeEnum == UpdateModeEnum.all){
            // Builds the requested ids from the whole appList, including apps that just failed, so
            // a failed app that was already held is not revoked.
            List<String> newAuthAppIdList = appList.stream().map(GeneralParametersVO::getId).collect(Collectors.toList());
            // Example: held [A, B], requested [B, C] gives C granted, B skipped, A revoked.
            List<String> needDeleteAppIdList = oldAuthAppIdList.stream().filter(x -> !newAuthAppIdList.contains(x)).collect(Collectors.toList());
            if(!needDeleteAppIdList.isEmpty()){
                // One batch call with an empty add list and only removals.
                cacService.batchUpdateAuthorization(tenant.getId(), user.getId(), Collections.emptyList(),
                        needDeleteAppIdList);
            }
        }
    }

    /**
     * Tells the notice service that an outside user joined, naming the tenant, user contact
     * details and requested app ids.
     */
    private void sysNoticeOutSideUser(Tenant tenant, User user, List<GeneralParametersVO> appList){
        // No notice for a null or empty app list, whatever the caller checked.
        if(!CollectionUtils.isEmpty(appList)){
            Map<String, Object> data = new HashMap<>();
            data.put("tenantId", tenant.getId());
            data.put("userId", user.getId());
            data.put("telephone", user.getTelephone());
            data.put("email", user.getEmail());
            data.put("appIds", appList.stream().map(GeneralParametersVO::getId).collect(Collectors.toList()));
            // appIds are all requested apps, not just the ones actually authorized.
            sysNoticeService.userJoined(data, UserUtils.getToken());
        }
    }

    /**
     * Finds a tenant by customer id and makes the user a member and super admin there; repeated
     * calls change nothing once both rows exist.
     */
    @Override
    public TenantVO bindingCurrentUserWithTenant(String customerId, Long userSid){
        // The lookup filtered by "ServiceCloud" is tried first; only if it finds nothing is the
        // unfiltered lookup tried.
        List<TenantVO> tenantVOS = tenantMapper.findTenantByCustomerId(customerId, "ServiceCloud");
        // Re-queries only on an empty result; a non-empty first result is used as is.
        if (tenantVOS.isEmpty()) {
            tenantVOS = tenantMapper.findTenantByCustomerId(customerId, null);
        }
        // Neither lookup matched, so the call fails with a message naming the customer id.
        if (tenantVOS.isEmpty()) {
            throw new BusinessException(String.format("客服代号为%s的租户不存在", customerId));
        }
        // With several matches only the first is used, so the order of the mapper's results
        // decides the tenant.
        TenantVO joinTenant = tenantVOS.get(0);
        //如果用户没有加入租户，则将当前用户加入租户，否则不进行操作
        UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(joinTenant.getSid(), userSid);
        // A membership is created only when missing, with no due date or user type set.
        if (userInTenant == null) {
            userInTenant = new UserInTenant();
            userInTenant.setTenantSid(joinTenant.getSid());
            userInTenant.setUserSid(userSid);
            userInTenantCrudService.create(userInTenant);
        }
        // The admin role comes from the tenant VO's superAdminSid, not from a lookup by role id as
        // in userJoinTenant.
        Association association = userInRoleCrudService.findByUnionKey(joinTenant.getSid(), userSid, joinTenant.getSuperAdminSid());
        //如果没有为管理员角色就加为管理员角色
        if (association == null) {
            // The new association is active (status true) for the user, tenant and super admin
            // role.
            association = new Association();
            association.setTenantSid(joinTenant.getSid());
            association.setRoleSid(joinTenant.getSuperAdminSid());
            association.setUserSid(userSid);
            association.setStatus(true);
            // Saved only when the user did not already have the role, so existing rows are left
            // untouched.
            userInRoleCrudService.create(association);
        }
        // Returns the matched tenant VO whether or not anything was created.
        return joinTenant;
    }

    /**
     * Applies one ADD or DEL authorization action; returns an error code only for a failed ADD and
     * null in every other case, including an unknown action.
     */
    @Override
    public I18nError operateUserInTenant(TenantAuthDTO tenantAuthDTO, Tenant tenant, User user) {
        // ADD first reserves a CAC seat for the goods code and only then makes the user a member.
        if (ActionEnum.ADD.getValue().equals(tenantAuthDTO.getAction())) {
            // The CAC reply is a raw map read through unchecked casts on isSuccess, totalCount and
            // currentCount.
            Map map = cacService.addUserAuthorization(envProperties.getCacUri(), tenant.getId(), tenantAuthDTO.getGoodsCode(), user.getId());
            // A null map is treated as success and falls through to the join.
            if (map != null && !(boolean) map.get("isSuccess")) {
                // Total 0 and current 0 give ERROR_21007; a failure with any non-zero count, e.g.
                // total 10 current 10, gives USER_COUNTING_FULL.
                if (0 == (int) map.get("totalCount") && 0 == (int) map.get("currentCount")) {
                    // Returned before any join, so a failed seat leaves membership unchanged.
                    return I18nError.ERROR_21007;
                } else {
                    // Covers every other failed reply, not only a strictly full quota.
                    return I18nError.USER_COUNTING_FULL;
                }
            }
            //需要判断用户是否加入租户，如果没有加入，则需要同时加入租户，并且加入租户之后需要设置租户的管理员
            userJoinTenant(tenant,user);
        } else if (ActionEnum.DEL.getValue().equals(tenantAuthDTO.getAction())) {

            //判断用户与企业的关系是否存在，如果存在则需要删除User与Tenant的关系
            UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenant.getSid(), user.getSid());
            // The membership row is deleted by its own sid only when one exists; the cleanup below
            // runs either way.
            if (userInTenant != null) {
                // Deleting by sid here, unlike exitTenant which deletes by the tenant and user
                // pair.
                userInTenantCrudService.deleteById(userInTenant.getSid());
            }

            //删除用户与当前企业的关联关系
            policyCascadeDeleteService.deleteUser(tenant.getSid(), user.getSid());
            // Policy links are removed first, then the user's tenant relations, using the same
            // relation name as exitTenant.
            cascadeDeleteEntityService.deleteRelation("userrelationwithtenant", user.getSid(), tenant.getSid());

            // Marks the user's service authorization records in this tenant as stopped with the
            // tenant-stop type.
            serviceAuthorizationRecordService.updateRecordStop(tenant.getSid(), user.getSid(), StopTypeEnum.TENANT_STOP.getValue());
            // EOC删除用户
            remoteEocService.deleteUserEmp(tenant.getSid(), user.getId());
            // 清除当前用户在该租户的CAC应用授权
            cacService.deleteUser(tenant.getId(), user.getId());
            // 保存日志
            changeLogService.saveRemoveUserChangeLogs(user);
        }
        // Null signals success to the caller for both actions.
        return null;
    }

    //用户加入租户并设为管理员
    public void userJoinTenant(Tenant tenant,User user){
        // Creates the membership only if it is missing, so a call for an existing member goes
        // straight to the role check.
        UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenant.getSid(),user.getSid());
        // The new row sets only tenant and user sid; no due date or user type.
        if (userInTenant == null) {
            userInTenant = new UserInTenant();
            userInTenant.setTenantSid(tenant.getSid());
            userInTenant.setUserSid(user.getSid());
            userInTenantCrudService.create(userInTenant);
        }
        //获取当前企业下superadmin的主键
        long adminRoleSid = roleCrudService.getSidByTenantAndId(tenant.getSid(), "superadmin");
        //判断一下当前用户是否在管理员的名下
        Association association = userInRoleCrudService.findByUnionKey(tenant.getSid(),user.getSid(),adminRoleSid);
        // The admin role sid is resolved by role id "superadmin" in this tenant; an active
        // association with it is created only if the user lacks one.
        if (association ==null) {
            //将当前用户加入到当前租户的管理员的名下
            association = new Association();
            association.setTenantSid(tenant.getSid());
            association.setRoleSid(adminRoleSid);
            association.setUserSid(user.getSid());
            association.setStatus(true);
            // After this the user is both a member and super admin, matching what
            // bindingCurrentUserWithTenant produces.
            userInRoleCrudService.create(association);
        }
    }
}
