package com.drarenor.dap.middleware.iam.service.invite.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.domain.invite.InviteUserLinkPageVO;
import com.drarenor.dap.middleware.iam.domain.invite.InviteUserPageRspVO;
import com.drarenor.dap.middleware.iam.entity.InvitedUserLink;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.InviteUserLinkMapper;
import com.drarenor.dap.middleware.iam.repository.UserInTenantRepository;
import com.drarenor.dap.middleware.iam.service.invite.InviteUserLinkCrudService;
import com.drarenor.dap.middleware.iam.service.invite.InviteUserLinkService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Invitation links of a tenant: listing them, disabling one, and accepting one, which joins the
 * user to the link's tenant.
 */
@Service
public class InviteUserLinkServiceImpl implements InviteUserLinkService {

    private static final TypeReference<List<GeneralParametersVO>> PARAMS = new TypeReference<List<GeneralParametersVO>>() {};

    @Autowired
    private InviteUserLinkMapper inviteUserLinkMapper;
    @Autowired
    private InviteUserLinkCrudService inviteUserLinkCrudService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private UserInTenantRepository userInTenantRepository;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private UserInTenantOperationService userInTenantOperationService;

    @Override
    public PageInfo<InviteUserPageRspVO> search(InviteUserLinkPageVO pageVO) {
        // PageHelper pages only the next query on this thread, so nothing may query between this
        // call and queryPage.
        PageHelper.startPage(pageVO.getPageNum(), pageVO.getPageSize());
        return new PageInfo<>(inviteUserLinkMapper.queryPage(pageVO));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void disable(InviteUserLinkPageVO pageVO) {
        // A missing or already disabled link is refused before it is disabled.
        inviteUserLinkCrudService.disable(validLink(pageVO.getSid()).getSid());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void agree(InviteUserLinkPageVO pageVO) {
        // Only existing, enabled links pass; expiry is checked here and not when disabling.
        InvitedUserLink link = validLink(pageVO.getSid());
        // A link without a due date never expires.
        if (link.getDueDate() != null && link.getDueDate().isBefore(LocalDateTime.now())) {
            throw new BusinessException(I18nError.IAM_INVITE_LINK_EXPIRED);
        }
        Tenant tenant = tenantCrudService.findBySid(link.getTenantSid());
        User user = userCrudService.findBySid(pageVO.getUserSid());
        // A missing tenant or user gets the same error as a bad link.
        if (tenant == null || user == null) {
            throw new BusinessException(I18nError.IAM_INVITE_LINK_INVALID);
        }
        // The membership row is created only once, and an existing one keeps its user type; the
        // role, org and app settings below are applied on every acceptance.
        if (!userInTenantRepository.existsByTenantSidAndUserSid(tenant.getSid(), user.getSid())) {
            UserInTenant userInTenant = new UserInTenant(user.getSid(), tenant.getSid());
            userInTenant.setUserType(link.getUserType());
            userInTenantCrudService.create(userInTenant);
        }
        userInTenantOperationService.initializeUserData(tenant, user, params(link.getRole()), params(link.getOrg()),
                params(link.getApp()), null, link.getUserType());
    }

    /**
     * Throws unless the link exists and is not disabled; callers check expiry themselves.
     */
    private InvitedUserLink validLink(long sid) {
        InvitedUserLink link = inviteUserLinkCrudService.findBySid(sid);
        if (link == null || link.isDisabled()) {
            throw new BusinessException(I18nError.IAM_INVITE_LINK_INVALID);
        }
        return link;
    }

    /**
     * Null or blank JSON gives null rather than an empty list.
     */
    private static List<GeneralParametersVO> params(String json) {
        return StringUtils.hasText(json) ? JsonUtils.jsonToObj(json, PARAMS) : null;
    }
}
