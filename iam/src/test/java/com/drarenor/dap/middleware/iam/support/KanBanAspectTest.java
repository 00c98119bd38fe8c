package com.drarenor.dap.middleware.iam.support;

import com.drarenor.dap.middleware.iam.domain.tenant.InvitedUserVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfoForKanBanVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.repository.InvitedUserHistoryRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRegisterService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRelationWithUserService;
import com.drarenor.dap.middleware.iam.service.user.UserBasicInfoQueryService;
import com.drarenor.dap.middleware.iam.support.aspect.KanBanAspect;
import com.drarenor.dap.middleware.iam.support.stream.producer.KanBanProducerService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.test.util.ReflectionTestUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.anyString;

/**
 * The user changes that KanBan hears of: the aspect runs on the tenant services and passes their
 * results through.
 */
class KanBanAspectTest {

    /**
     * The aspect is built by hand and its collaborators are set by reflection. No Spring context
     * is started.
     */
    private final KanBanAspect aspect = new KanBanAspect();
    private final KanBanProducerService producer = Mockito.mock(KanBanProducerService.class);
    private final UserBasicInfoQueryService userInfo = Mockito.mock(UserBasicInfoQueryService.class);
    private final TenantRepository tenantRepository = Mockito.mock(TenantRepository.class);
    private final InvitedUserHistoryRepository historyRepository = Mockito.mock(InvitedUserHistoryRepository.class);
    private final TenantQueryService tenantQueryService = Mockito.mock(TenantQueryService.class);

    @BeforeEach
    void setUp() {
        ReflectionTestUtils.setField(aspect, "kanBanProducerService", producer);
        ReflectionTestUtils.setField(aspect, "userBasicInfoQueryService", userInfo);
        ReflectionTestUtils.setField(aspect, "tenantRepository", tenantRepository);
        ReflectionTestUtils.setField(aspect, "invitedUserHistoryRepository", historyRepository);
        ReflectionTestUtils.setField(aspect, "tenantQueryService", tenantQueryService);
        // Tenant sid 42 resolves to id t42, which every message must carry.
        Mockito.when(tenantRepository.findIdBySid(42L)).thenReturn("t42");
        Mockito.when(tenantQueryService.getTenantApplication(anyString(), anyList())).thenReturn(List.of("app1"));
        // The user lookup for tenant 42 and user 7. The second test checks that the aspect asks
        // for exactly this pair.
        Mockito.when(userInfo.getUserInfo(42L, 7L)).thenReturn(List.of(new UserInfoForKanBanVO()));
    }

    @SuppressWarnings("unchecked")
    private <T> T advised(T target, Class<T> type) {
        AspectJProxyFactory factory = new AspectJProxyFactory(target);
        factory.addInterface(type);
        factory.addAspect(aspect);
        return (T) factory.getProxy();
    }

    @Test
    @SuppressWarnings("unchecked")
    void individualTenantRegistrationKeepsItsSidAndIsSentAsInsert() {
        TenantRegisterService service = Mockito.mock(TenantRegisterService.class);
        // The registration answers the new tenant's sid, 42, which the aspect needs in order to
        // find t42.
        Mockito.when(service.registerIndividualTenant(Mockito.eq(7L), anyString(), any())).thenReturn(42L);

        // The advice must hand the target's result back unchanged.
        assertThat(advised(service, TenantRegisterService.class).registerIndividualTenant(7L, "u7", null)).isEqualTo(42L);

        ArgumentCaptor<Map<String, Object>> message = ArgumentCaptor.forClass(Map.class);
        // Mockito's default is times(1), so exactly one message may be sent.
        Mockito.verify(producer).sendUserInfoToKanBan(message.capture());
        assertThat(message.getValue()).containsEntry("type", "insert").containsEntry("tenantId", "t42").containsEntry("appId", List.of("app1"));
        // The target must run exactly once through the proxy.
        Mockito.verify(service, Mockito.times(1)).registerIndividualTenant(7L, "u7", null);
    }

    @Test
    @SuppressWarnings("unchecked")
    void approvedApplicationIsSentForTheUserOfTheInvitation() {
        TenantRelationWithUserService service = Mockito.mock(TenantRelationWithUserService.class);
        Tenant tenant = new Tenant();
        tenant.setSid(42L);
        InvitedUserVO invitation = new InvitedUserVO();
        // The invitation (sid 900) leads to user 7 through the history repository. The message is
        // then built for that user in tenant 42.
        invitation.setSid(900L);
        Mockito.when(historyRepository.findUserSidBySid(900L)).thenReturn(7L);

        advised(service, TenantRelationWithUserService.class).tenantAgreeApply(tenant, invitation);

        ArgumentCaptor<Map<String, Object>> message = ArgumentCaptor.forClass(Map.class);
        Mockito.verify(producer).sendUserInfoToKanBan(message.capture());
        assertThat(message.getValue()).containsEntry("type", "insert").containsEntry("tenantId", "t42");
        Mockito.verify(userInfo).getUserInfo(42L, 7L);
    }
}
