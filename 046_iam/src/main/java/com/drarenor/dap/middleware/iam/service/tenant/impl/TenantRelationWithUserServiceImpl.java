/*
 * Manages the link between tenants and users: it lists joined users, applications, invitations and
 * delegates, sends invitations, decides on applications, transfers ownership, enables or disables
 * members and counts them. Pending applications and invitations live as InvitedUserHistory rows,
 * whose type flag is true for applications and false for invitations, and whose acceptedStatus
 * string moves from a waiting state to Joined or Refuse. An invitation flows from invitedUserJoin
 * or invitedUserJoinNew through createInvitedUserHistory into updateInvitedUserHistory, and the
 * saved sid is then passed to MessageService so the mail or SMS can point back at that row. Role,
 * org and app selections are stored on the row as JSON arrays of GeneralParametersVO and parsed
 * again when they are merged or listed. The only shared state is the injected collaborators and
 * one static ObjectMapper.
 */
package com.drarenor.dap.middleware.iam.service.tenant.impl;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.commons.core.codec.Base64;
import com.drarenor.dap.middleware.domain.ComeFromEnum;
import com.drarenor.dap.middleware.entity.BaseEntityWithId;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.constant.enums.TenantUserNumberTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.domain.tenant.InvitedUserVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantQueryInvitedCondition;
import com.drarenor.dap.middleware.iam.domain.tenant.UserRelationWithTenantWithStatusVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.user.UserTenantSimpleVO;
import com.drarenor.dap.middleware.iam.entity.Association;
import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.InvitedUserHistoryMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInOrgMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInTenantMapper;
import com.drarenor.dap.middleware.iam.repository.InvitedUserHistoryRepository;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.repository.UserInTenantRepository;
import com.drarenor.dap.middleware.iam.service.datapolicy.DataPolicyService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataQueryService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.AutoEOCService;
import com.drarenor.dap.middleware.iam.service.tenant.InvitedUserHistoryCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRelationWithUserService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantService;
import com.drarenor.dap.middleware.iam.service.user.UserBasicInfoQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.iam.support.log.ChangeLogService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.DataPermissionFilterable;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.service.CascadeDeleteEntityService;
import com.drarenor.dap.middleware.util.I18nUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Stateless Spring singleton; every method works only through the injected repositories, mappers
 * and remote services, so calls on separate threads share nothing but those beans.
 */
@Service
public class TenantRelationWithUserServiceImpl implements TenantRelationWithUserService {

    /**
     * Shared, never reassigned; it writes the org, role and app lists into the history row's JSON
     * columns and reads them back when an existing member's history is merged.
     */
    private static ObjectMapper objectMapper = JsonUtils.createObjectMapper();

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    /**
     * Repository for tenant membership rows, used for the existence checks that decide between
     * inviting a user and updating an existing member.
     */
    @Autowired
    private UserInTenantRepository userInTenantRepository;

    @Autowired
    private InvitedUserHistoryCrudService invitedUserHistoryCrudService;

    /**
     * Derived-query repository for history rows; the mapper below serves the queries that return
     * view objects or need a condition object.
     */
    @Autowired
    private InvitedUserHistoryRepository invitedUserHistoryRepository;

    @Autowired
    private UserInTenantOperationService userInTenantOperationService;
    @Autowired
    private MessageService messageService;

    @Autowired
    private InvitedUserHistoryMapper invitedUserHistoryMapper;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private CascadeDeleteEntityService cascadeDeleteEntityService;

    @Autowired
    private RoleCrudService roleCrudService;

    @Autowired
    private UserInRoleCrudService userInRoleCrudService;

    @Autowired
    private UserInRoleMapper userInRoleMapper;

    @Autowired
    private UserInOrgMapper userInOrgMapper;

    @Autowired
    private ChangeLogService changeLogService;

    /**
     * Remote authorization service: grants a user an app, lists a user's goods codes, deletes a
     * user and reports license counts.
     */
    @Autowired
    private CacService cacService;

    @Autowired
    private MetadataQueryService metadataQueryService;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private SysRepository sysRepository;

    @Autowired
    private DataPolicyService dataPolicyService;

    @Autowired
    private AutoEOCService autoEOCService;

    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private TenantService tenantService;

    @Autowired
    private UserMappingService userMappingService;

    @Autowired
    private UserBasicInfoQueryService userBasicInfoQueryService;

    @Autowired
    private UserInTenantMapper userInTenantMapper;
    /**
     * 租戶申請加入或邀請使用者加入的功用
     *
     * @param tenantSid
     * @param type
     * @return
     */
    @Override
    public List<UserRelationWithTenantWithStatusVO> tenantGetUserList(String type, long tenantSid) {
        // Null type throws NullPointerException from the String switch; any other unknown value
        // gets IllegalArgumentException.
        List<UserRelationWithTenantWithStatusVO> result;
        switch (type) {
            // "all" means every application followed by every invitation, in that order; joined
            // members are not part of it.
            case "all":
                result = new ArrayList<>();
                result.addAll(this.tenantGetApplyList(tenantSid));
                result.addAll(this.tenantGetInvitedList(tenantSid));
                break;
            case "joined":
                result = this.tenantGetJoinedList(tenantSid);
                break;
            case "apply":
                result = this.tenantGetApplyList(tenantSid);
                break;
            case "invited":
                result = this.tenantGetInvitedList(tenantSid);
                break;
            default:
                throw new IllegalArgumentException("參數錯誤: input.type");
        }
        return result;
    }

    @Override
    public List<UserRelationWithTenantWithStatusVO> tenantGetDelegateList(RequestParameterVO body) {
        // The false flag selects invitation-side rows, the opposite of the true used by the apply
        // queries, restricted to Delegate status.
        List<UserRelationWithTenantWithStatusVO> delegateList = invitedUserHistoryMapper.findByTenantSidAndAcceptedStatusAndType(body.getTenantSid(), IamConstants.AcceptedStatus.Delegate.name(), false);
        List<String> userIds = delegateList.stream().map(UserRelationWithTenantWithStatusVO::getUserId).collect(Collectors.toList());
        // Basic info for all delegate users is fetched in one call and indexed by user id, so the
        // loop below does map lookups instead of one query per user.
        List<UserBasicInfoVO> userBasicInfoVOS = userBasicInfoQueryService.getUserBasicInfosByUserIds(body.getTenantSid(), userIds);
        Map<String, UserBasicInfoVO> userBasicInfoVOMap = new HashMap<>();
        for (UserBasicInfoVO userBasicInfoVO : userBasicInfoVOS) {
            userBasicInfoVOMap.put(userBasicInfoVO.getUser().getId(), userBasicInfoVO);
        }
        List<UserRelationWithTenantWithStatusVO> result = new ArrayList<>();
        for (UserRelationWithTenantWithStatusVO userRelationWithTenantWithStatusVO : delegateList) {
            // A delegate row with no app JSON can never match the requested app, so it is skipped
            // before parsing.
            if (!StringUtils.hasLength(userRelationWithTenantWithStatusVO.getAppString())) {
                continue;
            }
            // Parses the stored app array; a row is kept only when one of its app ids equals
            // body.getAppId(), e.g. stored ids [a1, a2] with appId a2 is kept, with appId a3 it is
            // dropped.
            List<GeneralParametersVO> appList = JsonUtils.jsonToObj(userRelationWithTenantWithStatusVO.getAppString(), new TypeReference<List<GeneralParametersVO>>() {
            });
            List<String> appIdList = appList.stream().map(GeneralParametersVO::getId).collect(Collectors.toList());
            if (appIdList.contains(body.getAppId())) {
                // Roles and orgs are taken from the user's current data, not from the role and org
                // JSON stored on the history row, and overwrite roleString and orgString on the
                // returned view.
                UserBasicInfoVO userBasicInfoVO = userBasicInfoVOMap.get(userRelationWithTenantWithStatusVO.getUserId());
                List<GeneralParametersVO> roleGeneralParametersVOS = new ArrayList<>();
                for (QueryRoleResultVO queryRoleResultVO : userBasicInfoVO.getRole()) {
                    GeneralParametersVO generalParametersVO = new GeneralParametersVO();
                    generalParametersVO.setId(queryRoleResultVO.getId());
                    generalParametersVO.setName(queryRoleResultVO.getName());
                    generalParametersVO.setSid(queryRoleResultVO.getSid());
                    roleGeneralParametersVOS.add(generalParametersVO);
                }
                userRelationWithTenantWithStatusVO.setRoleString(JsonUtils.objToJson(roleGeneralParametersVOS));
                List<GeneralParametersVO> orgGeneralParametersVOS = new ArrayList<>();
                for (QueryUserInOrgResultVO queryOrgResultVO : userBasicInfoVO.getUserInOrg()) {
                    GeneralParametersVO generalParametersVO = new GeneralParametersVO();
                    // The org label, not the org id, goes into the id field, matching how orgs are
                    // identified elsewhere in this class.
                    generalParametersVO.setId(queryOrgResultVO.getOrgLabel());
                    generalParametersVO.setName(queryOrgResultVO.getOrgName());
                    generalParametersVO.setSid(queryOrgResultVO.getOrgSid());
                    orgGeneralParametersVOS.add(generalParametersVO);
                }
                userRelationWithTenantWithStatusVO.setOrgString(JsonUtils.objToJson(orgGeneralParametersVOS));
                result.add(userRelationWithTenantWithStatusVO);
            }
        }
        return result;
    }

    /**
     * 返回指定租户拥有的已加入的用户列表
     *
     * @param tenantSid
     * @return
     */
    @Override
    public List<UserRelationWithTenantWithStatusVO> tenantGetJoinedList(long tenantSid) {
        // Each membership row becomes one entry, and every entry is reported as Joined whatever
        // else the row holds.
        List<UserRelationWithTenantWithStatusVO> result = new ArrayList<UserRelationWithTenantWithStatusVO>();
        // State 為何一律都為joined
        List<UserInTenant> userInTenantList = userInTenantRepository.findByTenantSid(tenantSid);
        userInTenantList.forEach(userInTenant -> {
            // One user lookup per membership row; a row whose user no longer exists is dropped
            // from the result rather than failing.
            User user = userCrudService.findBySid(userInTenant.getUserSid());
            if (user != null) {
                // The date shown is the membership row's creation date, i.e. when the user joined.
                result.add(new UserRelationWithTenantWithStatusVO(userInTenant.getSid(), tenantSid, user,
                        IamConstants.AcceptedStatus.Joined.toString(), userInTenant.getCreateDate()));
            }
        });
        return result;
    }

    /**
     * 總申請審核記錄
     *
     * @param tenantSid
     * @return
     */
    @Override
    public List<UserRelationWithTenantWithStatusVO> tenantGetApplyList(long tenantSid) {
        // Returns applications of every status (waiting, joined, refused), unlike
        // tenantGetUnConfirmApplyList.
        return invitedUserHistoryMapper.findByTenantSidAndType(tenantSid, true);
    }

    @Override
    public List<UserRelationWithTenantWithStatusVO> tenantGetUnConfirmApplyList(long tenantSid) {
        // Only applications still waiting for a decision are returned.
        List<UserRelationWithTenantWithStatusVO> result = invitedUserHistoryMapper.findByTenantSidAndAcceptedStatusAndType(tenantSid,
                IamConstants.AcceptedStatus.ApplyWaitAgree.toString(), true);
        for (UserRelationWithTenantWithStatusVO aResult : result) {
            // The requested apps are passed through the data policy for the current operator, so
            // the app list shown can be narrower than what the applicant asked for.
            List<DataPermissionFilterable> apps = new ArrayList<>(GeneralParametersVO.parseList(aResult.getAppString()));
            apps = dataPolicyService.getActionData(tenantSid, UserUtils.getUserSid(), apps,
                    "DrarenorCloud", "djc-cloud-management", "djc-mang-service");
            aResult.setApp(apps);
            // Org and role JSON are parsed as stored, with no policy filtering.
            aResult.setOrg(GeneralParametersVO.parseList(aResult.getOrgString()));
            aResult.setRole(GeneralParametersVO.parseList(aResult.getRoleString()));
        }
        return result;
    }

    @Override
    public List<UserRelationWithTenantWithStatusVO> tenantGetInvitedList(long tenantSid) {
        // Every invitation of the tenant, whatever its status; user resolution is left to
        // buildInvitedResult.
        List<InvitedUserHistory> histories = invitedUserHistoryRepository.findByTenantSidAndType(tenantSid, false);

        return buildInvitedResult(histories);
    }

    @Override
    public List<UserRelationWithTenantWithStatusVO> tenantGetInvitedList(TenantQueryInvitedCondition condition) {
        // The condition query runs first; the free-text filter below is applied in memory on the
        // built results.
        List<InvitedUserHistory> histories = invitedUserHistoryMapper.findByCondition(condition);

        List<UserRelationWithTenantWithStatusVO> result = buildInvitedResult(histories);
        //保留邀请的工号/邮箱/手机
        if (StringUtils.hasText(condition.getContent())) {
            // An entry stays when its userId or its userName contains the text; e.g. content "abc"
            // keeps userId "xabcx", and removes an entry whose userId is "zz" and whose userName
            // is empty.
            result.removeIf(vo -> {
                boolean containedUser = StringUtils.hasText(vo.getUserId()) && vo.getUserId().contains(condition.getContent());
                return !containedUser && (!StringUtils.hasText(vo.getUserName()) || !vo.getUserName().contains(condition.getContent()));
            });
        }
        return result;
    }

    /**
     * 给待注册用户登录上直接加入租户
     * @param body
     * @param tenant
     * @param sys
     * @param resultMap
     */
    @Override
    public void invitedUserJoinNew(InvitedUserVO body, Tenant tenant, Sys sys, Map resultMap) {
        // The request's language wins; otherwise the current locale is rendered as
        // language_country, e.g. zh and TW become "zh_TW".
        String language = StringUtils.isEmpty(body.getLanguage()) ?
                LocaleContextHolder.getLocale().getLanguage() + "_" + LocaleContextHolder.getLocale().getCountry() : body.getLanguage();
        // Underscores become hyphens because forLanguageTag expects BCP 47 tags, e.g. "zh_TW"
        // becomes "zh-TW".
        Locale currentLocale = Locale.forLanguageTag(language.replace("_", "-"));

        // The same input is tried as user id, email and telephone, so one field can hold any of
        // the three.
        User user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(body.getUser(), body.getUser(), body.getUser(), null);
        List<String> appIds = new ArrayList<>();
        // Only the one system passed in is offered to the invitee, unlike invitedUserJoin, which
        // takes the app list from the request.
        appIds.add(sys.getId());
        // Unknown user: an email gets a history row of type 0 keyed by the address, a phone number
        // gets type 1 keyed by the number, anything else is rejected because there is no channel
        // to reach the person.
        if (null == user) {
            String content = I18nUtils.getMessage(I18nCode.USER_INVITE_EMAIL_CONTENT.getCode(), new Object[]{tenant.getName() + "(" + tenant.getId() + ")"}, "", currentLocale);
            InvitedUserHistory invitedUserHistory = null;
            if (StringUtil.checkEmail(body.getUser())) {
                invitedUserHistory = new InvitedUserHistory().generateHistoryTenantInviteUser(tenant.getSid(), 0, body.getUser(), content);
                Long invitedSid = updateInvitedUserHistory(tenant.getSid(), null, body.getUser(),
                        null, invitedUserHistory);
                messageService.sendInviteMessage(tenant.getSid(), body.getUser(), content, appIds, true, body.getInviteApp(), invitedSid, language);
            } else if (StringUtil.checkMobilePhone(body.getUser())) {
                invitedUserHistory = new InvitedUserHistory().generateHistoryTenantInviteUser(tenant.getSid(), 1, body.getUser(), content);
                Long invitedSid = updateInvitedUserHistory(tenant.getSid(), null, null,
                        body.getUser(), invitedUserHistory);
                messageService.inviteUserRegisterOrLoginSms(tenant.getSid(), body.getUser(), "", invitedSid, true, body.getInviteApp());
            } else {
                throw new BusinessException(I18nError.TENANT_INVITED_USER_NOT_EXISTED);
            }
            // The caller's map is told the invitation is pending registration; the message text is
            // resolved with the request locale.
            resultMap.put("code", I18nError.USER_INVITING.getErrorCode());
            resultMap.put("message", I18nUtils.getMessage(I18nError.USER_INVITING.getCode(), null, "", LocaleContextHolder.getLocale()));
        } else if (!userInTenantRepository.existsByTenantSidAndUserSid(tenant.getSid(), user.getSid())) {
            String content = I18nUtils.getMessage(I18nCode.USER_INVITE_EMAIL_CONTENT.getCode(), new Object[]{tenant.getName() + "(" + tenant.getId() + ")"}, "", currentLocale);
            // 待審核，等待該使用者登入來進行同意
            InvitedUserHistory invitedUserHistory = new InvitedUserHistory().generateHistoryTenantInviteUser(tenant.getSid(), 3, String.valueOf(user.getSid()), content);
            Long invitedSid = updateInvitedUserHistory(tenant.getSid(), user.getSid(), user.getEmail(),
                    user.getTelephone(), invitedUserHistory);
            // The notice follows the form of the input; if the input was a plain user id, no
            // message is sent and resultMap is left unchanged.
            if (StringUtil.checkEmail(body.getUser())) {
                messageService.sendInviteMessage(tenant.getSid(), body.getUser(), content, appIds, false, body.getInviteApp(), invitedSid, language);
            } else if (StringUtil.checkMobilePhone(body.getUser())) {
                messageService.inviteUserRegisterOrLoginSms(tenant.getSid(), body.getUser(), user.getId(), invitedSid, false, body.getInviteApp());
            }
        } else{
            // The user is already a member, so only the app authorization is added through the
            // remote service.
            Map map = cacService.addUserAuthorization(envProperties.getCacUri(), tenant.getId(), sys.getId(),user.getId());
            if (map != null) {
                // Success reports USER_INVITED; a failure with both counts at zero is raised as an
                // error, while any other failure is reported in resultMap as the licence count
                // being full.
                if ((boolean) map.get("isSuccess")) {
                    resultMap.put("code", I18nError.USER_INVITED.getErrorCode());
                    resultMap.put("message", I18nUtils.getMessage(I18nError.USER_INVITED.getCode(), null, "", currentLocale));
                } else {
                    if (0 == (int) map.get("totalCount") && 0 == (int) map.get("currentCount")) {
                        throw new BusinessException(I18nError.ERROR_21006);
                    }
                    resultMap.put("code", I18nError.USER_COUNTING_FULL.getErrorCode());
                    resultMap.put("message", I18nUtils.getMessage(I18nError.USER_COUNTING_FULL.getCode(), null, "", currentLocale));
                }
            }
        }

    }

    /**
     * 邀請使用者加入租戶
     *
     * @param tenantSid
     * @return
     */
    @Override
    public Long invitedUserJoin(long tenantSid, InvitedUserVO invitedUserVO, Boolean isBatch) {
        User user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(invitedUserVO.getUser(), invitedUserVO.getUser(), invitedUserVO.getUser(), null);
        // App ids are taken from the request before branching; they are passed into the invite
        // message.
        List<String> appIds = invitedUserVO.getApp().stream().map(GeneralParametersVO::getId).collect(Collectors.toList());
        Long invitedSid = 0L;
        // The input form picks the history type: email gives 0, mainland or Taiwan mobile number
        // gives 1, anything else is treated as a user id and leads to type 2 or to a merge for a
        // user who is already a member.
        if (StringUtil.checkEmail(invitedUserVO.getUser())) {
            createInvitedUserHistory(0, tenantSid, invitedUserVO, appIds, user);
        } else if (StringUtil.checkMobilePhone(invitedUserVO.getUser()) || StringUtil.checkTWMobilePhone(invitedUserVO.getUser())) {
            createInvitedUserHistory(1, tenantSid, invitedUserVO, appIds, user);
        } else {
            // 使用者id存在，添加到租戶
            if (null == user) {
                throw new BusinessException(I18nError.TENANT_INVITED_USER_NOT_EXISTED);
            }
            // A resolved user whose type equals 1 cannot be invited by id.
            if(ObjectUtils.nullSafeEquals(1, user.getType())){
                throw new BusinessException(I18nError.EXCEL_INVITED_ERROR_USER_TYPE);
            }
            // 判断是否已加入租戶
            if (!userInTenantRepository.existsByTenantSidAndUserSid(tenantSid, user.getSid())) {
                //取创建用户语言类型发送消息
                if(Boolean.TRUE.equals(isBatch)){
                    // In batch mode the invitee's stored dapAcceptLanguage (looked up with tenant
                    // sid 0) overrides the request language, and the invitation text is rebuilt in
                    // that language with the current tenant's name; without stored metadata the
                    // request language is used, and with neither the content is left as sent.
                    UserMetadataVO userMetadataVO = metadataQueryService.getUserMetadataValue(0L, user.getSid(), "basic", "dapAcceptLanguage");
                    if(userMetadataVO != null && !StringUtils.isEmpty(userMetadataVO.getValue())){
                        invitedUserVO.setLanguage(userMetadataVO.getValue());
                        invitedUserVO.setContent(String.format(I18nUtils.getMessage(I18nCode.EXCEL_INVITED_CONTENT.getCode(), Locale.forLanguageTag(userMetadataVO.getValue().replace("_", "-"))), UserUtils.getTenantName()));
                    }else if(!StringUtils.isEmpty(invitedUserVO.getLanguage())){
                        invitedUserVO.setContent(String.format(I18nUtils.getMessage(I18nCode.EXCEL_INVITED_CONTENT.getCode(), Locale.forLanguageTag(invitedUserVO.getLanguage().replace("_", "-"))), UserUtils.getTenantName()));
                    }
                } else if(StringUtils.isEmpty(invitedUserVO.getLanguage())) {
                    // Outside batch mode the stored language only fills a missing request
                    // language; the content is not rebuilt.
                    UserMetadataVO userMetadataVO = metadataQueryService.getUserMetadataValue(0L, user.getSid(), "basic", "dapAcceptLanguage");
                    if(userMetadataVO != null && !StringUtils.isEmpty(userMetadataVO.getValue())){
                        invitedUserVO.setLanguage(userMetadataVO.getValue());
                    }
                }
                createInvitedUserHistory(2, tenantSid, invitedUserVO, appIds, user);
            } else {
                //已存在租戶的用戶邀請 初始化他曾經沒有的加入資訊
                if(isBatch){
                    // Only batch imports merge new roles, orgs and apps into an existing member; a
                    // single invite of an existing member does nothing.
                    invitedUserJoinWithTenantExist(tenantSid, invitedUserVO, user);
                }
            }
        }
        return invitedSid;
    }

    /**
     * 添加待加入的User信息
     * 1.先給表invited_user_history添加INVITE記錄
     * 2.發送invite message給認證授權服務
     */
    private InvitedUserHistory createInvitedUserHistory(Integer type, Long tenantSid, InvitedUserVO invitedUserVO, List<String> appIds, User user) {

        // Type 2 rows are keyed by the user's sid as a string and need a non-null user; email and
        // phone rows store the raw input.
        InvitedUserHistory invitedUserHistory = new InvitedUserHistory().generateHistoryTenantInviteUser(tenantSid, type,
                2 == type ? String.valueOf(user.getSid()) : invitedUserVO.getUser(), invitedUserVO.getContent());
        try {
            // The selections are stored as JSON strings; a serialization failure is reported as a
            // parameter error.
            invitedUserHistory.setOrg(objectMapper.writeValueAsString(invitedUserVO.getOrg()));
            invitedUserHistory.setRole(objectMapper.writeValueAsString(invitedUserVO.getRole()));
            invitedUserHistory.setApp(objectMapper.writeValueAsString(invitedUserVO.getApp()));
        } catch (JsonProcessingException e) {
            throw new BusinessException(I18nError.PARAM_ERROR);
        }
        //测试到期时间（使用者）
        if (!StringUtils.isEmpty(invitedUserVO.getDueDate())) {
            // Keeps the first ten characters (the yyyy-MM-dd part) and pins the time to the last
            // second of that day, so a due date "yyyy-MM-ddTHH:mm" becomes "yyyy-MM-dd 23:59:59";
            // the input needs at least ten characters, and the VO is changed in place.
            invitedUserVO.setDueDate(invitedUserVO.getDueDate().substring(0, 10) + " 23:59:59");
            try {
                invitedUserHistory.setDueDate(LocalDateTimeUtil.parse(invitedUserVO.getDueDate(), "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception ex) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }
        }
        invitedUserHistory.setWechat(invitedUserVO.getWechat());
        invitedUserHistory.setEmpId(invitedUserVO.getEmpId());
        //旗舰版 自動打開員工開關 手動打開的保留作業
        if (autoEOCService.isConsole(tenantSid) && autoEOCService.isAutoEOC(tenantSid) && invitedUserVO.getUserType()) {
            invitedUserHistory.setEmpId(null);
        }

        invitedUserHistory.setUserType(invitedUserVO.getUserType());

        Long invitedSid = 0L;
        // True when no user was found, which tells the message service to send a
        // register-then-join link instead of a plain join link.
        Boolean isNeedRegister = ObjectUtils.isEmpty(user);
        if (0 == type) {
            // Email invitations are matched against earlier history by address only, so a waiting
            // invitation to the same address is refreshed instead of duplicated.
            invitedSid = updateInvitedUserHistory(tenantSid, null, invitedUserVO.getUser(), null,
                    invitedUserHistory);
            messageService.sendInviteMessage(tenantSid, invitedUserVO.getUser(), invitedUserVO.getContent(), appIds,
                    isNeedRegister, invitedUserVO.getInviteApp(), invitedSid, invitedUserVO.getLanguage());
        } else if (1 == type) {
            invitedSid = updateInvitedUserHistory(tenantSid, null, null,
                    invitedUserVO.getUser(), invitedUserHistory);
            // The SMS for a phone invite is sent with the sid just saved.
            messageService.inviteUserRegisterOrLoginSms(tenantSid, invitedUserVO.getUser(), "", invitedSid,
                    isNeedRegister, invitedUserVO.getInviteApp());
        } else {
            // An id invitation cannot reach someone without an account.
            if(isNeedRegister){
                throw new BusinessException(I18nError.TENANT_INVITED_USER_NOT_EXISTED);
            }
            // Matching by sid, email and telephone together finds an earlier invitation made
            // through any of those identifiers.
            invitedSid = updateInvitedUserHistory(tenantSid, user.getSid(), user.getEmail(),
                    user.getTelephone(), invitedUserHistory);
            // 發送邀請信
            if (StringUtil.checkEmail(invitedUserVO.getUser())) {
                messageService.sendInviteMessage(tenantSid, invitedUserVO.getUser(), invitedUserVO.getContent(), appIds,
                        isNeedRegister, invitedUserVO.getInviteApp(), invitedSid, invitedUserVO.getLanguage());
            } else if (StringUtil.checkMobilePhone(invitedUserVO.getUser())) {
                messageService.inviteUserRegisterOrLoginSms(tenantSid, invitedUserVO.getUser(), user.getId(), invitedSid,
                        isNeedRegister, invitedUserVO.getInviteApp());
            } else {
                //通过id导入的用户会有scm保存的邮件/电话号码
                if (!StringUtils.isEmpty(user.getEmail())) {
                    messageService.sendInviteMessage(tenantSid, user.getEmail(), invitedUserVO.getContent(), appIds,
                            isNeedRegister, invitedUserVO.getInviteApp(), invitedSid, invitedUserVO.getLanguage());
                }else if(!StringUtils.isEmpty(user.getTelephone())){
                    messageService.inviteUserRegisterOrLoginSms(tenantSid, user.getTelephone(), user.getId(), invitedSid,
                            isNeedRegister, invitedUserVO.getInviteApp());
                }
            }
        }
        // Returns the built row; the callers in this class ignore it and use the sid that
        // updateInvitedUserHistory assigned inside.
        return invitedUserHistory;
    }

    /**
     * 初始化使用者已存在的租戶数据
     * @param tenantSid
     * @param invitedUserVO
     */
    public void invitedUserJoinWithTenantExist(long tenantSid, InvitedUserVO invitedUserVO, User user) {
        // The tenant is needed for the app change log and for initializeUserData at the end.
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        // Earlier history rows are found by sid, email or telephone; only the first returned row
        // is merged.
        List<InvitedUserHistory> histories = invitedUserHistoryCrudService.findInvitedUserHistories(tenantSid, user.getSid(), user.getEmail(),
                user.getTelephone());
        //處理租戶下申請資料
        if (!CollectionUtils.isEmpty(histories)) {
            InvitedUserHistory history = histories.get(0);
            List<GeneralParametersVO> needNewRoleList = new ArrayList<>();
            List<GeneralParametersVO> needNewOrgList = new ArrayList<>();
            List<GeneralParametersVO> needNewAppList = new ArrayList<>();
            try {
                // Invited ids missing from the stored JSON are appended, e.g. stored roles [A, B]
                // plus invited [B, C] give [A, B, C]; an empty stored column is left empty rather
                // than filled.
                if (!StringUtils.isEmpty(history.getRole())) {
                    List<GeneralParametersVO> oldRoleList = objectMapper.readValue(history.getRole(), new TypeReference<List<GeneralParametersVO>>() {
                    });
                    List<String> oldRoleIdList = oldRoleList.stream().map(GeneralParametersVO::getId).collect(Collectors.toList());
                    invitedUserVO.getRole().stream().forEach(invitedRole -> {
                        if (CollectionUtils.isEmpty(oldRoleIdList) || !oldRoleIdList.contains(invitedRole.getId())) {
                            needNewRoleList.add(invitedRole);
                        }
                    });
                    oldRoleList.addAll(needNewRoleList);
                    history.setRole(objectMapper.writeValueAsString(oldRoleList));
                }
                if (!StringUtils.isEmpty(history.getOrg())) {
                    List<GeneralParametersVO> oldOrgList = objectMapper.readValue(history.getOrg(), new TypeReference<List<GeneralParametersVO>>() {
                    });
                    List<String> oldOrgIdList = oldOrgList.stream().map(GeneralParametersVO::getId).collect(Collectors.toList());
                    invitedUserVO.getOrg().stream().forEach(invitedOrg -> {
                        if (CollectionUtils.isEmpty(oldOrgIdList) || !oldOrgIdList.contains(invitedOrg.getId())) {
                            needNewOrgList.add(invitedOrg);
                        }
                    });
                    oldOrgList.addAll(needNewOrgList);
                    history.setOrg(objectMapper.writeValueAsString(oldOrgList));
                }
                if (!StringUtils.isEmpty(history.getApp())) {
                    List<GeneralParametersVO> oldAppList = objectMapper.readValue(history.getApp(), new TypeReference<List<GeneralParametersVO>>() {
                    });
                    List<String> oldAppIdList = oldAppList.stream().map(GeneralParametersVO::getId).collect(Collectors.toList());
                    invitedUserVO.getApp().stream().forEach(invitedApp -> {
                        if (CollectionUtils.isEmpty(oldAppIdList) || !oldAppIdList.contains(invitedApp.getId())) {
                            needNewAppList.add(invitedApp);
                        }
                    });
                    oldAppList.addAll(needNewAppList);
                    history.setApp(objectMapper.writeValueAsString(oldAppList));
                }
                // The merged row is saved once after all three columns; a JSON parse or write
                // failure becomes a parameter error and nothing is saved.
                invitedUserHistoryCrudService.update(history);
            } catch (IOException e) {
                throw new BusinessException(I18nError.PARAM_ERROR);
            }
        }
        // Second comparison, this time against live role and org assignments, so the history row
        // and the assignments can differ.
        List<GeneralParametersVO> needNewRoleDbList = new ArrayList<>();
        List<GeneralParametersVO> oldRoleDbList = new ArrayList<>();
        List<GeneralParametersVO> needNewOrgDbList = new ArrayList<>();
        List<GeneralParametersVO> needNewAppDbList = new ArrayList<>();
        List<GeneralParametersVO> oldOrgDbList = new ArrayList<>();

        List<QueryRoleResultVO> roleDBList = userInRoleMapper.queryUserInRoleByUser(tenantSid, user.getSid());
        List<QueryUserInOrgResultVO> orgDBList = userInOrgMapper.queryUserInOrgByUser(tenantSid, user.getSid());
        List<String> allGoodsCodeList = new ArrayList<>();
        List<String> needNewGoodsCodeList = new ArrayList<>();
        roleDBList.stream().forEach(roleDB -> {
            GeneralParametersVO temp = new GeneralParametersVO();
            temp.setSid(roleDB.getSid());
            temp.setId(roleDB.getId());
            temp.setName(roleDB.getName());
            oldRoleDbList.add(temp);
        });
        List<String> oldRoleDbIdList = oldRoleDbList.stream().map(GeneralParametersVO::getId).collect(Collectors.toList());
        invitedUserVO.getRole().stream().forEach(invitedRole -> {
            // New roles are the invited roles whose id is not among the user's current roles in
            // this tenant.
            if (CollectionUtils.isEmpty(oldRoleDbIdList) || !oldRoleDbIdList.contains(invitedRole.getId())) {
                needNewRoleDbList.add(invitedRole);
            }
        });
        orgDBList.stream().forEach(orgDB -> {
            GeneralParametersVO temp = new GeneralParametersVO();
            temp.setSid(orgDB.getSid());
            // Orgs are compared by label, so an invited org id must be an org label to count as
            // already assigned.
            temp.setId(orgDB.getOrgLabel());
            temp.setName(orgDB.getOrgName());
            oldOrgDbList.add(temp);
        });
        List<String> oldOrgDbIdList = oldOrgDbList.stream().map(GeneralParametersVO::getId).collect(Collectors.toList());
        invitedUserVO.getOrg().stream().forEach(invitedOrg -> {
            if (CollectionUtils.isEmpty(oldOrgDbIdList) || !oldOrgDbIdList.contains(invitedOrg.getId())) {
                needNewOrgDbList.add(invitedOrg);
            }
        });
        // Change logs are written only when an authenticated operator is in context; the operator
        // is carried as a bare User with only id and name.
        AuthoredUser authoredUser = AppAuthContextHolder.getContext().getAuthoredUser();
        if (null != authoredUser) {
            User operationUser = new User();
            operationUser.setId(authoredUser.getUserId());
            operationUser.setName(authoredUser.getUserName());
            if (!CollectionUtils.isEmpty(needNewRoleDbList)) {
                // 生成角色角色历史(OLD)
                String originRoleName = oldRoleDbList.stream().map(GeneralParametersVO::getName).collect(Collectors.joining(","));
                // Appending the current roles builds the after-state for the log; from here the
                // list holds new and current roles, and that combined list is what
                // initializeUserData receives, while without an operator it holds only the new
                // ones.
                needNewRoleDbList.addAll(oldRoleDbList);
                String destRoleName = needNewRoleDbList.stream().map(GeneralParametersVO::getName).collect(Collectors.joining(","));
                changeLogService.saveAssociationChangeLogs(user, operationUser, originRoleName, destRoleName);
            }

            if (!CollectionUtils.isEmpty(needNewOrgDbList)) {
                // 組織變更日志(OLD)
                String originOrgName = oldOrgDbList.stream().map(GeneralParametersVO::getName).collect(Collectors.joining(","));
                // Same as for roles: the org list passed on below also holds the current orgs once
                // this runs.
                needNewOrgDbList.addAll(oldOrgDbList);
                String destOrgName = needNewOrgDbList.stream().map(GeneralParametersVO::getName).collect(Collectors.joining(","));
                changeLogService.saveOrgInUserChangeLogs(user, operationUser, originOrgName, destOrgName);
            }
            // Current app codes come from the remote authorization service using the operator's
            // token.
            List<String> oldAppDbList = cacService.queryGoodsCodeByCurrentAndUserId(user.getId(), authoredUser.getToken());
            List<String> finalOldAppDbList = oldAppDbList;
            // An app counts as new when its id is not among the user's current goods codes, e.g.
            // current [G1] and invited [G1, G2] give new [G2].
            invitedUserVO.getApp().stream().forEach(app -> {
                if (CollectionUtils.isEmpty(finalOldAppDbList) || !finalOldAppDbList.contains(app.getId())) {
                    needNewAppDbList.add(app);
                    needNewGoodsCodeList.add(app.getId());
                }
            });
            if (!CollectionUtils.isEmpty(needNewAppDbList)) {
                // 生成產品異動歷史記錄，給需授權產品生成記錄(OLD)
                allGoodsCodeList.addAll(oldAppDbList);
                allGoodsCodeList.addAll(needNewGoodsCodeList);
                needNewGoodsCodeList.addAll(oldAppDbList);
                List<Sys> sysList = sysRepository.findByIdIn(allGoodsCodeList);
                // Maps goods code to system name so the log can show readable names.
                Map<String, String> goodsMap = sysList.stream().collect(Collectors.toMap(BaseEntityWithId::getId, Sys::getName));
                StringBuilder origin = new StringBuilder();
                StringBuilder dest = new StringBuilder();
                oldAppDbList.forEach(app -> {
                    if (null != goodsMap.get(app)) {
                        // Each entry is rendered as name(code) plus a comma, e.g. "Alpha(G1),";
                        // codes with no matching system are left out of the text.
                        origin.append(goodsMap.get(app)).append("(").append(app).append(")").append(",");
                    }
                });

                needNewGoodsCodeList.forEach(app -> {
                    if (null != goodsMap.get(app)) {
                        dest.append(goodsMap.get(app)).append("(").append(app).append(")").append(",");
                    }
                });
                // The log is written only when the after-state has at least one named app; the
                // trailing comma is cut off both strings, and an empty before-state stays "".
                if (!StringUtils.isEmpty(dest.toString())) {
                    String originStr = "";
                    if (!StringUtils.isEmpty(origin.toString())) {
                        originStr = origin.toString().substring(0, origin.toString().length() - 1);
                    }
                    changeLogService.saveAppInUserChangeLogs(user, operationUser, originStr, dest.toString().substring(0, dest.toString().length() - 1), tenant);
                }
            }
        }

        // The full invited app list is passed, not only the new apps, together with the role and
        // org lists built above.
        userInTenantOperationService.initializeUserData(tenant, user, needNewRoleDbList, needNewOrgDbList, invitedUserVO.getApp(), null, false);

    }

    /**
     * 同意User 加入
     *
     * @param userVO
     */
    @Override
    public List<GeneralParametersVO> tenantAgreeApply(Tenant tenant, InvitedUserVO userVO) {

        // Stays empty when the history row does not exist, so the call then does nothing and
        // reports no failed apps.
        List<GeneralParametersVO> authorizationFailureApps = new ArrayList<>();
        if (invitedUserHistoryRepository.existsById(userVO.getSid())) {
            InvitedUserHistory history = invitedUserHistoryCrudService.findBySid(userVO.getSid());
            //检查权限
            if (history.getTenantSid() != tenant.getSid()) {
                throw new BusinessException(I18nError.IAM_USER_PERMISSION_COMMON_ERROR, new Object[]{UserUtils.getUserName(),
                        UserUtils.getUserId(), AppAuthContextHolder.getContext().getClientIP(), Base64.encode(JsonUtils.writeValue(userVO))});
            } else if (!history.getType()) {
                throw new BusinessException(I18nError.TENANT_AGREE_ACTION_NO_AUTH);
            } else if (!IamConstants.AcceptedStatus.ApplyWaitAgree.toString().equals(history.getAcceptedStatus())) {
                throw new BusinessException(I18nError.TENANT_AGREED_OR_REJECTED);
            }

            User user = userCrudService.findBySid(history.getUserSid());
            if (user == null) {
                throw new BusinessException(I18nError.TENANT_INVITED_USER_NOT_EXISTED);
            }
            // 同意User加入時，需要變更狀態
            history.setConfirmDate(LocalDateTime.now());
            history.setAcceptedstatus(IamConstants.AcceptedStatus.Joined.toString());
            invitedUserHistoryCrudService.update(history);
            // 加入租戶
            if (!userInTenantRepository.existsByTenantSidAndUserSid(tenant.getSid(), user.getSid())) {
                UserInTenant userInTenant = new UserInTenant(user.getSid(), tenant.getSid());
                userInTenant.setUserType(history.getUserType());
                // 設置到期時間
                if (!StringUtils.isEmpty(userVO.getDueDate())) {
                    try {
                        userInTenant.setDueDate(LocalDateTimeUtil.parse(userVO.getDueDate(), "yyyy-MM-dd HH:mm:ss"));
                    } catch (Exception ex) {
                        throw new BusinessException(I18nError.PARAM_ERROR);
                    }
                } else if (null != history.getDueDate()) {
                    userInTenant.setDueDate(history.getDueDate());
                }
                // 新增UserInTenant資料
                userInTenantCrudService.create(userInTenant);
            }
            // 旗艦版自動化加入EOC雲端員工
            autoEOCService.userJoinTenant(userVO.getEmpId(), user,
                    tenant.getSid(),
                    history.getUserType(),
                    false);

            // The application's user type is copied onto the VO before initializing roles, orgs
            // and apps; the apps whose authorization failed are returned to the caller.
            userVO.setUserType(history.getUserType());
            authorizationFailureApps = userInTenantOperationService.initializeUserData(tenant, user, userVO);

            // The applicant is notified last, after all data changes.
            messageService.sendApplyJoinTenantMessage(user.getSid(), tenant.getSid());
        }
        return authorizationFailureApps;
    }

    @Override
    public void tenantRefuseApply(long tenantSid, long sid) {

        // A missing row is ignored silently; the guards match tenantAgreeApply except that a
        // tenant mismatch raises a plain no-auth error.
        if (invitedUserHistoryRepository.existsById(sid)) {
            InvitedUserHistory history = invitedUserHistoryCrudService.findBySid(sid);
            //检查权限
            if (history.getTenantSid() != tenantSid) {
                throw new BusinessException(I18nError.TENANT_AGREE_NO_AUTH);
            } else if (!history.getType()) {
                throw new BusinessException(I18nError.TENANT_AGREE_ACTION_NO_AUTH);
            } else if (!IamConstants.AcceptedStatus.ApplyWaitAgree.toString().equals(history.getAcceptedStatus())) {
                throw new BusinessException(I18nError.TENANT_AGREED_OR_REJECTED);
            }

            User user = userCrudService.findBySid(history.getUserSid());
            if (user == null) {
                throw new BusinessException(I18nError.TENANT_INVITED_USER_NOT_EXISTED);
            }
            // 拒絕User加入時，需要變更狀態
            history.setConfirmDate(LocalDateTime.now());
            // Only the status and confirm date change; no membership or authorization is touched.
            history.setAcceptedstatus(IamConstants.AcceptedStatus.Refuse.toString());
            invitedUserHistoryCrudService.update(history);
            // 發送拒絕訊息給user加入租戶
            messageService.sendRefuseJoinTenantMessage(user.getSid(), tenantSid);
        }
    }

    /**
     * 移除租戶申請/已申請記錄
     *
     * @param tenantSid
     * @param sid
     */
    @Override
    public void tenantRemoveApply(long tenantSid, long sid) {
        // Removes a row of any type and status; the only check is that it belongs to the tenant,
        // and a missing sid is ignored.
        Optional<InvitedUserHistory> history = invitedUserHistoryRepository.findById(sid);
        if (history.isPresent()) {
            //检查权限
            if (history.get().getTenantSid() != tenantSid) {
                throw new BusinessException(I18nError.TENANT_AGREE_NO_AUTH);
            }
            invitedUserHistoryRepository.delete(history.get());
        }
    }


    /**
     * 企業所有者轉移
     *
     * @param authoredUser
     * @param userTenantSimpleVO
     */
    @Override
    public void tenantTransferOwnerUser(AuthoredUser authoredUser, UserTenantSimpleVO userTenantSimpleVO) {
        // 移除現在所在的租戶
        userInTenantCrudService.deleteByUnionKey(authoredUser.getTenantSid(), authoredUser.getSid());
        // 把自己在租戶下的資料全部清理
        cascadeDeleteEntityService.deleteRelation("userrelationwithtenant",
                authoredUser.getSid(), authoredUser.getTenantSid());
        //修改租戶的ownerUserSid
        Tenant tenant = tenantCrudService.findBySid(authoredUser.getTenantSid());
        // Ownership switches to the target sid; the target's existence is not checked here.
        tenant.setOwnerUserSid(userTenantSimpleVO.getUserSid());
        tenantCrudService.update(tenant);
        //加入目標使用者至租戶
        UserInTenant userInTenantTemp = userInTenantCrudService.findByUnionKey(authoredUser.getTenantSid(),
                userTenantSimpleVO.getUserSid());
        // The target is added as a member only if not already one, so a transfer to an existing
        // member keeps their row.
        if (userInTenantTemp == null) {
            UserInTenant userInTenant = new UserInTenant();
            userInTenant.setTenantSid(authoredUser.getTenantSid());
            userInTenant.setUserSid(userTenantSimpleVO.getUserSid());
            userInTenantCrudService.create(userInTenant);
        }
        // The tenant's role with id "superadmin" is looked up and assigned to the new owner unless
        // the association already exists.
        long adminRoleSid = roleCrudService.getSidByTenantAndId(authoredUser.getTenantSid(), "superadmin");
        Association associationTemp = userInRoleCrudService.findByUnionKey(
                authoredUser.getTenantSid(), userTenantSimpleVO.getUserSid(), adminRoleSid);
        if (associationTemp == null) {
            associationTemp = new Association();
            associationTemp.setTenantSid(authoredUser.getTenantSid());
            associationTemp.setUserSid(userTenantSimpleVO.getUserSid());
            associationTemp.setRoleSid(adminRoleSid);
            associationTemp.setStatus(Boolean.TRUE);
            userInRoleCrudService.create(associationTemp);
        }
    }

    /**
     * 更新邀請使用者記錄
     *
     * @param tenantSid
     * @param userSid
     * @param userEmail
     * @param userTel
     * @param invitedUserInfo
     */
    @Override
    public Long updateInvitedUserHistory(long tenantSid, Long userSid, String userEmail, String userTel, InvitedUserHistory invitedUserInfo) {
        // 判断是否已存在
        List<InvitedUserHistory> histories = invitedUserHistoryCrudService.findInvitedUserHistories(tenantSid, userSid, userEmail, userTel);
        // Returns the sid of the refreshed or newly created row; 0 would mean neither path set it.
        Long sid = 0L;
        if (!CollectionUtils.isEmpty(histories)) {
            // Only the first matching row is considered; if it is still waiting for the invitee,
            // it is refreshed in place, otherwise a new row is created so finished rows keep their
            // outcome.
            InvitedUserHistory history = histories.get(0);
            // 判断原邀請狀態是否是待同意，否则新增記錄
            if (IamConstants.AcceptedStatus.InvitedWaitAgree.toString().equals(history.getAcceptedStatus())) {
                // The request date, apps, orgs, roles, WeChat and due date are refreshed; content,
                // employee id and user type keep their old values.
                history.setRequestDate(LocalDateTime.now());
                history.setApp(invitedUserInfo.getApp());
                history.setOrg(invitedUserInfo.getOrg());
                history.setRole(invitedUserInfo.getRole());
                history.setWechat(invitedUserInfo.getWechat());
                history.setDueDate(invitedUserInfo.getDueDate());
                invitedUserHistoryCrudService.update(history);
                sid = history.getSid();
            } else {
                sid = invitedUserHistoryCrudService.create(invitedUserInfo);
            }
        } else {
            sid = invitedUserHistoryCrudService.create(invitedUserInfo);
        }
        return sid;
    }

    @Override
    public void disableTenantUser(User user, String tenantId, long tenantSid, String token) {
        // Disabled locally first, then in EOC and in the authorization service, then the DingTalk
        // account mapping is removed.
        tenantService.disableUser(tenantSid, user);
        //通知EOC,cac禁用用户
        remoteEocService.changeEmpStatus(tenantSid, user.getId(), false, token);
        cacService.deleteUser(tenantId, user.getId());
        //删除钉钉对接关系
        userMappingService.deleteAccountMapping(tenantSid, user.getId(),
                Collections.singletonList(ComeFromEnum.DINGDING.getId()));
    }

    @Override
    public void enableTenantUser(User user, AuthoredUser authoredUser) {
        // Enabling restores the local row and the EOC status only; authorization removed on
        // disable is not restored here.
        userInTenantCrudService.enable(authoredUser.getTenantSid(), user.getSid());
        //通知EOC启用用户
        remoteEocService.changeEmpStatus(authoredUser.getTenantSid(), user.getId(), true, authoredUser.getToken());
    }

    @Override
    public void removeDelegateHistory(RequestParameterVO body) {
        // Goes through tenantGetDelegateList, so only delegates tied to body's app are candidates.
        List<UserRelationWithTenantWithStatusVO> userList = this.tenantGetDelegateList(body);
        if (CollectionUtils.isEmpty(userList)) return;
        for (UserRelationWithTenantWithStatusVO history : userList) {
            // Only the first delegate row whose user id matches is deleted.
            if (Objects.equals(history.getUserId(), body.getId())) {
                invitedUserHistoryMapper.deleteBySid(history.getSid());
                break;
            }
        }
    }

    @Override
    public Map<String, Long> getTenantUserNumberByTypeList(List<Integer> typeList, long tenantSid, String appId) {
        Map<String, Long> result = new HashMap<>();
        // Types with no matching enum are skipped; a repeated type overwrites its key with the
        // same value.
        for (Integer type : typeList) {
            AuthorizationResultVO cacData = null;
            TenantUserNumberTypeEnum numberTypeEnum = TenantUserNumberTypeEnum.getByType(type);
            if (Objects.isNull(numberTypeEnum)) continue;
            switch (numberTypeEnum) {
                case TOTAL_REVIEWS:
                    // Total reviews counts applications that are joined, waiting or refused.
                    List<String> acceptedStatusList = Arrays.asList(IamConstants.AcceptedStatus.Joined.toString(), IamConstants.AcceptedStatus.ApplyWaitAgree.toString(), IamConstants.AcceptedStatus.Refuse.toString());
                    result.put("totalReviews", invitedUserHistoryRepository.countByTenantSidAndAcceptedStatusInAndType(tenantSid, acceptedStatusList, true));
                    break;
                case PENDING_REVIEW_COUNT:
                    result.put("pendingReviewCount", invitedUserHistoryRepository.countByTenantSidAndAcceptedStatusAndType(tenantSid, IamConstants.AcceptedStatus.ApplyWaitAgree.toString(), true));
                    break;
                case TOTAL_INVITATIONS:
                    // Total invitations counts every invitation row regardless of status.
                    result.put("totalInvitations", invitedUserHistoryRepository.countByTenantSidAndType(tenantSid, false));
                    break;
                case PENDING_JOIN_COUNT:
                    result.put("pendingJoinCount", invitedUserHistoryRepository.countByTenantSidAndAcceptedStatusAndType(tenantSid,
                            IamConstants.AcceptedStatus.InvitedWaitAgree.toString(), false));
                    break;
                case TENANT_USER_TOTAL:
                    result.put("tenantUserCount", userInTenantRepository.countByTenantSid(tenantSid));
                    break;
                case TENANT_USER_VISIBLE_TOTAL:
                    result.put("tenantVisibleUserCount", userInTenantRepository.countByTenantSidAndVisible(tenantSid, true));
                    break;
                case TENANT_ENABLE_USER_TOTAL:
                    result.put("tenantEnableUserCount", userInTenantMapper.countEnableUserByTenantSid(tenantSid));
                    break;
                case AUTH_USER_NUMBER:
                    // Each authorization type makes its own remote call; with no app id or no data
                    // the count is 0.
                    cacData = getAuthInfoByTenantSid(tenantSid, appId);
                    result.put("authUserCount", Objects.isNull(cacData) ? 0L : Long.valueOf(cacData.getUserCount()));
                    break;
                case AUTH_TOTAL_USER_NUMBER:
                    cacData = getAuthInfoByTenantSid(tenantSid, appId);
                    result.put("authTotalUserCount", Objects.isNull(cacData) ? 0L : Long.valueOf(cacData.getTotalUserCount()));
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    private AuthorizationResultVO getAuthInfoByTenantSid(long tenantSid, String appId) {
        // Returns null, which callers treat as zero counts, when no app id is given.
        if (!StringUtils.hasLength(appId)) return null;
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        return cacService.queryAllAuthorization(tenant.getId(), appId);
    }

    /**
     * 構建邀請結果
     *
     * @param histories
     * @return
     */
    private List<UserRelationWithTenantWithStatusVO> buildInvitedResult(List<InvitedUserHistory> histories) {

        List<UserRelationWithTenantWithStatusVO> result = new ArrayList<>();
        histories.forEach(history -> {
            User user;
            String target;
            // A userSid of -1 means the invitee had no account when invited, so the user is found
            // by stored email, else by telephone; a row with neither is left out.
            if (history.getUserSid() == -1) {
                // userSid = -1表示尚未核准
                if (!Strings.isEmpty(history.getUserEmail())) {
                    target = history.getUserEmail();
                    user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(target, target, target, null);
                } else if (!Strings.isEmpty(history.getUserTel())) {
                    target = history.getUserTel();
                    user = userCrudService.queryUserByIdOrEmailOrTelephoneAndType(target, target, target, null);
                } else {
                    return;
                }
            } else {
                // For a known sid, the placeholder text (user [sid] does not exist) is used only
                // if the user has since disappeared.
                target = String.format("用户[%s]不存在", history.getUserSid());
                user = userCrudService.findBySid(history.getUserSid());
            }
            // Each kept row yields one entry in history order, built from the user when found and
            // from the target text otherwise.
            if (user != null) {
                result.add(new UserRelationWithTenantWithStatusVO(history, user));
            } else {
                result.add(new UserRelationWithTenantWithStatusVO(history, target));
            }
        });

        return result;
    }

}
