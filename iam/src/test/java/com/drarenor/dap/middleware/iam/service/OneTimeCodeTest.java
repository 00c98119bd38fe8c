package com.drarenor.dap.middleware.iam.service;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.LocalRedis;
import com.drarenor.dap.middleware.iam.domain.token.OtaResultVO;
import com.drarenor.dap.middleware.iam.entity.OtaToken;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.repository.OtaTokenRepository;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.token.impl.AppSSOServiceImpl;
import com.drarenor.dap.middleware.iam.service.token.impl.OtaTokenServiceImpl;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.Mockito;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.test.util.ReflectionTestUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;

/**
 * Codes good for one use: the app-to-app sign-on code (kept in the local Redis) and the one-time
 * token log-in.
 */
class OneTimeCodeTest {

    /**
     * The signed-in user and app are kept in the holder; clearing it keeps them out of the next
     * test.
     */
    @AfterEach
    void clear() {
        AppAuthContextHolder.clearContext();
    }

    @Test
    void anAppSignOnCodeIsTradedOnceAndOnlyByTheAppItCameFrom() {
        // Auth codes are kept in Redis, so a local one is started here and destroyed at the end of
        // the test.
        JedisConnectionFactory factory = LocalRedis.init();

        AppSSOServiceImpl service = new AppSSOServiceImpl();
        SysCrudService apps = Mockito.mock(SysCrudService.class);
        AuthoredUserService authoredUsers = Mockito.mock(AuthoredUserService.class);
        ReflectionTestUtils.setField(service, "sysCrudService", apps);
        ReflectionTestUtils.setField(service, "authoredUserService", authoredUsers);
        Sys target = new Sys();
        target.setId("appB");
        Mockito.when(apps.findById("appB")).thenReturn(target);
        IamAuthoredUser inB = new IamAuthoredUser();
        inB.setToken("token-in-b");
        // Trading app A's token for a session in app B yields "token-in-b"; any other token gets
        // nothing from the stub.
        Mockito.when(authoredUsers.refreshUserTokenInSys(eq("token-in-a"), eq(target), any())).thenReturn(inB);
        AuthoredUser user = new AuthoredUser();
        user.setToken("token-in-a");
        AuthoredSys appA = new AuthoredSys();
        appA.setId("appA");
        // The caller is signed in to appA with its token and asks for a code meant for appB.
        AppAuthContextHolder.getContext().setAuthoredUser(user);
        AppAuthContextHolder.getContext().setAuthoredSys(appA);

        String code = service.getAuthCode("appB");
        // A third app cannot trade the code, and the refusal does not use it up, since the next
        // call still succeeds.
        assertThatThrownBy(() -> service.getUserTokenByAuthCode("appC", code, null)).isInstanceOf(BusinessException.class);
        // The code is redeemed under the id of the app that asked for it (appA), not the target
        // app.
        assertThat(service.getUserTokenByAuthCode("appA", code, null)).containsEntry("token", "token-in-b");
        // The same code a second time is refused: each code trades once.
        assertThatThrownBy(() -> service.getUserTokenByAuthCode("appA", code, null)).isInstanceOf(BusinessException.class);
        factory.destroy();
    }

    @Test
    void aOneTimeTokenIsUsedUpAndAnExpiredOneAnswersItsError() {
        OtaTokenServiceImpl service = new OtaTokenServiceImpl();
        OtaTokenRepository tokens = Mockito.mock(OtaTokenRepository.class);
        ReflectionTestUtils.setField(service, "otaTokenRepository", tokens);
        OtaToken token = new OtaToken();
        token.setSid(11L);
        // The JSON parameter string comes back parsed into a map on a valid token.
        token.setParameter("{\"tenantId\":\"t42\"}");

        // expiresIn is an absolute deadline in epoch milliseconds; this one is a minute ahead.
        token.setExpiresIn(System.currentTimeMillis() + 60_000);
        OtaResultVO valid = service.checkOtaToken(new IamAuthoredUser(), null, token);
        assertThat(valid.getCode()).isEqualTo(200);
        assertThat(valid.getParameter().getParameter()).containsEntry("tenantId", "t42");

        // One millisecond in the past is expired: the answer is 401 and carries no parameter.
        token.setExpiresIn(System.currentTimeMillis() - 1);
        OtaResultVO expired = service.checkOtaToken(new IamAuthoredUser(), null, token);
        assertThat(expired.getCode()).isEqualTo(401);
        assertThat(expired.getParameter()).isNull();
        // The token is deleted on both outcomes, valid and expired, so it cannot be shown twice.
        Mockito.verify(tokens, Mockito.times(2)).delete(token);
    }
}
