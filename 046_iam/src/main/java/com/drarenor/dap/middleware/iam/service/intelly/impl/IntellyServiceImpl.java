/*
 * Coordinates the "intelly" workflows: relations that tie a user or tenant to a form, real-name
 * identity applications, and experience applications for goods, with their extension requests.
 * Writes go through the CRUD services or repositories, reads mostly go straight to IntellyMapper,
 * and email or notice side effects are sent after the stored state changes. Identity applications
 * move from INIT to CONFIRMED or REJECTED. Confirming one copies the identity onto the User and
 * renames that user's individual tenant. Experience applications get a daily apply code from a
 * Redis counter. Several queries first turn a goods purpose into a list of goods codes through
 * GmcService.
 */
package com.drarenor.dap.middleware.iam.service.intelly.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.CharSequenceUtil;

import com.drarenor.dap.middleware.cache.RedisUtils;
import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.IntellyExperienceAuthStatusEnum;
import com.drarenor.dap.middleware.iam.constant.enums.IntellyExperienceExtensionStatusEnum;
import com.drarenor.dap.middleware.iam.constant.enums.IntellyExperienceStatusEnum;
import com.drarenor.dap.middleware.iam.constant.enums.IntellyIdentityStatusEnum;
import com.drarenor.dap.middleware.iam.constant.enums.IntellyIdentityTypeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.IntellyTypeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.TenantEnterpriseTypeEnum;
import com.drarenor.dap.middleware.iam.constant.enums.UserTypeEnum;
import com.drarenor.dap.middleware.iam.domain.form.CurrentIntellyVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperiencePageVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceStatRequest;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceStatResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityIdSearchVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityIdVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationExportVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationPageVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationStatResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationStatVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationVO;
import com.drarenor.dap.middleware.iam.domain.tenant.MetadataOfTenant;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantSimpleVO;
import com.drarenor.dap.middleware.iam.domain.user.TenantRelationWithUserWithStatusVO;
import com.drarenor.dap.middleware.iam.entity.IntellyExperienceApplication;
import com.drarenor.dap.middleware.iam.entity.IntellyForm;
import com.drarenor.dap.middleware.iam.entity.IntellyIdentityApplication;
import com.drarenor.dap.middleware.iam.entity.IntellyRelation;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.mapper.IntellyMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.repository.IntellyExperienceApplicationRepository;
import com.drarenor.dap.middleware.iam.repository.IntellyFormRepository;
import com.drarenor.dap.middleware.iam.repository.IntellyIdentityApplicationRepository;
import com.drarenor.dap.middleware.iam.repository.IntellyRelationRepository;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyExperienceApplicationCrudService;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyIdentityApplicationCrudService;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyRelationCrudService;
import com.drarenor.dap.middleware.iam.service.intelly.IntellyService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.remote.GmcService;
import com.drarenor.dap.middleware.iam.support.remote.MessageService;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsVO;
import com.drarenor.dap.middleware.iam.util.StringUtil;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.page.PageMethod;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Stateless Spring service. All state lives in the injected repositories, mappers, CRUD services
 * and Redis, so one instance is shared by every request.
 */
@Service
public class IntellyServiceImpl implements IntellyService {

    @Autowired
    private IntellyMapper intellyMapper;
    @Autowired
    private IntellyRelationRepository intellyRelationRepository;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private IntellyIdentityApplicationCrudService intellyIdentityApplicationCrudService;
    @Autowired
    private IntellyExperienceApplicationCrudService intellyExperienceApplicationCrudService;
    @Autowired
    private MessageService messageService;
    @Autowired
    private IntellyIdentityApplicationRepository intellyIdentityApplicationRepository;
    @Autowired
    private IntellyExperienceApplicationRepository intellyExperienceApplicationRepository;
    @Autowired
    private IntellyRelationCrudService intellyRelationCrudService;
    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;
    @Autowired
    private IntellyFormRepository intellyFormRepository;
    @Autowired
    private GmcService gmcService;
    @Autowired
    private SysNoticeService sysNoticeService;
    @Autowired
    private TenantMapper tenantMapper;

    /**
     * Chooses the mapper query by body.getType(). A type that is neither TENANT nor USER skips
     * both branches and returns the empty list created first.
     */
    @Override
    public List<IntellyRelationResultVO> queryPage(IntellyRelationPageVO body) {
        List<IntellyRelationResultVO> result = new ArrayList<>();
        if (IntellyTypeEnum.TENANT.getValue().equals(body.getType())) {
            result = intellyMapper.queryIntellyTenantPage(body);
        } else if (IntellyTypeEnum.USER.getValue().equals(body.getType())) {
            result = intellyMapper.queryIntellyUserPage(body);
        }

        return result;
    }

    /**
     * Pre-check for the current user, read from UserUtils, before they apply. It throws in three
     * cases, checked in order: a USER-type relation already exists, the user is INTERNAL, or the
     * individual tenant's id is longer than 40 characters or fails
     * StringUtil.containsNonEnglishDigits. A user with no individual tenant passes the id check.
     */
    @Override
    public void checkUser() {
        long userSid = UserUtils.getUserSid();
        List<IntellyRelation> relationList = intellyRelationRepository.findByRelationSidAndType(userSid, IntellyTypeEnum.USER.getValue());
        if (!CollectionUtils.isEmpty(relationList)) {
            throw new BusinessException(I18nError.IAM_CHECK_INTELLY_EXIST);
        }

        User user = userCrudService.findBySid(userSid);
        if (Objects.equals(user.getType(), UserTypeEnum.INTERNAL.getCode())) {
            throw new BusinessException(I18nError.IAM_CHECK_INTELLY_ENTERPRISE);
        }

        Tenant tenant = tenantCrudService.findIndividualTenant(userSid, TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue());
        if (tenant != null && (tenant.getId().length() > 40 || StringUtil.containsNonEnglishDigits(tenant.getId()))) {
            throw new BusinessException(I18nError.IAM_CHECK_INTELLY_ID);
        }
    }

    /**
     * Pure delegation; any grouping or counting is done by the mapper's SQL.
     */
    @Override
    public List<IntellyRelationStatResultVO> queryStat(IntellyRelationStatVO body) {
        return intellyMapper.queryIntellyStat(body);
    }

    /**
     * Keyed on userSid, so each user has at most one row, which this method rewrites. With no row,
     * a new INIT one is created. A REJECTED or CONFIRMED row is replaced by the submitted data and
     * reset to INIT. Any other status, such as INIT, leaves the row unchanged, sends no email and
     * returns the existing sid.
     */
    @Override
    public Long createIdentityApplication(IntellyIdentityVO body) {
        IntellyIdentityApplication application = intellyIdentityApplicationRepository.findByUserSid(body.getUserSid());
        if (application == null) {
            application = body.doForward();
            application.setStatus(IntellyIdentityStatusEnum.INIT.getStatus());
            intellyIdentityApplicationCrudService.create(application);
            messageService.sendCompleteIdentityEmail(application);
        } else if (IntellyIdentityStatusEnum.REJECTED.getStatus() == application.getStatus()) {
            // doForward builds a fresh entity, so the stored sid must be copied back, or update
            // would not target the existing row.
            long sid = application.getSid();
            application = body.doForward();
            application.setSid(sid);
            application.setStatus(IntellyIdentityStatusEnum.INIT.getStatus());
            intellyIdentityApplicationCrudService.update(application);
            messageService.sendCompleteIdentityEmail(application);
        } else if (IntellyIdentityStatusEnum.CONFIRMED.getStatus() == application.getStatus()) {
            // a changed real name must be re-authenticated after confirmation
            long sid = application.getSid();
            // The name is compared before doForward replaces the entity, because afterwards only
            // the new name is available.
            Boolean notified = !ObjectUtils.nullSafeEquals(application.getName(), body.getName());
            application = body.doForward();
            application.setSid(sid);
            application.setStatus(IntellyIdentityStatusEnum.INIT.getStatus());
            // The flag is only ever set to true here, never cleared. A confirmed row that already
            // has notified=true keeps it only if doForward carries it over.
            if (notified) {
                application.setNotified(true);
            }
            intellyIdentityApplicationCrudService.update(application);
            messageService.sendCompleteIdentityEmail(application);
        }
        return application.getSid();
    }

    @Transactional
    @Override
    public void confirmIdentityApplication(IntellyIdentityVO body) {
        IntellyIdentityApplication application = intellyIdentityApplicationCrudService.findBySid(body.getSid());
        application.setStatus(IntellyIdentityStatusEnum.CONFIRMED.getStatus());
        intellyIdentityApplicationCrudService.update(application);

        User user = userCrudService.findBySid(application.getUserSid());
        // Copies the confirmed identity onto the User before sending the email, so the message and
        // the tenant rename below see the new name.
        user.completeIdentity(application);
        userCrudService.update(user);

        messageService.sendConfirmIdentityEmail(application);

        // A notified application means the name changed after an earlier confirmation. The user is
        // asked to re-authenticate with the current request token, and the flag is cleared with a
        // second update so a later confirm does not notify again.
        if (Boolean.TRUE.equals(application.getNotified())) {
            sysNoticeService.reAuthenticate(user.getId(), UserUtils.getToken());
            application.setNotified(false);
            intellyIdentityApplicationCrudService.update(application);
        }

        // Only the first individual tenant returned is renamed to the user's confirmed name. If
        // the user has no individual tenant, the method ends there.
        List<TenantRelationWithUserWithStatusVO> tenantList = tenantMapper.getIndividualTenantWithUserByJoinedUserSid(application.getUserSid());
        if (CollectionUtils.isEmpty(tenantList)) {
            return;
        }
        TenantRelationWithUserWithStatusVO tenant = tenantList.get(0);
        tenantMapper.updateNameByTenantSid(tenant.getSid(), user.getName());
    }

    @Transactional
    @Override
    public void rejectIdentityApplication(IntellyIdentityVO body) {
        IntellyIdentityApplication application = intellyIdentityApplicationCrudService.findBySid(body.getSid());
        application.setStatus(IntellyIdentityStatusEnum.REJECTED.getStatus());
        intellyIdentityApplicationCrudService.update(application);
        messageService.sendRejectCompleteIdentityEmail(application, body);
    }

    /**
     * Returns identities keyed by user sid. An empty or null sids list returns an empty map
     * without a query. Collectors.toMap throws IllegalStateException if two applications share a
     * user sid. The id code is first passed through getShowCode with the mask flag. When
     * excludeSensitiveData is true, the id code and both id image fields are then cleared, so
     * nothing from the masking survives.
     */
    @Override
    public Map<Long, IntellyIdentityVO> batchGetIdentity(List<Long> sids, boolean mask, Boolean excludeSensitiveData) {
        if (CollectionUtils.isEmpty(sids)) {
            return new HashMap<>();
        }

        List<IntellyIdentityApplication> list = intellyIdentityApplicationRepository.findByUserSidIn(sids);
        return list.stream()
                .map(a -> {
                    IntellyIdentityVO vo = new IntellyIdentityVO();
                    vo.doBackward(a);
                    vo.setIdCode(IntellyIdentityTypeEnum.getShowCode(vo.getIdType(), vo.getIdCode(), mask));
                    if (excludeSensitiveData) {
                        vo.setIdCode(null);
                        vo.setIdFront(null);
                        vo.setIdBack(null);
                    }
                    return vo;
                })
                .collect(Collectors.toMap(IntellyIdentityVO::getUserSid, Function.identity()));
    }

    /**
     * Default view: masked id code, with the image fields kept.
     */
    @Override
    public Map<Long, IntellyIdentityVO> batchGetIdentity(List<Long> sids) {
        return batchGetIdentity(sids, true, false);
    }

    /**
     * Builds the current user's summary. The identity is null when the user has no application,
     * and intelly is the first relation row or null. Experience applications come from the same
     * mapper query as queryExperienceApplications, with 9999 passed as the second argument of
     * IntellyExperiencePageVO.
     */
    @Override
    public CurrentIntellyVO checkIntelly(long userSid) {
        CurrentIntellyVO result = new CurrentIntellyVO();
        result.setIdentity(batchGetIdentity(Collections.singletonList(userSid)).get(userSid));
        List<IntellyRelationResultVO> resultVOList = intellyMapper.queryIntellyUser(userSid);
        result.setIntellyList(resultVOList);
        result.setIntelly(CollectionUtils.isEmpty(resultVOList) ? null : resultVOList.get(0));
        result.setExperience(intellyMapper.queryExperienceApplications(new IntellyExperiencePageVO(userSid, 9999)));
        return result;
    }

    /**
     * Uniqueness is on the triple relationSid, type and formSid. The same user or tenant can hold
     * relations to different forms but not two to the same form.
     */
    @Override
    public Long createIntelly(IntellyRelationVO body) {
        IntellyRelation relation = intellyRelationRepository.findByRelationSidAndTypeAndFormSid(body.getRelationSid(), body.getType(), body.getFormSid());
        if (relation != null) {
            throw new BusinessException(I18nError.IAM_INTELLY_EXIST);
        }
        return intellyRelationCrudService.create(body.doForward());
    }

    @Transactional
    @Override
    public IntellyExperienceApplication createExperienceApplication(IntellyExperienceVO body) {
        List<IntellyExperienceApplication> history = intellyExperienceApplicationRepository.findByUserSidAndGoodsSid(body.getUserSid(), body.getGoodsSid());
        if (history.stream().anyMatch(a -> IntellyExperienceStatusEnum.alreadyApplied(a.getStatus()))) {
            throw new BusinessException(I18nError.IAM_CHECK_INTELLY_EXPERIENCE_ADD);
        }

        IntellyExperienceApplication application = body.doForward();
        application.setStatus(IntellyExperienceStatusEnum.INIT.getStatus());
        application.setAuthStatus(IntellyExperienceAuthStatusEnum.INIT.getStatus());
        application.setApplyCode(generateExperienceCode());
        intellyExperienceApplicationCrudService.create(application);

        // The applicant's real name and email from the form overwrite the stored User fields.
        // Later mail goes to this address.
        User user = userCrudService.findBySid(application.getUserSid());
        user.setName(body.getRealName());
        user.setEmail(body.getEmail());
        userCrudService.update(user);

        return application;
    }

    /**
     * Builds codes like "DEA" + yyyyMMdd + a six-digit counter. The Redis key is the prefix with
     * the date, so the counter restarts each day. increment returns the value after adding.
     */
    private String generateExperienceCode() {
        String key = "DEA" + DateUtil.format(LocalDateTime.now(), "yyyyMMdd");
        long sequence = RedisUtils.opsForValue().increment(key, 1);
        // A result of 1 means this call created the day's key. The counter is then advanced by the
        // largest stored apply code, as returned by findMaxApplyCode, so numbering continues past
        // existing rows. Example: if that maximum is 41, the second increment adds 41 to 1 and
        // this call gets 42, formatted as "000042". A maximum of 0 leaves the sequence at 1.
        if (sequence == 1) {
            // first code of the day: continue after the highest stored apply code
            long maxOrderCode = intellyMapper.findMaxApplyCode();
            if (maxOrderCode >= sequence) {
                sequence = RedisUtils.opsForValue().increment(key, maxOrderCode);
            }
        }
        // %06d pads to at least six digits. Values above 999999 print in full, so the code gets
        // longer.
        return key + String.format("%06d", sequence);
    }

    /**
     * Overwrites validity dates, source code, remark and url from the body in one update. Unlike
     * the reject path, no email is sent here.
     */
    @Override
    public void confirmExperienceApplication(IntellyExperienceVO body) {
        IntellyExperienceApplication application = intellyExperienceApplicationCrudService.findBySid(body.getSid());
        application.setStatus(IntellyExperienceStatusEnum.CONFIRMED.getStatus());
        application.setEffectiveDate(body.getEffectiveDate());
        application.setExpireDate(body.getExpireDate());
        application.setSourceCode(body.getSourceCode());
        application.setRemark(body.getRemark());
        application.setUrl(body.getUrl());
        intellyExperienceApplicationCrudService.update(application);
    }

    @Override
    public void authExperienceApplication(IntellyExperienceVO body) {
        IntellyExperienceApplication application = intellyExperienceApplicationCrudService.findBySid(body.getSid());
        // A null authStatus in the request means DONE. Any explicit value, including INIT, is
        // stored as given.
        application.setAuthStatus(Optional.ofNullable(body.getAuthStatus()).orElse(IntellyExperienceAuthStatusEnum.DONE.getStatus()));
        intellyExperienceApplicationCrudService.update(application);
    }

    @Override
    public void rejectExperienceApplication(IntellyExperienceVO body) {
        IntellyExperienceApplication application = intellyExperienceApplicationCrudService.findBySid(body.getSid());
        application.setStatus(IntellyExperienceStatusEnum.REJECTED.getStatus());
        application.setRemark(body.getRemark());
        intellyExperienceApplicationCrudService.update(application);
        messageService.sendRejectExperienceEmail(application, body.getRemark());
    }

    /**
     * type "status", in any letter case, rejects the applications themselves. Any other value,
     * including null, rejects their extension requests. Every application gets the remark of the
     * first body element. Ids in the body that match no stored application are dropped by
     * findInSids.
     */
    @Override
    public void batchRejectExperienceApplication(String type, List<IntellyExperienceVO> body) {
        List<IntellyExperienceApplication> applications = intellyExperienceApplicationCrudService.findInSids(body.stream().map(IntellyExperienceVO::getSid).collect(Collectors.toList()));
        if ("status".equalsIgnoreCase(type)) {
            applications.forEach(a -> {
                a.setStatus(IntellyExperienceStatusEnum.REJECTED.getStatus());
                a.setRemark(body.stream().findFirst().get().getRemark());
            });
        } else {
            applications.forEach(a -> {
                a.setExtensionStatus(IntellyExperienceExtensionStatusEnum.REJECTED.getStatus());
                a.setRemark(body.stream().findFirst().get().getRemark());
            });
        }
        // All rows are saved in one updateAll before any email is sent, so emails only go out once
        // the whole batch is stored.
        intellyExperienceApplicationCrudService.updateAll(applications);
        applications.forEach(a -> messageService.sendRejectExperienceEmail(a, a.getRemark()));
    }

    @Override
    public List<IntellyExperienceResultVO> queryExperienceApplications(IntellyExperiencePageVO body) {
        return intellyMapper.queryExperienceApplications(body);
    }

    /**
     * Operations view. An empty result from GmcService leaves goodsCodes unset, so the mapper
     * query runs with no code filter from this step. Identities are fetched unmasked (mask=false).
     * The individual tenant lookup runs once per result row.
     */
    @Override
    public List<IntellyExperienceResultVO> queryOMExperienceApplications(IntellyExperiencePageVO body) {
        if (StringUtils.hasText(body.getGoodsPurposeNotEq())) {
            List<GoodsVO> filterGoods = gmcService.getGoodsList(body.getGoodsPurposeNotEq());
            if(!CollectionUtils.isEmpty(filterGoods)) {
                body.setGoodsCodes(filterGoods.stream().map(GoodsVO::getCode).collect(Collectors.toList()));
            }
        }
        List<IntellyExperienceResultVO> list = intellyMapper.queryOMExperienceApplications(body);
        Map<Long, IntellyIdentityVO> identityVOMap = batchGetIdentity(list.stream().map(IntellyExperienceResultVO::getUserSid).collect(Collectors.toList()), false, false);
        for (IntellyExperienceResultVO result : list) {
            result.setIdentity(identityVOMap.get(result.getUserSid()));

            Tenant individualTenant = tenantCrudService.findIndividualTenant(result.getUserSid(), TenantEnterpriseTypeEnum.INDIVIDUAL_TENANT.getValue());
            result.setIndividualTenant(individualTenant == null ? null : new TenantSimpleVO(individualTenant));
        }
        return list;
    }

    /**
     * An unknown sid returns silently. Applying again resets extensionStatus to INIT and replaces
     * the previous extension remark.
     */
    @Override
    public void createExperienceExtension(IntellyExperienceVO body) {
        IntellyExperienceApplication application = intellyExperienceApplicationCrudService.findBySid(body.getSid());
        if (application != null) {
            application.setExtensionStatus(IntellyExperienceExtensionStatusEnum.INIT.getStatus());
            application.setExtensionRemark(body.getExtensionRemark());
            intellyExperienceApplicationCrudService.update(application);
            messageService.sendExperienceExtensionEmail(application, body);
        }
    }

    @Override
    public void rejectExperienceExtension(IntellyExperienceVO body) {
        IntellyExperienceApplication application = intellyExperienceApplicationCrudService.findBySid(body.getSid());
        application.setExtensionStatus(IntellyExperienceExtensionStatusEnum.REJECTED.getStatus());
        intellyExperienceApplicationCrudService.update(application);
        messageService.sendExperienceExtensionRejectEmail(application, body);
    }

    @Override
    public void confirmExperienceExtension(IntellyExperienceVO body) {
        IntellyExperienceApplication application = intellyExperienceApplicationCrudService.findBySid(body.getSid());
        // The old expiry is read before it is overwritten, so the confirmation email can show both
        // the old and the new date.
        LocalDateTime oldExpireDate = application.getExpireDate();
        application.setExtensionStatus(IntellyExperienceExtensionStatusEnum.CONFIRMED.getStatus());
        application.setExpireDate(body.getExpireDate());
        intellyExperienceApplicationCrudService.update(application);
        messageService.sendExperienceExtensionConfirmEmail(application, body, oldExpireDate);
    }

    /**
     * Returns only sid, userSid and status, never the id fields. getSidById returning 0 is treated
     * as "no such user", giving null, as does a user with no identity application.
     */
    @Override
    public IntellyIdentityVO getIntellyIdentityByUserId(String userId) {
        // 查询用户主键
        long userSid = userCrudService.getSidById(userId);
        if (userSid == 0) {
            return null;
        }

        IntellyIdentityApplication intellyIdentity = intellyIdentityApplicationRepository.findByUserSid(userSid);
        return Optional.ofNullable(intellyIdentity)
                .map(x -> new IntellyIdentityVO(x.getSid(), x.getUserSid(), x.getStatus()))
                .orElse(null);

    }

    @Override
    public IntellyExperienceStatResultVO getExperienceStatHead(IntellyExperienceStatRequest cond) {
        // Mutates the caller's request by setting goodsCodes, so a reused request object keeps the
        // resolved codes.
        if (StringUtils.hasText(cond.getGoodsPurposeNotEq())) {
            List<GoodsVO> filterGoods = gmcService.getGoodsList(cond.getGoodsPurposeNotEq());
            if(!CollectionUtils.isEmpty(filterGoods)) {
                cond.setGoodsCodes(filterGoods.stream().map(GoodsVO::getCode).collect(Collectors.toList()));
            }
        }
        return intellyMapper.getExperienceStatHead(cond);
    }

    @Override
    public List<IntellyExperienceStatResultVO> getExperienceStatBody(IntellyExperienceStatRequest input) {
        // Uses the same goods-code resolution as getExperienceStatHead, so the header and body
        // rows are filtered alike.
        if (StringUtils.hasText(input.getGoodsPurposeNotEq())) {
            List<GoodsVO> filterGoods = gmcService.getGoodsList(input.getGoodsPurposeNotEq());
            if(!CollectionUtils.isEmpty(filterGoods)) {
                input.setGoodsCodes(filterGoods.stream().map(GoodsVO::getCode).collect(Collectors.toList()));
            }
        }
        return intellyMapper.getExperienceStatBody(input);
    }

    @Override
    public PageSerializable<IntellyExperienceStatResultVO> getExperienceStatBodyPage(IntellyExperienceStatRequest input, Page page) {
        // PageHelper's startPage applies to the next MyBatis query on the current thread, so it
        // must come directly before the mapper call. PageSerializable.of then reads the total from
        // the returned page list.
        PageMethod.startPage(page.getPageNum(), page.getPageSize(), page.getOrderBy());
        return PageSerializable.of(intellyMapper.getExperienceStatBody(input));
    }

    @Override
    public PageSerializable<IntellyIdentityIdVO> findIdentityOfId(IntellyIdentityIdSearchVO body) {
        List<IntellyIdentityIdVO> result = intellyMapper.findIdentityOfId(body);
        // hide replaces the characters from index 3 up to length-3 with '*', keeping three at each
        // end. Example: "AB12345678" (length 10) has indexes 3 to 6 hidden, giving "AB1****678".
        // For a code of six characters or fewer the range is empty and the code stays unchanged.
        result.forEach(a -> a.setIdCode(CharSequenceUtil.hide(a.getIdCode(), 3, a.getIdCode().length() - 3)));
        return PageSerializable.of(result);
    }

    @Override
    public List<IntellyExperienceResultVO> getExperienceAppliedGoods(IntellyExperienceStatRequest cond) {
        // Unlike the other stat queries, this accepts a null condition, which is passed to the
        // mapper as is.
        if (cond != null && StringUtils.hasText(cond.getGoodsPurposeNotEq())) {
            List<GoodsVO> filterGoods = gmcService.getGoodsList(cond.getGoodsPurposeNotEq());
            if(!CollectionUtils.isEmpty(filterGoods)) {
                cond.setGoodsCodes(filterGoods.stream().map(GoodsVO::getCode).collect(Collectors.toList()));
            }
        }
        return intellyMapper.getExperienceAppliedGoods(cond);
    }

    /**
     * Only TENANT exports are supported and get cost metadata added. USER throws, and any other
     * type returns an empty list.
     */
    @Override
    public List<IntellyRelationExportVO> queryPageExport(IntellyRelationPageVO body) {
        List<IntellyRelationExportVO> result = new ArrayList<>();
        if (IntellyTypeEnum.TENANT.getValue().equals(body.getType())) {
            result = intellyMapper.queryIntellyTenantPageExport(body);
            populateAdditionalFields(result);
        } else if (IntellyTypeEnum.USER.getValue().equals(body.getType())) {
            throw new BusinessException("不支持导出");
        }

        return result;
    }

    /**
     * Loads the metadata of all distinct tenant ids in one batch, groups it by tenant, and copies
     * four resourceCost entries (deptId, deptName, empId, empName) onto the export row. findFirst
     * means only the first row for a tenant is filled. Later rows with the same tenant id keep
     * these fields empty. If a key appears twice for a tenant, the last one in the list wins.
     */
    private void populateAdditionalFields(List<IntellyRelationExportVO> result) {
        if (CollectionUtils.isEmpty(result)) {
            return;
        }
        List<String> tenantIds = result.stream().map(IntellyRelationExportVO::getTenantId).distinct().collect(Collectors.toList());
        List<MetadataOfTenant> allTenants = tenantMetadataCrudService.batchGetAllTenantMetadataValueWithTenantId(tenantIds);
        Map<String, List<MetadataOfTenant>> byTenant = allTenants.stream().collect(Collectors.groupingBy(MetadataOfTenant::getTenantId));

        for (Map.Entry<String, List<MetadataOfTenant>> entry : byTenant.entrySet()) {
            Optional<IntellyRelationExportVO> optionalTenant = result.stream().filter(tenant -> tenant.getTenantId().equals(entry.getKey())).findFirst();
            optionalTenant.ifPresent(a -> {
                for (MetadataOfTenant meta : entry.getValue()) {
                    String catalogId = meta.getCatalogId();
                    String key = meta.getKey();
                    if ("resourceCost".equals(catalogId) && "deptId".equals(key)) {
                        a.setCostDeptId(meta.getValue());
                    }
                    if ("resourceCost".equals(catalogId) && "deptName".equals(key)) {
                        a.setCostDeptName(meta.getValue());
                    }
                    if ("resourceCost".equals(catalogId) && "empId".equals(key)) {
                        a.setCostEmpId(meta.getValue());
                    }
                    if ("resourceCost".equals(catalogId) && "empName".equals(key)) {
                        a.setCostEmpName(meta.getValue());
                    }
                }
            });
        }
    }

    /**
     * Guard to call before deleting a form: it throws while any relation still points at the form.
     */
    @Override
    public void checkFormDel(long formSid) {
        List<IntellyRelation> relations = intellyRelationCrudService.findByFormSid(formSid);
        if (!CollectionUtils.isEmpty(relations)) {
            throw new BusinessException(I18nError.INTELLY_FORM_DEL_RELATION_EXIST);
        }
    }

    /**
     * Guard to call before deleting a form group: it throws while the group still contains any
     * form.
     */
    @Override
    public void checkFormGroupDel(long formGroupSid) {
        List<IntellyForm> intellyFormList = intellyFormRepository.findByGroupSid(formGroupSid);
        if (!CollectionUtils.isEmpty(intellyFormList)) {
            throw new BusinessException(I18nError.INTELLY_FORM_GROUP_DEL_RELATION_EXIST);
        }
    }
}
