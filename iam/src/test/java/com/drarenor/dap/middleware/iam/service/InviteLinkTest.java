package com.drarenor.dap.middleware.iam.service;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.invite.InviteUserLinkPageVO;
import com.drarenor.dap.middleware.iam.entity.InvitedUserLink;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.repository.UserInTenantRepository;
import com.drarenor.dap.middleware.iam.service.invite.InviteUserLinkCrudService;
import com.drarenor.dap.middleware.iam.service.invite.impl.InviteUserLinkServiceImpl;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;

import java.time.LocalDateTime;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;
import org.springframework.test.util.ReflectionTestUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;

/**
 * A user who opens a tenant's invitation link joins the tenant, once, with the link's roles,
 * orgs and apps; a stopped or expired link lets nobody in.
 */
class InviteLinkTest {

    /**
     * The service is built without Spring, so every collaborator it uses is set by reflection
     * below and nothing else is wired.
     */
    private final InviteUserLinkServiceImpl service = new InviteUserLinkServiceImpl();
    private final InviteUserLinkCrudService links = Mockito.mock(InviteUserLinkCrudService.class);
    private final UserInTenantRepository memberships = Mockito.mock(UserInTenantRepository.class);
    private final UserInTenantCrudService membershipCrud = Mockito.mock(UserInTenantCrudService.class);
    private final UserInTenantOperationService operations = Mockito.mock(UserInTenantOperationService.class);
    private final InvitedUserLink link = new InvitedUserLink();

    @BeforeEach
    void setUp() {
        TenantCrudService tenants = Mockito.mock(TenantCrudService.class);
        UserCrudService users = Mockito.mock(UserCrudService.class);
        // These strings must match the service's private field names exactly, or setField throws
        // and every test fails in setup.
        ReflectionTestUtils.setField(service, "inviteUserLinkCrudService", links);
        ReflectionTestUtils.setField(service, "tenantCrudService", tenants);
        ReflectionTestUtils.setField(service, "userCrudService", users);
        ReflectionTestUtils.setField(service, "userInTenantRepository", memberships);
        ReflectionTestUtils.setField(service, "userInTenantCrudService", membershipCrud);
        ReflectionTestUtils.setField(service, "userInTenantOperationService", operations);
        link.setSid(5L);
        link.setTenantSid(42L);
        // The role list is stored as a JSON array string; sid 300 is what the initializeUserData
        // check expects back as the only role.
        link.setRole("[{\"sid\":300,\"id\":\"r1\"}]");
        // The user type set here is expected on the created membership and as the last argument of
        // initializeUserData.
        link.setUserType(true);
        Mockito.when(links.findBySid(5L)).thenReturn(link);
        Tenant tenant = new Tenant();
        tenant.setSid(42L);
        Mockito.when(tenants.findBySid(42L)).thenReturn(tenant);
        User user = new User();
        user.setSid(7L);
        Mockito.when(users.findBySid(7L)).thenReturn(user);
    }

    /**
     * Link 5 opened by user 7, both stubbed in setUp so each lookup the service makes finds its
     * record.
     */
    private InviteUserLinkPageVO accept() {
        InviteUserLinkPageVO vo = new InviteUserLinkPageVO();
        vo.setSid(5L);
        vo.setUserSid(7L);
        return vo;
    }

    @Test
    void aValidLinkJoinsTheUserOnceWithTheLinksRoles() {
        // A due date one day ahead keeps the link valid for this test.
        link.setDueDate(LocalDateTime.now().plusDays(1));
        service.agree(accept());
        ArgumentCaptor<UserInTenant> joined = ArgumentCaptor.forClass(UserInTenant.class);
        Mockito.verify(membershipCrud).create(joined.capture());
        assertThat(joined.getValue().getTenantSid()).isEqualTo(42L);
        assertThat(joined.getValue().isUserType()).isTrue();
        // Only the role list is checked by content; the next three arguments are expected null and
        // the last true.
        Mockito.verify(operations).initializeUserData(any(), any(),
                Mockito.argThat(roles -> roles.size() == 1 && roles.get(0).getSid() == 300L), isNull(), isNull(), isNull(), eq(true));

        // The membership now reports as existing, so the second acceptance must not create
        // another; times(1) counts both calls together.
        Mockito.when(memberships.existsByTenantSidAndUserSid(42L, 7L)).thenReturn(true);
        service.agree(accept());
        Mockito.verify(membershipCrud, Mockito.times(1)).create(any());
    }

    @Test
    void stoppedAndExpiredLinksAreRefused() {
        // One minute in the past is already expired.
        link.setDueDate(LocalDateTime.now().minusMinutes(1));
        assertThatThrownBy(() -> service.agree(accept())).isInstanceOf(BusinessException.class)
                .hasFieldOrPropertyWithValue("errorHandler", I18nError.IAM_INVITE_LINK_EXPIRED);
        // Clearing the due date leaves the disabled flag as the only cause, so the error must be
        // INVALID rather than EXPIRED.
        link.setDueDate(null);
        link.setDisabled(true);
        assertThatThrownBy(() -> service.agree(accept())).isInstanceOf(BusinessException.class)
                .hasFieldOrPropertyWithValue("errorHandler", I18nError.IAM_INVITE_LINK_INVALID);
        // Neither refusal may reach the user's data setup.
        Mockito.verify(operations, Mockito.never()).initializeUserData(any(), any(), anyList(), any(), any(), any(), any());
    }
}
